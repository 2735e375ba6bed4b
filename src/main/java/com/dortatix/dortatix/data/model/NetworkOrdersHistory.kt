/*
 * Order history entry holding its item list, a quantity and an integer sum.
 */
package com.dortatix.dortatix.data.model

data class NetworkOrdersHistory(
    val id: String,
    val date: String,
    val status: String,
    val statusdel: String,
    val data: Data,
    val order: List<NetworkOrderItem>,
    val qty: Int,
    val summ: Int
)
