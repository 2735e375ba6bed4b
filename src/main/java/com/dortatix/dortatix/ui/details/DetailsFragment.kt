/*
 * Shows one product's detail screen and keeps it in step with DetailsViewModel. The product comes
 * from the navigation arguments or the cache, and each emission of it fills the toolbar, image,
 * ingredients, price, badges and cart controls, then asks the view model to load the same-category
 * and recommended lists. Button taps and taps inside those two lists go to view model calls. Each
 * list click carries a type string naming its list. onStart refreshes the product from the cache
 * and runs the login check, whose LiveData drives a login snackbar.
 */
package com.dortatix.dortatix.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.Navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.tryPopBackStack
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.StartIntent
import com.dortatix.dortatix.ui.ViewWithDetailsProducts
import com.dortatix.dortatix.ui.category.ORIENTATION_HORIZONTAL
import com.dortatix.dortatix.ui.category.ProductAdapter
import com.dortatix.dortatix.ui.category.ProductOnClickListener
import com.dortatix.dortatix.ui.countPixelsFromDp
import com.dortatix.dortatix.ui.loadImageFitCenterCrop
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.start.CATEGORY_ID
import com.dortatix.dortatix.ui.start.SimpleSpacesItemDecoration
import com.dortatix.dortatix.ui.start.SpacesItemDecoration
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class DetailsFragment : Fragment(), StartIntent {
    /**
     * Created by the Koin viewModel delegate for this fragment. It holds the product, both product
     * lists, the login signal and info messages that the observers below react to.
     */
    val viewModel: DetailsViewModel by viewModel()

    /**
     * Injected by Koin and used only to turn the product price into the price text.
     */
    val priceFactory: PriceFactory by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_details, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only hiding the action bar and setting up the ingredients list run unconditionally. All
     * observers and click listeners are set only when the fragment has an arguments bundle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity).supportActionBar?.hide()
        // ingredients rv
        val linearLayoutManger = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Horizontal ingredients row. Its adapter must be an IngredientsAdapter, because
        // updateProductScreen casts to it.
        val ingredientsRecyclerView = requireView().findViewById<RecyclerView>(R.id.ingrigientsRv)
        ingredientsRecyclerView.adapter = IngredientsAdapter()

        ingredientsRecyclerView.layoutManager = linearLayoutManger
        ingredientsRecyclerView.setHasFixedSize(true)
        // 16 dp converted to pixels and used as the side spacing between ingredient chips.
        val sideSpace =
            ingredientsRecyclerView.context.countPixelsFromDp(16)
        ingredientsRecyclerView.addItemDecoration(
            SimpleSpacesItemDecoration(
                sideSpace,
                0,
                true
            )
        )
        this.arguments?.let { bundle ->
            val argsProduct = DetailsFragmentArgs.fromBundle(bundle).product
            val argsId = bundle.getString("id")
            // A product passed as an argument takes precedence. Otherwise the "id" string is
            // handed to the cache lookup, and it may be null if the bundle has no such key.
            if (argsProduct == null) {
                viewModel.updateCurrentProductFromCache(argsId)
            } else {
                viewModel.setProductData(argsProduct)
            }
            // Runs on every product emission and skips null. Each run resets the transition name,
            // redraws the screen, asks for both lists to be reloaded and replaces the toolbar menu
            // listener, so any product change also triggers list reloads.
            viewModel.product.observe(viewLifecycleOwner, {
                it ?: return@observe
                requireView().findViewById<ImageView>(R.id.productIv).apply {
                    // The image's transition name is the product id, so a shared-element
                    // transition has to use the same id.
                    this.transitionName = it.id
                }
                updateProductScreen(it)
                viewModel.loadSameProduct(it.category)
                viewModel.loadRecommendProduct(it.category)
                val topAppBar =
                    requireView().findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.detailsTopAppBar)
                // The listener captures the product of this emission. Because it is replaced on
                // every emission, share always uses the latest product.
                topAppBar.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.favorite -> {
                            viewModel.setIfFavorite()
                            true
                        }
                        R.id.share -> {
                            // Sharing happens only when sharesiteurl is non-null and the fragment
                            // still has a context. Inside, it refers to the Context, not the
                            // product.
                            it.sharesiteurl?.apply {
                                context?.let {
                                    it.shareProduct(this)
                                }

                            }
                            true
                        }

                        else -> false
                    }
                }
            })

            // basketBtn and addButn both add one unit to the cart. updateProductScreen shows only
            // one of them, depending on quantity.
            requireView().findViewById<Button>(R.id.basketBtn).setOnClickListener {
                viewModel.addToCart()
            }

            requireView().findViewById<ImageButton>(R.id.addButn).setOnClickListener {
                viewModel.addToCart()
            }

            requireView().findViewById<ImageButton>(R.id.removeBtn).setOnClickListener {
                viewModel.removeFromCart()
            }

            // Every emission shows the snackbar, whatever its value. Exceptions thrown while
            // building or showing it, such as resources being read while detached, are logged
            // instead of crashing. The cast inside the action click is outside this try.
            viewModel.isLoginLD.observe(viewLifecycleOwner, {
                try {
                    Snackbar.make(
                        view,
                        resources.getString(R.string.need_to_login), Snackbar.LENGTH_LONG
                    )
                        .setAction(resources.getString(R.string.login)) {
                            (activity as MainActivity).navigateToCabinet()
                        }
                        .show()
                } catch (e: Exception) {
                    Timber.e(e, "Create snackbar")
                }
            })

            // The category is read at click time, so a null product or category makes the click do
            // nothing.
            requireView().findViewById<Button>(R.id.sameMoreButn).setOnClickListener {
                viewModel.product.value?.category?.let { categoryId ->
                    val bundled = bundleOf(Pair(CATEGORY_ID, categoryId))
                    try {
                        findNavController(view).navigate(
                            R.id.action_details_category_nested_to_navigation_category_nested,
                            bundled
                        )
                    } catch (e: Exception) {
                        Timber.e(e, "Navigate to more product")
                    }
                }
            }
            // Same destination and category as sameMoreButn. The only difference is the extra
            // "flag" entry in the bundle.
            requireView().findViewById<Button>(R.id.withThisByeMore).setOnClickListener {
                viewModel.product.value?.category?.let { categoryId ->
                    val bundled = bundleOf(Pair(CATEGORY_ID, categoryId), Pair("flag", "0000"))
                    try {
                        findNavController(view).navigate(
                            R.id.action_details_category_nested_to_navigation_category_nested,
                            bundled
                        )
                    } catch (e: Exception) {
                        Timber.e(e, "Navigate to with this by")
                    }
                }
            }
            requireView()
                .findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.detailsTopAppBar)
                .setNavigationOnClickListener {
                    // The toolbar navigation icon leaves the screen through tryPopBackStack.
                    view.tryPopBackStack()
                }

            val additionProductRv =
                requireView().findViewById<RecyclerView>(R.id.additionproductsRv)
            // SAME and RECOMMEND are passed as the list type, so the view model can tell which
            // list a favorite or cart change came from.
            initProductRecycler(additionProductRv, DetailsViewModel.SAME)

            val withByRc = requireView().findViewById<RecyclerView>(R.id.withItbyRv)
            initProductRecycler(withByRc, DetailsViewModel.RECOMMEND)

            // Both list observers are registered after initProductRecycler has installed a
            // ProductAdapter, which the update helpers cast to.
            viewModel.sameProduct.observe(viewLifecycleOwner, {
                updateSameProductAdapter(it)
            })
            viewModel.recommendedProduct.observe(viewLifecycleOwner, {
                updateRecommendingProductAdapter(it)
            })

            viewModel.showInfoMessage.observe(viewLifecycleOwner) {
                // The message pair is split into showMessage's two arguments.
                view.showMessage(it.first, it.second)
            }
        }
    }

    /**
     * Opens the nutrition dialog over the coordinator. A null protein, carbohydrate, fat or
     * calorie value is shown as an empty string.
     */
    private fun showDetailsInfo(product: Product) {
        val rootView =
            requireView().findViewById<ViewWithDetailsProducts>(R.id.fragment_details_root)
        val view = requireView().findViewById<CoordinatorLayout>(R.id.coordinator)

        rootView.showDialog(
            view,
            product.proteins ?: "",
            product.carbohydrates ?: "",
            product.fats ?: "",
            product.calories ?: ""
        )
    }

    /**
     * Sets up a horizontal product row whose callbacks tag each action with type. It is called
     * once per row on a freshly inflated view, so the decoration is added only once.
     */
    private fun initProductRecycler(recycleView: RecyclerView, type: String) {
        // This is null when the fragment has no context, and then no spacing decoration is added.
        val sideSpace = context?.countPixelsFromDp(24)

        recycleView.setHasFixedSize(false)
        recycleView.layoutManager =
            LinearLayoutManager(
                recycleView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        recycleView.adapter = ProductAdapter(ORIENTATION_HORIZONTAL)
        // With the item animator removed, updateData replaces rows without change animations.
        recycleView.itemAnimator = null
        sideSpace?.let {
            recycleView.addItemDecoration(
                SpacesItemDecoration(
                    it,
                    0
                )
            )
        }
        (recycleView.adapter as ProductAdapter).onclickListener = object :
            ProductOnClickListener {
            // Opens a new instance of this fragment for the tapped product through the self
            // action. view?.let skips navigation if the view is already destroyed.
            override fun detailsClickListener(product: Product, imageView: ImageView) {
                view?.let {
                    Navigation.findNavController(it).navigate(
                        DetailsFragmentDirections.actionDetailsCategoryNestedToSelf(
                            product
                        )
                    )
                }
            }

            override fun favoriteClickListener(product: Product) {
                viewModel.setIfFavoriteFromList(product, type)
            }

            override fun addToBasketClickListener(product: Product) {
                viewModel.addToCartFromOtherList(product, type)
            }

            override fun removeFromBasketClickListener(product: Product) {
                viewModel.removeFromCartFromOtherList(product, type)
            }

            override fun removeFromFavoritesByCancelClickListener(product: Product) {
            }

            override fun showInfo(product: Product) {
                // The info button on a list item opens the nutrition dialog for that item, not for
                // the main product.
                showDetailsInfo(product)
            }

        }
    }

    /**
     * Looks the row up by id on each update and casts its adapter, so it depends on
     * initProductRecycler having run first.
     */
    private fun updateRecommendingProductAdapter(list: List<Product>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.withItbyRv)
        (rv.adapter as ProductAdapter).updateData(list)
    }

    private fun updateSameProductAdapter(list: List<Product>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.additionproductsRv)
        (rv.adapter as ProductAdapter).updateData(list)
    }

    /**
     * Redraws every product field. A field that is null keeps whatever the view showed before,
     * because its block is skipped.
     */
    fun updateProductScreen(product: Product) {
        product.name?.let {
            val toolbar = requireView().findViewById<MaterialToolbar>(R.id.detailsTopAppBar)
            // The title is set only when it differs, which avoids needless toolbar relayout on
            // repeated emissions.
            if (toolbar.title != it) {
                requireView().findViewById<MaterialToolbar>(R.id.detailsTopAppBar).title = it
            }
        }
        product.image?.let {
            requireView().findViewById<ImageView>(R.id.productIv).let { iv ->
                iv.loadImageFitCenterCrop(it)
            }
        }
        // Each map entry becomes an Ingredient. The "sostav" header is hidden for an empty map and
        // left unchanged when ingredients is null.
        product.ingredients?.let {
            val ingredientsList = mutableListOf<Ingredient>()
            it.forEach { (k, v) ->
                ingredientsList.add(Ingredient(k, v))
            }
            if (ingredientsList.isEmpty()) {
                requireView().findViewById<TextView>(R.id.sostavTv).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.sostavTv).visibility = View.VISIBLE
            }
            val rv = requireView().findViewById<RecyclerView>(R.id.ingrigientsRv)
            (rv.adapter as IngredientsAdapter).updateData(ingredientsList)
        }
        product.price?.let {
            requireView().findViewById<TextView>(R.id.priseTv).text = priceFactory.makePriseStr(it)
        }

        // A flag counts only when it parses to exactly 1. A null, non-numeric or any other value
        // gives false.
        val isSpicy = product.spicy?.toIntOrNull() == 1
        val isVegeterian = product.vegan?.toIntOrNull() == 1
        // Both flags show both badges, and neither hides both with GONE. A single flag shows its
        // badge and makes the other INVISIBLE so it keeps its space; for example, spicy "1" and
        // vegan "0" gives spicy VISIBLE and vegan INVISIBLE.
        if (isSpicy && isVegeterian) {
            requireView().findViewById<ImageView>(R.id.veganIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.spicyIv).visibility = View.VISIBLE
        } else if (!isSpicy && !isVegeterian) {
            requireView().findViewById<ImageView>(R.id.spicyIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.veganIv).visibility = View.GONE
        } else if (isVegeterian) {
            requireView().findViewById<ImageView>(R.id.veganIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.spicyIv).visibility = View.INVISIBLE
        } else if (isSpicy) {
            requireView().findViewById<ImageView>(R.id.spicyIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.veganIv).visibility = View.INVISIBLE
        }

        // Any non-zero quantity, including a negative one, shows the plus/minus stepper with the
        // count and hides the basket button. Zero shows only the basket button.
        if (product.quantity != 0) {
            requireView().findViewById<ImageButton>(R.id.addButn).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.removeBtn).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.count).apply {
                visibility = View.VISIBLE
                text = product.quantity.toString()
            }
            requireView().findViewById<Button>(R.id.basketBtn).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageButton>(R.id.addButn).visibility = View.INVISIBLE
            requireView().findViewById<ImageButton>(R.id.removeBtn).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.count).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.basketBtn).visibility = View.VISIBLE
        }
        val favItem =
            requireView().findViewById<MaterialToolbar>(R.id.detailsTopAppBar).menu.findItem(
                R.id.favorite
            )
        // The favorite value is used as the icon drawable's level, so a level-aware drawable can
        // change its look. Nothing happens if the menu item has no icon.
        favItem.icon?.setLevel(product.favorite)
    }

    /**
     * Runs on every start, including a return from the back stack, after onViewCreated has
     * registered the observers. It calls the cache update without an id and then the login check,
     * before super.onStart.
     */
    override fun onStart() {
        viewModel.updateCurrentProductFromCache()
        viewModel.checkIfUserLogin()
        super.onStart()
    }
}
