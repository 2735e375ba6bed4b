package com.dortatix.dortatix

import android.net.Uri
import android.view.View
import androidx.navigation.Navigation
import timber.log.Timber

/**
 * Runs a navigation call and logs instead of rethrowing; findNavController throws
 * IllegalStateException when the view has no NavController.
 */
fun tryNavigate(navigation: () -> Unit) {
    try {
        navigation()
    } catch (e: IllegalStateException) {
        Timber.e("Nav controller in null")
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * Opens the details of a product known only by id, from any screen: the details destination
 * (inside the nested category graph) answers this link with its "id" argument and no product.
 */
fun View.navigateDeepLinkDetails(productId: String) {
    Navigation.findNavController(this)
        .navigate(Uri.parse("android-app://com.dortatix.dortatix/details/${Uri.encode(productId)}"))
}

fun View.tryPopBackStack() {
    tryNavigate { Navigation.findNavController(this).popBackStack() }
}
