/*
 * Holds the filter screen's state as LiveData: the chosen subcategory, sorting, vegan and spicy
 * flags, plus the lists of choices. setUpCategory has to run before getSettings, because
 * getSettings only loads subcategories when a category is set. getSettings reads choices and saved
 * selections from the repository on the IO dispatcher and posts them. applyFilters hands the
 * current values back to the repository, and cleanFilter clears saved filters and reloads. All
 * coroutines share one job that is cancelled in onCleared.
 */
package com.dortatix.dortatix.ui.filters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortatix.dortatix.data.Sort
import com.dortatix.dortatix.data.model.NetworkSubCategory
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FilterViewModel(
    private val repository: GoodsRepository
) : ViewModel() {

    /**
     * With a SupervisorJob, one failing launch does not cancel the other launches in ioScope.
     */
    private val viewModelJob = SupervisorJob()
    private val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob + BaseViewModel.handler)

    /**
     * The first value is passed to applyFilter as the subgroup id.
     */
    val currentSubCategory = MutableLiveData<Pair<Int, NetworkSubCategory>>()
    /**
     * The Sort in the first value is what applyFilters sends to the repository.
     */
    val currentSorting = MutableLiveData<Pair<Sort, Int>>()
    val isVegan = MutableLiveData<Boolean>()
    val isSpicy = MutableLiveData<Boolean>()
    /**
     * Keyed by each subcategory's id converted to Int. If ids repeat, the later item wins: two
     * items with id "3" leave one entry.
     */
    val subCategoryMap = MutableLiveData<Map<Int, NetworkSubCategory>>()
    val allSortings = MutableLiveData<Map<Sort, Int>>()
    val categoryForSearch = MutableLiveData<Int>()

    fun setUpCategory(category: Int) {
        categoryForSearch.value = category
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    fun getSettings() {
        ioScope.launch {
            // With no category set, subcategory loading is skipped, but sortings and flags still
            // load.
            categoryForSearch.value?.let {
                repository.loadSubGroups(it)?.let { subcategories ->
                    // null when none is saved (as after cleanFilter), so no stale choice is applied.
                    currentSubCategory.postValue(repository.getSavedSubCategoryFromList(subcategories))
                    val map = subcategories.associate { item -> item.id.toInt() to item }
                    subCategoryMap.postValue(map)
                }
            }

            val sorting = repository.loadSortStrategies()
            allSortings.postValue(sorting)

            // If no strategy is saved, currentSorting keeps its previous value instead of being
            // cleared.
            repository.getSortingSavedStrategy()?.let(currentSorting::postValue)

            // A missing saved flag is shown as false, so observers see a definite state.
            if (repository.getSavedIsVeganState() == null){
                isVegan.postValue(false)
            } else {
                repository.getSavedIsVeganState().let(isVegan::postValue)
            }

            if (repository.getSavedIsSpicyState() == null){
                isSpicy.postValue(false)
            } else {
                repository.getSavedIsSpicyState().let(isSpicy::postValue)
            }
        }
    }

    fun applyFilters() {
        // Any unset value reaches the repository as null. Unlike the other methods, this runs on
        // the caller's thread rather than in ioScope.
        val sorting = currentSorting.value?.first
        val selectedSubgroupId = currentSubCategory.value?.first
        val isVegan = isVegan.value
        val isSpicy = isSpicy.value
        repository.applyFilter(
            sorting = sorting,
            subgroupId = selectedSubgroupId,
            isVegan = isVegan,
            isSpicy = isSpicy
        )
    }

    fun cleanFilter() {
        ioScope.launch {
            repository.cleanFilters()
            // getSettings launches its own coroutine, so reloading starts only after cleanFilters
            // has returned.
            getSettings()
        }
    }
}
