/*
 * Lists the kinds of alert action; only Category carries data, a category string, and the other
 * three are singletons.
 */
package com.dortatix.dortatix.ui

sealed class AlertAction {
    class Category(val category: String): AlertAction()
    object News: AlertAction()
    object Profile: AlertAction()
    object Other: AlertAction()
}
