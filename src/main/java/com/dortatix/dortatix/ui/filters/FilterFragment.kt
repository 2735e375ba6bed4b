/*
 * Shows the filter screen for a category and keeps its controls in step with FilterViewModel:
 * LiveData observers push state into the views, and click and switch listeners write it back. The
 * category id read from the fragment arguments is handed to the view model before its settings are
 * loaded. Apply, toolbar back and system back all leave through navigate(), which passes the view
 * model's search category to the next destination.
 */
package com.dortatix.dortatix.ui.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dortatix.dortatix.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterFragment : Fragment(), DialogWindow {

    val viewModel: FilterViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is enabled from the start and registered with this fragment as lifecycle
        // owner, so back presses are handled here only while the fragment is active.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigate()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments, setUpCategory is skipped; with arguments lacking categoryId,
        // fromBundle throws.
        arguments?.let {
            val categoryId = FilterFragmentArgs.fromBundle(it).categoryId
            viewModel.setUpCategory(categoryId)
        }
        viewModel.getSettings()
        // The row and its arrow button open the same window.
        requireView().findViewById<LinearLayout>(R.id.subcategoryLayout).setOnClickListener {
            categoriesTypeWindow()
        }
        requireView().findViewById<ImageButton>(R.id.categoryBtn).setOnClickListener {
            categoriesTypeWindow()
        }
        requireView().findViewById<LinearLayout>(R.id.sortLayout).setOnClickListener {
            sortingTypeWindow()
        }
        requireView().findViewById<ImageButton>(R.id.sortBtn).setOnClickListener {
            sortingTypeWindow()
        }

        // A null pair, or a null second element, shows the "all" label instead of a name.
        viewModel.currentSubCategory.observe(viewLifecycleOwner, { filter ->
            requireView().findViewById<TextView>(R.id.subcategoryTv).text =
                filter?.second?.name ?: getString(R.string.all)
        })

        // An observer setting isChecked fires the switch listener, which writes the value back and
        // triggers the observer again; the second isChecked call is a no-op, so the loop stops.
        viewModel.isSpicy.observe(viewLifecycleOwner, { value ->
            requireView().findViewById<SwitchMaterial>(R.id.hot_switch).isChecked = value
        })
        viewModel.isVegan.observe(viewLifecycleOwner, { value ->
            requireView().findViewById<SwitchMaterial>(R.id.vegan_switch).isChecked = value
        })
        // The second element of the sorting pair is used as a string resource id.
        viewModel.currentSorting.observe(viewLifecycleOwner, { value ->
            requireView().findViewById<TextView>(R.id.sortTv).text =
                view.context.getString(value.second)
        })
        requireView().findViewById<SwitchMaterial>(R.id.hot_switch)
            .setOnCheckedChangeListener { _, b ->
                viewModel.isSpicy.value = b
            }
        requireView().findViewById<SwitchMaterial>(R.id.vegan_switch)
            .setOnCheckedChangeListener { _, b ->
                viewModel.isVegan.value = b
            }
        requireView().findViewById<Button>(R.id.applyBtn).setOnClickListener {
            viewModel.applyFilters()
            navigate()
        }
        // Clearing only calls the view model; the views refresh through the observers above.
        requireView().findViewById<TextView>(R.id.clean_filter).setOnClickListener {
            viewModel.cleanFilter()
        }
        requireView().findViewById<ImageButton>(R.id.toolbarBack).setOnClickListener {
            navigate()
        }

    }
    /**
     * Navigation happens only when categoryForSearch holds a value and the view exists; otherwise
     * the call does nothing. The value is sent as a string, and flag keeps its default.
     */
    private fun navigate() {
        viewModel.categoryForSearch.value?.let {
            view?.let {v ->
                Navigation.findNavController(v).navigate(
                    FilterFragmentDirections.actionFilterCategoryNestedToNavigationCategoryNested(it.toString())
                )
            }
        }
    }
}
