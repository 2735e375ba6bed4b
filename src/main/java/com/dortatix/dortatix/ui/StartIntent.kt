/*
 * Mixin of Context extensions that open a URL in a browser or share a product link, showing a
 * system chooser when more than one app can handle the intent.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import com.dortatix.dortatix.R
import timber.log.Timber

interface StartIntent {

    fun Context.createChooser(intent: Intent, resTitle: Int){
        // Before Android M the list is empty, so the chooser is skipped and the intent is started
        // directly if any app resolves it.
        val chooserSupport = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        } else {
            emptyList<ResolveInfo>()
        }

        if (chooserSupport.size > 1) {
            val chooserTitle = try {
                this.resources.getString(resTitle)
            } catch (e: Exception) {
                Timber.e(e, "Can to get title from chooser from resources")
                ""
            }

            val shareIntent = Intent.createChooser(intent, chooserTitle)
            this.startActivity(shareIntent)
        } else {
            // When no activity resolves the intent, nothing is started, since startActivity would
            // otherwise throw.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    fun Context.openBrowser(url: String) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            if (resolveActivity(packageManager) != null) startActivity(this)
        }
    }

    fun Context.shareProduct(url: String) {
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            putExtra(Intent.EXTRA_TEXT, url)
            createChooser(this, R.string.share_title)
        }
    }
}
