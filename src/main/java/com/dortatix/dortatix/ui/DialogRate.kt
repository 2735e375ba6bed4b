/*
 * Bottom sheet asking the user to rate the app, with its eligibility held in
 * SharedPreferenceSettings. isRateCanBeShowed checks three stored values; setRateOnLaunch(true)
 * arms the prompt, and every dismissal records the time and disarms it again.
 */
package com.dortatix.dortatix.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import java.util.Date

class DialogRate(
    private val sharedPreferenceSettings: SharedPreferenceSettings,
    private val activity: Activity
) : BottomSheetDialog(activity, R.style.SheetDialog) {

    init {
        createDialog()
    }

    private fun createDialog() {
        setContentView(R.layout.dialog_rate)

        setCancelable(true)
        setAlwaysExpanded()
        findViewById<Button>(R.id.btn_later)!!.setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_action)!!.setOnClickListener {
            // Clearing canRateBeShowed makes isRateCanBeShowed false from then on, while "later"
            // leaves it set.
            sharedPreferenceSettings.canRateBeShowed = false
            rateApp()
            dismiss()
        }
    }

    override fun dismiss() {
        sharedPreferenceSettings.lastDayShown = Date()
        setRateOnLaunch(false)
        super.dismiss()
    }


    /**
     * True only when rating is not turned off and is armed, and either no time is stored or the
     * current time is after the stored one.
     */
    fun isRateCanBeShowed(): Boolean = sharedPreferenceSettings.canRateBeShowed && sharedPreferenceSettings.isRateAllowed && (sharedPreferenceSettings.lastDayShown == null || Date().after(
            sharedPreferenceSettings.lastDayShown))

    fun setRateOnLaunch(isOrderSuccess: Boolean) {
        sharedPreferenceSettings.isRateAllowed = isOrderSuccess
    }

    /**
     * Opens the store listing with an ACTION_VIEW intent on a market URI.
     */
    fun rateApp() {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.dortatix.dortatix")
            )
        )
    }
}
