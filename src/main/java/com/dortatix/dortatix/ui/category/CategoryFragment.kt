/*
 * Shows a two-column grid of products for one category, or a list of recommended products when the
 * navigation flag is "0000". setup reads the navigation arguments to pick the mode and start
 * loading in CategoryViewModel. It then binds the view model's LiveData to the progress bar, the
 * no-connection view, the title, dialogs and snackbars, and attaches a RecyclerView that draws
 * from a pool prefilled with product view holders. ProductAdapter calls back into this fragment
 * through ProductOnClickListener. The handlers either navigate or clear isPageLoad before handing
 * a cart or favourite change to the view model.
 */
package com.dortatix.dortatix.ui.category

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.BaseFragment
import com.dortatix.dortatix.ui.ViewWithDetailsProducts
import com.dortatix.dortatix.ui.category.prefetcher.PrefetchRecycledViewPool
import com.dortatix.dortatix.ui.general.NoConnectionView
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.start.ProductSpacesItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class CategoryFragment : BaseFragment(),
    ProductOnClickListener,
    CoroutineScope {

    /**
     * Lazy, and it calls requireView, so it must first be read after the view exists; setup and
     * the click handlers satisfy this.
     */
    private val navController: NavController? by lazy { Navigation.findNavController(requireView()) }
    private val viewModel: CategoryViewModel by viewModel()
    private lateinit var viewPool: PrefetchRecycledViewPool
    /**
     * Each read builds a new context: the IO dispatcher plus a fresh SupervisorJob, so separate
     * launches share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun setup() {
        // Set to true for the initial load here; the favourite and cart handlers below set it to
        // false before their view model calls.
        viewModel.isPageLoad = true
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val scale = displayMetrics.density
        try{
            val topAppBar = requireView().findViewById<MaterialToolbar>(R.id.categoryTopAppBar)

            // Integer pixels are halved before the float division, so a 1080 px wide screen at
            // density 3.0 gives 540 / 3.0 = 180 as the title's start margin.
            topAppBar.titleMarginStart = (width / 2 / scale).toInt()

        }catch (exc: ArithmeticException){
           Timber.e(exc, "Set margins for app bar")
        }


        arguments?.let { bundle ->
            val categoryId = CategoryFragmentArgs.fromBundle(bundle).categoryId
            val flag = CategoryFragmentArgs.fromBundle(bundle).flag
            // The "0000" flag selects recommend mode, which uses a fixed title string and hides
            // the filter button instead of loading a category title.
            if(flag != null && flag == "0000"){
                viewModel.recommendProductMode = true
                // The reloads after a cart or favourite change read the category from here.
                viewModel.categoryIdLD.value = categoryId.toIntOrNull()
                viewModel.loadRecommendProducts(categoryId)
                val title: TextView = requireView().findViewById<TextView>(R.id.product_name)
                title.text = resources.getString(R.string.buy_with_it)
                val filterButn = requireView().findViewById<ImageButton>(R.id.filterButn)
                filterButn.visibility = View.INVISIBLE
            }else{
                viewModel.recommendProductMode = false
                viewModel.getCategoryTitle(categoryId)
                viewModel.loadAllProducts(categoryId)
            }

        }



        // The progress bar is GONE rather than INVISIBLE when hidden, so it takes no layout space.
        viewModel.loaderIsVisible.observe(viewLifecycleOwner) { isVisible ->
            if (isVisible) {
                requireView().findViewById<ProgressBar>(R.id.category_progress_bar).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.category_progress_bar).visibility =
                    View.GONE
            }
        }

        // The emitted value is the retry callback itself, which the no-connection view runs; the
        // list stays hidden until allProductsLD emits again.
        viewModel.retry.observe(
            viewLifecycleOwner
        ) { invoke ->
            requireView().findViewById<RecyclerView>(R.id.my_recycler_view).visibility =
                View.GONE
            requireView().findViewById<NoConnectionView>(R.id.noConnectionView).visibility =
                View.VISIBLE
            requireView().findViewById<NoConnectionView>(R.id.noConnectionView).retryAction =
                invoke
        }

        // The cast relies on viewAdapter being a ProductAdapter; this observer also reads
        // recyclerView, which is assigned further down in setup.
        viewModel.allProductsLD.observe(viewLifecycleOwner) { list ->
            (recyclerView.adapter as ProductAdapter).updateData(list)
            requireView().findViewById<RecyclerView>(R.id.my_recycler_view).visibility =
                View.VISIBLE
        }
        // The grid's 2 columns hold the adapter's vertical product rows.
        viewManager = GridLayoutManager(context, 2)
        viewAdapter = ProductAdapter(ORIENTATION_VERTICAL)
        // The emitted value is a string resource id, resolved here against the context.
        viewModel.categoryNameLD.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.product_name).text =
                requireContext().getString(it)
        }

        // Only a true value opens the dialog; its OK button has an empty handler, so pressing it
        // just closes the dialog.
        viewModel.canNotShowTheResultMessage.observe(viewLifecycleOwner){ isShow ->
                if(isShow){
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(resources.getString(R.string.error_title))
                        .setMessage(resources.getString(R.string.products_not_found))
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        }
                        .show()
                }
        }

        // The pool is built and prepared before it is attached to the RecyclerView and before
        // prefetchItems asks it for holders.
        viewPool = PrefetchRecycledViewPool(activity as Activity,
            this
        ).apply {
            prepare()
        }
        recyclerView = requireView().findViewById<RecyclerView>(R.id.my_recycler_view).apply {


            setHasFixedSize(true)
            layoutManager = viewManager
            // With no item animator, data updates such as favourite or cart toggles redraw items
            // without change animations.
            itemAnimator = null
            adapter = viewAdapter
            adapter?.notifyDataSetChanged()
            setRecycledViewPool(viewPool)
        }
        prefetchItems(viewPool)
        recyclerView.addItemDecoration(ProductSpacesItemDecoration())
        (recyclerView.adapter as ProductAdapter).onclickListener = this

        requireView().findViewById<ImageButton>(R.id.filterButn)
            .setOnClickListener {
                view?.let {
                    // Navigation to the filter happens only when the view model holds a category
                    // id.
                    viewModel.categoryIdLD.value?.let { categoryId ->
                        navController?.navigate(
                            CategoryFragmentDirections
                        .actionNavigationCategoryNestedToFilterCategoryNested(categoryId)
                        )

                    }
                }

            }

        // Every emission shows the snackbar whatever its value; its action sends the user to the
        // cabinet through MainActivity.
        viewModel.isLoginLD.observe(viewLifecycleOwner) {
            Snackbar.make(requireView(), resources.getString(R.string.need_to_login), Snackbar.LENGTH_LONG)
                .setAction(R.string.login) {
                    (activity as MainActivity).navigateToCabinet()
                }
                .show()
        }
        // The pair's first and second values are passed, in that order, to the showMessage
        // extension.
        viewModel.showInfoMessage.observe(viewLifecycleOwner) { error ->
            view?.let { it.showMessage(error.first, error.second) }
        }

        requireView().findViewById<ImageButton>(R.id.backFromAllGoods).setOnClickListener {
            view?.let {
                navController?.popBackStack()
            }
        }
    }

    private fun prefetchItems(holderPrefetcher: PrefetchRecycledViewPool) {
        // Requests 30 holders of the vertical product type, built by the shared factory with
        // isPrefetch set and a placeholder parent supplied by the pool.
        holderPrefetcher.setViewsCount(PRODUCT_VIEW_TYPE_VERTICAL, 30) { fakeParent: ViewGroup,
                                                  viewType: Int ->
            ProductViewHolderFactory.createViewHolder(
                fakeParent,
                viewType, isPrefetch = true
            )
        }
    }

    override fun showInfo(product: Product) {
        // Opens the nutrition dialog over the coordinator layout, passing an empty string for each
        // nutrient value that is null.
        requireView().findViewById<ViewWithDetailsProducts>(R.id.fragment_category_root).
        showDialog(
            requireView().findViewById<CoordinatorLayout>(R.id.coordinator),
            product.proteins ?: "",
            product.carbohydrates ?: "",
            product.fats ?: "",
            product.calories ?: ""
        )
    }

    override fun detailsClickListener(product: Product, imageView: ImageView) {
        view?.let {

            // Shared element transition for the product image
            val extras = FragmentNavigatorExtras(imageView to product.id!!)
            val directions: NavDirections =
                CategoryFragmentDirections
                    .actionNavigationCategoryNestedToDetailsCategoryNested(
                        product
                    )
            navController?.navigate(directions, extras)
        }
    }

    override fun favoriteClickListener(product: Product) {
        // Clearing isPageLoad tells the view model that the following reload follows a user
        // action, not the initial page load.
        viewModel.isPageLoad = false
        viewModel.setIfFavorite(product)
    }


    override fun addToBasketClickListener(product: Product) {
        viewModel.isPageLoad = false
        viewModel.addToCart(product)
    }

    override fun removeFromBasketClickListener(product: Product) {
        viewModel.isPageLoad = false
        viewModel.removeFromCart(product)
    }

    override fun removeFromFavoritesByCancelClickListener(product: Product) {
    }

    override fun onStart() {
        // The login check starts before the base onStart runs, so isLoginLD can emit the sign-in
        // snackbar each time the fragment becomes visible.
        viewModel.checkIfUserLogin()
        super.onStart()
    }
}
