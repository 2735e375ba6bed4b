/*
 * Loads news once, when the view model is built, and publishes it through the news LiveData. The
 * repository result is turned into a display list on ioScope: text fields are Base64-decoded, null
 * fields become empty strings, and items are sorted by numeric id, highest first. On error the
 * failure is logged and an empty list is posted. A loader flag wraps the request only when
 * isPageLoad is set.
 */
package com.dortatix.dortatix.ui.news

import android.util.Base64

import androidx.lifecycle.MutableLiveData

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.model.NewsModel
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.NewsRepository
import com.dortatix.dortatix.ui.BaseViewModel

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.launch

import timber.log.Timber

class NewsViewModel(
    repository: GoodsRepository,
    authorityRepository: AuthorityRepository,
    private val newsRepository: NewsRepository
) : BaseViewModel(repository, authorityRepository) {

    /**
     * Null until the first load finishes; after that it holds the list, which is empty after an
     * error.
     */
    val news: MutableLiveData<List<NewsModel>> = MutableLiveData<List<NewsModel>>()

    /**
     * Runs loadNews once news is assigned, when the view model is built, so news is requested
     * before anything observes it.
     */
    init {
        loadNews()
    }

    private fun loadNews() {
        if (isPageLoad) {
            loaderIsVisible.postValue(true)
        }
        // postValue is used because these values are set from a background coroutine.
        ioScope.launch {
            when (val result = newsRepository.getNews()) {
                is DataResult.Success -> news.postValue(getDescending(getDecoded(result.data)))
                is DataResult.Error -> {
                    Timber.e(result.exception, "load news")
                    news.postValue(listOf())
                }
            }
        }.invokeOnCompletion {
            // invokeOnCompletion runs after success, error or cancellation, so the loader is
            // hidden in every case.
            if (isPageLoad) {
                loaderIsVisible.postValue(false)
            }
        }
    }

    /**
     * id, dt and img are copied as they are; title, anno and body are decoded.
     */
    private fun getDecoded(list: List<NewsModel>): List<NewsModel> = list.map {
        NewsModel(
            id = it.id ?: "",
            title = it.title?.let(::getDecoded) ?: "",
            anno = it.anno?.let(::getDecoded) ?: "",
            dt = it.dt ?: "",
            img = it.img ?: "",
            body = it.body?.let(::getDecoded)?.replace("https:/upload/", "/upload/") ?: ""
        )
    }

    /**
     * Sorting uses integer values, so ids "3", "10" and "7" give the order 10, 7, 3 rather than
     * string order.
     */
    private fun getDescending(list: List<NewsModel>) =
        list.sortedByDescending { it.id?.toInt() }

    // Text fields arrive Base64-encoded
    private fun getDecoded(string: String) = String(Base64.decode(string, Base64.DEFAULT), StandardCharsets.UTF_8)
}
