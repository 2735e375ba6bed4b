/*
 * Alert wrapper pairing an integer identifier and display flag with its popup content.
 */
package com.dortatix.dortatix.data.model

data class NewsAlert(
    val identifier: Int,
    val isDisplayable: Boolean,
    val content: NewsAlertPopup
)
