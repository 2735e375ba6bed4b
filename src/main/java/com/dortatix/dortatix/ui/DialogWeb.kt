/*
 * Shows a web page in a bottom sheet that fills the screen, with the given title in a toolbar and
 * a back button that cancels the sheet. The constructor runs createDialog(), which sets the
 * layout, sizes the root to the screen height and registers a show listener that expands the
 * sheet. It then checks the URL, configures the WebView and loads the page. An empty URL makes the
 * constructor throw, so no dialog object is returned.
 */
package com.dortatix.dortatix.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortatix.dortatix.R

class DialogWeb(
    activity: Activity,
    private val url: String,
    private val title: String,
) : BottomSheetDialog(activity, R.style.SheetDialog) {

    init {
        createDialog()
    }


    private fun createDialog() {
        setContentView(R.layout.dialog_web)

        // The height comes from the system display metrics in pixels. For example, a
        // 2400-pixel-tall screen gives a 2400-pixel-tall root.
        findViewById<ConstraintLayout>(R.id.root_webview)!!.layoutParams.height =
            Resources.getSystem().displayMetrics.heightPixels


        setCancelable(true)
        setAlwaysExpanded(this)

        // This check runs after the layout is set but before anything is loaded, so a failing call
        // never starts a page load.
        if (url.isEmpty()) {
            throw Exception("Url can't be empty", )
        }

        findViewById<TextView>(R.id.toolbar_title_webview)!!.text = title

        findViewById<ImageButton>(R.id.back_btn)!!.setOnClickListener {
            cancel()
        }

        // The WebView settings and clients are applied before loadUrl so that the first page
        // already runs with JavaScript and these clients.
        initWebView()
        findViewById<WebView>(R.id.webview_dialog)!!.loadUrl(url)

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        findViewById<WebView>(R.id.webview_dialog)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview_dialog)!!.webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Returning the base result leaves link handling to WebViewClient's default,
                    // which keeps navigation inside this WebView.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        findViewById<WebView>(R.id.webview_dialog)!!.webChromeClient =
            WebChromeClient()
    }

    private fun setAlwaysExpanded(dialog: BottomSheetDialog) {
        // This runs on every show, so the sheet is expanded again each time it opens.
        dialog.setOnShowListener {
                val layout = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(layout)

            behavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(
                        v: View,
                        newState: Int
                    ) {
                        // Hide the sheet instead of leaving it partly open
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED)
                            behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                }
            )



            // The sheet container gets the full screen height and is then forced to expanded, so
            // it opens at full size instead of at its peek height.
            layout.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
