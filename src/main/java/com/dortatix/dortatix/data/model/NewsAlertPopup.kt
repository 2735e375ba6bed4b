/*
 * Popup content for an alert: title, message, optional button titles, an image and a confirm
 * action string.
 */
package com.dortatix.dortatix.data.model

data class NewsAlertPopup(
    val title: StringLang,
    val message: StringLang,

    val confirmButtonTitle: StringLang?,
    val cancelButtonTitle: StringLang?,
    val image: String,
    val confirmAction: String
){
    companion object{

        /**
         * Maps an OrderablePopup by reusing its title, message, button and image; the cancel title
         * is null and the action is ACTION_OTHER.
         */
        fun from(popup: OrderablePopup): NewsAlertPopup{
            return NewsAlertPopup(
                title = popup.title,
                message = popup.message,
                confirmButtonTitle = popup.button,
                cancelButtonTitle = null,
                image = popup.image,
                confirmAction = ACTION_OTHER
            )
        }

        const val ACTION_OTHER = "other"
        const val ACTION_MENU = "openMenuCategory"
        const val ACTION_NEWS = "openNews"
        const val ACTION_PROFILE = "openAccount"
    }
}
