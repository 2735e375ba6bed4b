/*
 * Shows news items from the view model in a RecyclerView and opens a detail screen when one is
 * tapped. Each list the LiveData emits goes to the adapter. A tap gives a position, which picks
 * the item from the view model's current list; that item is turned into JSON with Gson and passed
 * as a string argument in navigation. The scroll position is taken from the layout manager in
 * onPause, written to the saved-state bundle, read back in onCreate, and applied once when
 * setAdapter runs in onViewCreated.
 */
package com.dortatix.dortatix.ui.news

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.NewsModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FragmentNews : Fragment(R.layout.fragment_news) {
    private val viewModel: NewsViewModel by viewModel()
    private var adapter: NewsAdapter? = null
    /**
     * Holds layout manager state waiting to be restored. It is set from the bundle or in onPause,
     * and cleared once setAdapter uses it.
     */
    private var listState: Parcelable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(STATE)
        }
    }

    override fun onPause() {
        // Capturing the state here keeps it in the field while the view is destroyed and the
        // fragment stays on the back stack, so setAdapter can restore it when the view is rebuilt.
        listState = requireView().findViewById<RecyclerView>(R.id.rec_news)?.layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes whatever listState holds, which is null if setAdapter has used it and no onPause
        // has run since.
        outState.putParcelable(STATE, listState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rec_news).run {
            // The layout manager must be set before setAdapter runs, because setAdapter throws
            // without one.
            this.layoutManager = layoutManager
        }
        // The adapter reports the tapped row's position to navigateToDetailed.
        setAdapter(NewsAdapter(::navigateToDetailed))

        viewModel.news.observe(viewLifecycleOwner, Observer<List<NewsModel>> {
            adapter?.submitList(it)
        })
    }

    private fun navigateToDetailed(pos: Int) {
        // pos must be a valid index into the list currently held by news, or get throws.
        val newsToJson = Gson().toJson(viewModel.news.value?.get(pos))
        val bundle = Bundle()
        bundle.putString(FragmentNewsDetailed.NEWS_ITEM, newsToJson)
        Navigation.findNavController(requireView())
            .navigate(R.id.action_navigation_news_to_navigation_news_detailed, bundle)
    }

    // Swaps the adapter while keeping the saved (or current) scroll state of the list
    private fun setAdapter(value: NewsAdapter) {
        requireView().findViewById<RecyclerView>(R.id.rec_news)?.layoutManager
            ?: throw RuntimeException("LayoutManager is not set to recycler")
        // Pending saved state is used once and then cleared. Without it, the list's current state
        // is taken so that swapping adapters keeps the scroll position.
        val state = listState?.also {
            listState = null
        } ?: requireView().findViewById<RecyclerView>(R.id.rec_news)?.layoutManager?.onSaveInstanceState()
        adapter = value
        requireView().findViewById<RecyclerView>(R.id.rec_news)?.adapter = adapter
        // The state is restored after the new adapter is attached, so it applies to the list that
        // adapter fills.
        requireView().findViewById<RecyclerView>(R.id.rec_news)?.layoutManager?.onRestoreInstanceState(state)
    }

    companion object {
        private const val STATE = "list-state"
    }
}
