/*
 * Backs the start screen. At construction it loads the banner and the categories. It fetches
 * languages and cities when asked and exposes the results through LiveData fields posted from
 * ioScope coroutines. Choosing a city, either in getLocations or in saveLocation, posts that city
 * and then checks its news and order popups, which are shown once and remembered in pref.
 * loadSelectedCity and loadSelectedLanguage read the lists already held in the LiveData, so they
 * return null until getLocations or getLanguages has delivered its list.
 */
package com.dortatix.dortatix.ui.start

import androidx.lifecycle.MutableLiveData
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.FilterSettings
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.NewsAlertPopup
import com.dortatix.dortatix.data.model.OrderablePopup
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.SingleLiveEvent
import com.dortatix.dortatix.ui.handleRepoResult
import com.dortatix.dortatix.ui.models.Banner
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Language
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StartViewModel(goodsRepository: GoodsRepository, authorityRepository: AuthorityRepository,
                     private val pref: SharedPreferenceSettings): BaseViewModel(goodsRepository, authorityRepository) {

     /**
      * All of these are filled with postValue from background coroutines, so observers receive
      * values on the main thread and only the latest of several quick posts is delivered.
      */
     val selectedLanguage = MutableLiveData<Language>()
     val selectedCity = MutableLiveData<CityLocation>()
     val newsAlert = MutableLiveData<NewsAlertPopup>()
     val orderAlert = MutableLiveData<OrderablePopup>()
     /**
      * Holds true only when both the banner load and the category load in loadAllSettings report
      * success.
      */
     val isSettingsGot = SingleLiveEvent<Boolean>()
     val languages = MutableLiveData<List<Language>>()
     val locations = MutableLiveData<List<CityLocation>>()
     val banner = MutableLiveData<Banner>()

    /**
     * Kotlin runs this block after the property initializers declared above it, so the launched
     * coroutine finds those fields assigned.
     */
    init {
        loadAllSettings()
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    fun getLanguages() {
        ioScope.launch {
            loaderIsVisible.postValue(true)
            val languages = goodsRepository.getLanguages()
            this@StartViewModel.languages.postValue(languages)
            // The loader hides before the selected language is looked up, so observers may see the
            // list before selectedLanguage changes. A null selection leaves selectedLanguage as it
            // was.
            loaderIsVisible.postValue(false)
            val language = goodsRepository.getSelectedLanguage(languages)
            language?.let {
                selectedLanguage.postValue(it)
            }
        }
    }

    fun getLocations() {
        ioScope.launch {
            loaderIsVisible.postValue(true)
            val locations = goodsRepository.getLocations()
            this@StartViewModel.locations.postValue(locations)
            loaderIsVisible.postValue(false)
            val city = goodsRepository.getSelectedCity(locations)
            city?.let {
                selectedCity.postValue(it)
                setNewsAlert(it)
                setOrderAlert(it)
            }
        }
    }

    private fun setNewsAlert(cityLocation: CityLocation) {
        val news = cityLocation.generalNewsAlert
        news?.let {
            if (news.isDisplayable) {
                // The identifier is stored as text, so once a key such as "7" is in the set, a
                // later city carrying news 7 skips the popup. toMutableSet makes a copy of the
                // stored set, and assigning the copy back to pref persists the addition.
                val key = "${news.identifier}"
                val saved = pref.showedNews.toMutableSet()
                if (!saved.contains(key)) {
                    newsAlert.postValue(news.content)
                    saved.add(key)
                    pref.showedNews = saved
                }
            }
        }
    }

    private fun setOrderAlert(cityLocation: CityLocation) {
        val orderable = cityLocation.isOrderable
        orderable?.let {
            // The popup appears only for a city that is not orderable. pref.isOrderableShowed is a
            // single flag rather than one per city, so once it is set, no city shows this popup
            // again.
            if (!orderable.status && !pref.isOrderableShowed) {
                orderAlert.postValue(orderable.popup)
                pref.isOrderableShowed = true
            }
        }
    }

    fun loadSelectedCity(): CityLocation? {
        // locations.value stays null until the list posted by getLocations reaches the main
        // thread, so an early call returns null.
        locations.value?.let {
            goodsRepository.getSelectedCity(it)?.let {
                return it
            }
        }
        return null
    }

    fun loadSelectedLanguage(): Language? {
        languages.value?.let {
            goodsRepository.getSelectedLanguage(it)?.let {
               return it
            }
        }
        return null
    }

    fun setCategory(category: Int) {
        goodsRepository.applyFilter(category = category)
    }

    fun saveLanguage(language: Language) {
        ioScope.launch {
            loaderIsVisible.postValue(true)
            goodsRepository.setLanguage(language)
            loaderIsVisible.postValue(false)
        }
    }

    internal suspend fun loadBanner(): Boolean {
        val loadBanner = goodsRepository.loadBanner()
        // The success lambda casts to DataResult.Success and relies on handleRepoResult running it
        // only for a success result. The failure lambda does nothing, so a failed load leaves
        // banner unchanged, and the Boolean goes back to loadAllSettings.
        return this.handleRepoResult(loadBanner, {
            banner.postValue((loadBanner as DataResult.Success<Banner>).data)
            return@handleRepoResult
        }, {
        })
    }

    fun getDefaultCategory() = goodsRepository.savedCategoryId

    fun loadAllSettings() {
        ioScope.launch {
            loaderIsVisible.postValue(true)
            val bannerAsync = async {
                loadBanner()
            }
            val categoriesAsync = async {
                loadCategories()
            }
            // isSettingsGot is assigned before init launches this, so the post always happens.
            isSettingsGot?.let {
                // Both loads already run concurrently. Because && short-circuits, a false banner
                // result posts false without waiting, and the loader is hidden while the
                // categories may still be loading.
                it.postValue(bannerAsync.await() && categoriesAsync.await())
            }
            loaderIsVisible?.postValue(false)
        }
    }

    fun cleanCategory() {
        // Clears the category through FilterSettings directly, unlike setCategory, which goes
        // through the repository.
        FilterSettings.cleanCategory()
    }

    fun saveLocation(cityLocation: CityLocation) {
        ioScope.launch {
            goodsRepository.setLocation(cityLocation)
            // The phone button and the alerts read the chosen city at once, as after getLocations.
            selectedCity.postValue(cityLocation)
            setNewsAlert(cityLocation)
            setOrderAlert(cityLocation)
        }
    }

    fun loadAllProductsToCache() {
        // Nothing observes this result and the loader is not shown, so callers get no sign of
        // completion.
        ioScope.launch {
            goodsRepository.getAllProductsAndSaveIntoCache()
        }
    }
}
