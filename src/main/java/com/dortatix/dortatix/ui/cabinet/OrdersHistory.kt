/*
 * Groups one order's items and status; isExpanded is the only mutable field.
 */
package com.dortatix.dortatix.ui.cabinet

data class OrdersHistory(
    var isExpanded: Boolean = false,
    val id: String,
    val date: String,
    val status: HistoryStatus,
    val order: List<OrderItem>,
    val qty: Int,
    val summ: Int
)
