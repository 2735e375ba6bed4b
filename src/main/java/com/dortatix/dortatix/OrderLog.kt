/*
 * Describes an order event for both analytics interfaces with one shared event name and no
 * parameters on either side.
 */
package com.dortatix.dortatix

import android.os.Bundle

class OrderLog : AnalyticsFirebase, AnalyticsFacebook {
    override val event = "orderAction"
    override val bundle: Bundle? = null

    override val eventFb = "orderAction"
    override val bundleFb: Bundle? = null
}
