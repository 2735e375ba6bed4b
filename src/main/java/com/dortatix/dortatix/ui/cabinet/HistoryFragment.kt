/*
 * Shows the user's order history as a list and a grid of category names, using a CabinetViewModel
 * obtained through Koin's sharedViewModel. onViewCreated asks the view model to load categories
 * and requests the order history whenever the login value becomes non-empty. It then installs
 * adapters whose click callbacks either call back into the view model or navigate to a category.
 * Observers on orders, categories and info messages push each new value into the views, so the
 * view model stays the only source of data.
 */
package com.dortatix.dortatix.ui.cabinet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.observe
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.countPixelsFromDp
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.start.SimpleSpacesItemDecoration
import com.dortatix.dortatix.ui.start.SpacesItemDecoration
import com.dortatix.dortatix.ui.cart.CategoriesOnlyNamesAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HistoryFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so other fragments that
     * request it there get the same object.
     */
    val viewModel by sharedViewModel<CabinetViewModel>()

    /**
     * Lazy because requireView() only succeeds once the view exists; it is first read inside a
     * category click, well after onViewCreated.
     */
    val navController by lazy { Navigation.findNavController(requireView()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadCategories()

        // The history request runs again on every non-empty emission; an empty value triggers no
        // request, and the orders already held stay shown.
        viewModel.isUserLogin.observe(viewLifecycleOwner, Observer<String> {
            if (it != "") {
                viewModel.getOrdersHistory()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_history).let {
            it.adapter = ExpandableHistoryAdapter()
            // With reverseLayout, adapter position 0 is drawn at the bottom and the last order at
            // the top.
            it.layoutManager = LinearLayoutManager(it.context).apply {
                reverseLayout = true
                stackFromEnd = true
            }
            it.setHasFixedSize(true)
            // Converts 8 dp to pixels for the current density and passes it as the second spacing
            // value, with 0 as the first.
            val sm = view.context.countPixelsFromDp(8)
            it.addItemDecoration(SimpleSpacesItemDecoration(0, sm))

            (it.adapter as ExpandableHistoryAdapter).addToCartClickListener = {
                viewModel.addListToCart(it)
            }

            (it.adapter as ExpandableHistoryAdapter).addToFavoritesClickListener = {
                viewModel.addListToFavorites(it)
            }
        }

        // Each emission hands the full list to the adapter and then shows exactly one of the list
        // or the empty-state scroll view; an empty list hides the RecyclerView.
        viewModel.orders.observe(viewLifecycleOwner, Observer {
            (requireView().findViewById<RecyclerView>(R.id.recycler_history).adapter as ExpandableHistoryAdapter).apply {
                setup(it)
            }
            if (it.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recycler_history).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.empty_scroll).visibility = View.GONE
            } else {
                requireView().findViewById<NestedScrollView>(R.id.empty_scroll).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_history).visibility = View.GONE
            }
        })

        // This observer reads the categories adapter, which is assigned further down. LiveData
        // only dispatches once the view lifecycle is started, which happens after onViewCreated
        // returns, so the adapter is in place by the first callback.
        viewModel.category.observe(viewLifecycleOwner, Observer {
            (requireView().findViewById<RecyclerView>(R.id.categories).adapter as CategoriesOnlyNamesAdapter).updateData(it)
        })

        requireView().findViewById<RecyclerView>(R.id.categories).let {
            // Lays out category names in three columns.
            it.layoutManager = GridLayoutManager(context, 3)
            val spacing = resources.getDimensionPixelSize(R.dimen.spacing_small)
            requireView().findViewById<RecyclerView>(R.id.categories).addItemDecoration(SpacesItemDecoration(spacing, spacing))

            it.adapter = CategoriesOnlyNamesAdapter()
            it.setHasFixedSize(true)

            (it.adapter as CategoriesOnlyNamesAdapter).onItemClick = {
                val bundle = Bundle().apply {
                    // The clicked category's id travels to the nested destination under the
                    // "categoryId" key.
                    putString("categoryId", it.id)
                }
                navController?.navigate(R.id.action_navigation_cabinet_to_nested, bundle)
            }
        }

        viewModel.showInfoMessage
            .observe(viewLifecycleOwner) {
                // Each message arrives as a pair whose two parts go to showMessage in order.
                view.showMessage(it.first, it.second)
            }
    }

    companion object {

        fun newInstance() = HistoryFragment()
    }

}
