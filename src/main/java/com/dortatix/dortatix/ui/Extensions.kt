/*
 * Shared UI helpers: flip a 0/1 favorite flag, route a repository result to a success or an error
 * callback, convert dp to pixels, and show long Snackbar messages whose colors follow a
 * MessageType.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult

/**
 * Returns the opposite flag, so 1 gives 0 and 0 gives 1; any other value throws
 * IllegalStateException.
 */
fun notFavorite(isFavorite: Int): Int = when (isFavorite) {
    1 -> 0
    0 -> 1
    else -> throw IllegalStateException("must be 1 or 0")
}

/**
 * Runs one callback and returns true for Success, false for Error.
 */
fun BaseViewModel.handleRepoResult(result: DataResult<*>,
                                   onSuccess: () -> Unit,
                                   onError: () -> Unit): Boolean = when (result) {
    is DataResult.Success -> {
        onSuccess()
        true
    }
    is DataResult.Error -> {
        onError()
        false
    }
}

/**
 * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.625
 * gives 26.25 + 0.5 = 26.75, which becomes 26.
 */
fun Context.countPixelsFromDp(dp: Int): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

/**
 * Tints the Snackbar background and its text with the red colors; showPositiveMessage does the
 * same with the green ones.
 */
private fun View.showErrorMessage(message: String) {
    val snackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    val snackbarView = snackbar.view
    val textView = snackbarView.findViewById(com.dortatix.dortatix.R.id.snackbar_text) as TextView
    snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_message_negative_background))
    textView.setTextColor(ContextCompat.getColor(context, R.color.red))
    snackbar.show()
}

private fun View.showPositiveMessage(message: String) {
    val snackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    val snackbarView = snackbar.view
    val textView = snackbarView.findViewById(com.dortatix.dortatix.R.id.snackbar_text) as TextView
    snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_message_positive_background))
    textView.setTextColor(ContextCompat.getColor(context, R.color.green_round_butn_color))
    snackbar.show()
}

fun View.showMessage(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
}

/**
 * Resolves the string resource first, then picks the styled Snackbar by type; NETRAL uses the
 * default style.
 */
fun View.showMessage(@StringRes message: Int, type: MessageType = MessageType.NETRAL) {
    val str = this.resources.getString(message)
    when (type) {
        MessageType.POSITIVE -> showPositiveMessage(str)
        MessageType.NEGATIVE -> showErrorMessage(str)
        MessageType.NETRAL -> showMessage(str)
    }
}
