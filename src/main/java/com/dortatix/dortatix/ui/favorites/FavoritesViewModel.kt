/*
 * Holds the favorites list for the favorites screen and refreshes it after cart and favorites
 * changes. Each action runs on ioScope and calls a repository. On success it calls
 * loadAllFavorites again, so the list is reread rather than edited locally, and failures post a
 * negative error message. Values go out through postValue because the work runs off the main
 * thread.
 */
package com.dortatix.dortatix.ui.favorites

import androidx.lifecycle.MutableLiveData
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.LiveDataEvent
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.NO_USER
import com.dortatix.dortatix.ui.SingleLiveEvent
import com.dortatix.dortatix.ui.handleRepoResult
import com.dortatix.dortatix.ui.models.Product
import kotlinx.coroutines.launch
import timber.log.Timber

class FavoritesViewModel(
  repository: GoodsRepository,
  authorityRepository: AuthorityRepository,
  private val favoritesRepository: FavoritesRepository
) : BaseViewModel(repository, authorityRepository) {

  val goToEditScreenBoolean = SingleLiveEvent<LiveDataEvent<Boolean>>()

  val favorites = MutableLiveData<List<Product>>()

  /**
   * Starts the first load once favorites is assigned, so observers get a list without an explicit
   * call.
   */
  init {
    loadAllFavorites()
  }

  fun loadAllFavorites() {
    // The loader is shown here on the calling thread and hidden in invokeOnCompletion, which runs
    // whether the coroutine finished normally, returned early or failed.
    if (isPageLoad) {
      loaderIsVisible.postValue(true)
    }
    ioScope.launch {
      if(!isUserLogin())
      {
        // With no logged-in user the repository is not queried; observers get NO_USER, and an
        // empty list replaces any earlier list.
        isUserLogin?.postValue(NO_USER)
        favorites?.postValue(listOf())
        return@launch
      }
      when (val result: DataResult<List<Product>> = favoritesRepository.getAllFavorites()) {
        is DataResult.Success<List<Product>> -> {
          favorites.postValue(result.data)
        }
        is DataResult.Error<List<Product>> -> {
          Timber.e(result.exception, "load all favorites")
          // A failed load also posts an empty list, so the screen clears rather than keeping the
          // previous list; the error itself only reaches the log.
          favorites.postValue(listOf())
        }
      }
    }.invokeOnCompletion {
      if (isPageLoad) {
        loaderIsVisible.postValue(false)
      }
    }
  }

  fun addToCart(product: Product) {
    ioScope.launch {
      val result = goodsRepository.addProductToCart(product)
      this@FavoritesViewModel.handleRepoResult(
        result,
        { loadAllFavorites() },
        {
          showInfoMessage.postValue(Pair(R.string.errorMessage, MessageType.NEGATIVE))
        })
    }
  }

  fun removeFromCart(product: Product) {
    ioScope.launch {
      when (val result = goodsRepository.minusFromCart(product)) {
        is DataResult.Success -> {
          loadAllFavorites()
        }
        is DataResult.Error -> {
          Timber.e(result.exception, "remove from cart")
          showInfoMessage.postValue(Pair(R.string.errorMessage, MessageType.NEGATIVE))
        }
      }
    }
  }

  fun removeFromFavorites(product: Product) {
    ioScope.launch {
      // A product without an id is dropped without a repository call, a message or a reload.
      if (product.id == null) return@launch
      val result = favoritesRepository.removeFromFavorites(product.id!!)
      this@FavoritesViewModel.handleRepoResult(
        result,
        { loadAllFavorites() },
        {
          showInfoMessage.postValue(Pair(R.string.errorMessage, MessageType.NEGATIVE))
        }
      )
    }
  }

  fun dropFavorites() {
    ioScope.launch {
      when (val result = favoritesRepository.dropFavorites()) {
        is DataResult.Success -> {
          loadAllFavorites()
        }
        is DataResult.Error -> {
          Timber.e(result.exception, "drop favorites")
          showInfoMessage.postValue(Pair(R.string.errorMessage, MessageType.NEGATIVE))
        }
      }
    }
  }

  fun goToRecoverPass() {
    // Only posts the event to goToEditScreenBoolean; no repository call is made.
    goToEditScreenBoolean.postValue(LiveDataEvent(true))
  }
}
