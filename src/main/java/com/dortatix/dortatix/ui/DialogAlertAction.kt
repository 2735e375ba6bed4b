/*
 * Bottom-sheet alert built from a NewsAlertPopup: title, message and image are filled at
 * construction, and the confirm action string is parsed once into an AlertAction. Pressing confirm
 * calls the matching callback and then cancels; callbacks are read only at click time, so they can
 * be assigned after construction.
 */
package com.dortatix.dortatix.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.NewsAlertPopup

class DialogAlertAction(private val activity: Activity, private val data: NewsAlertPopup) :
    BottomSheetDialog(activity, R.style.SheetDialog) {

    /**
     * The checks run in order, so a string holding the menu marker is a category even if it also
     * holds another marker. The category id is the text after the last colon, so a value ending in
     * ":42" gives "42"; with no colon the whole string is taken.
     */
    private val alertAction = when {
        data.confirmAction.contains(NewsAlertPopup.ACTION_MENU) -> AlertAction.Category(data.confirmAction.split(":").lastOrNull() ?: "-1")
        data.confirmAction.contains(NewsAlertPopup.ACTION_PROFILE) -> AlertAction.Profile
        data.confirmAction.contains(NewsAlertPopup.ACTION_NEWS) -> AlertAction.News
        else -> AlertAction.Other
    }

    var onCategoryOpen: ((String) -> Unit)? = null
    var onNewsOpen: (() -> Unit)? = null
    var onProfileOpen: (() -> Unit)? = null
    var onOther: (() -> Unit)? = null

    /**
     * This runs after alertAction and the callback fields are set, since Kotlin runs initialisers
     * in declaration order.
     */
    init {
        createDialog()
    }

    private fun createDialog() {
        setContentView(R.layout.dialog_alert)

        setCancelable(true)
        setAlwaysExpanded()

        findViewById<TextView>(R.id.tv_alert_title)!!.text = data.title.value(activity)
        findViewById<TextView>(R.id.tv_alert_subtitle)!!.text = data.message.value(activity)
        findViewById<ImageView>(R.id.img_alert)!!.let {
            it.loadImage(data.image)
        }


        // The confirm button is shown only when confirmButtonTitle exists and yields a value;
        // otherwise it is set to GONE.
        data.confirmButtonTitle?.value(activity)?.let { title ->
            findViewById<Button>(R.id.btn_action)!!.text = title
            findViewById<Button>(R.id.btn_action)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_action)!!.setOnClickListener {
                when (alertAction) {
                    is AlertAction.Category -> onCategoryOpen?.invoke(alertAction.category)
                    AlertAction.News -> onNewsOpen?.invoke()
                    AlertAction.Profile -> onProfileOpen?.invoke()
                    AlertAction.Other -> onOther?.invoke()
                }
                cancel()
            }
        } ?: kotlin.run {
            findViewById<Button>(R.id.btn_action)!!.visibility = View.GONE
        }



        // The same rule applies to the cancel button, which only cancels the dialog.
        data.cancelButtonTitle?.value(activity)?.let {title ->
            findViewById<Button>(R.id.btn_cancel)!!.text = title
            findViewById<Button>(R.id.btn_cancel)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener {
                cancel()
            }
        }?: kotlin.run {
            findViewById<Button>(R.id.btn_cancel)!!.visibility = View.GONE
        }
    }

}
