/*
 * Maps each order status to a string resource for its label and a color resource for its badge.
 * Delivering, Preparing and Processing share one color, while Delivered and Canceled each have
 * their own.
 */
package com.dortatix.dortatix.ui.cabinet

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dortatix.dortatix.R

sealed class HistoryStatus(@StringRes val text: Int, @ColorRes val color: Int) {

    class Delivered : HistoryStatus(R.string.text_status_delivered, R.color.green)

    class Delivering : HistoryStatus(R.string.text_status_delivering, R.color.yellow_borders)

    class Preparing : HistoryStatus(R.string.text_status_preparing, R.color.yellow_borders)

    class Processing : HistoryStatus(R.string.text_status_processing, R.color.yellow_borders)

    class Canceled : HistoryStatus(R.string.text_status_canceled, R.color.red)
}
