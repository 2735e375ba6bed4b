package com.dortatix.dortatix.data.repositories

import com.dortatix.dortatix.data.model.NetworkOrderItem
import com.dortatix.dortatix.data.model.NetworkOrdersHistory
import com.dortatix.dortatix.ui.cabinet.HistoryStatus
import com.dortatix.dortatix.ui.cabinet.OrderItem
import com.dortatix.dortatix.ui.cabinet.OrdersHistory

fun List<NetworkOrdersHistory>.matToOrderHistory(): List<OrdersHistory> {
    return map {
        // Only status "3" consults statusdel. Status "5" is always Canceled, and any unrecognised
        // status or statusdel falls back to Processing.
        val historyStatus = when (it.status) {
            "5" -> HistoryStatus.Canceled()
            "3" -> when (it.statusdel) {
                "-1" -> HistoryStatus.Processing()
                "0", "1", "2" -> HistoryStatus.Preparing()
                "3" -> HistoryStatus.Delivering()
                "4", "7" -> HistoryStatus.Delivered()
                "5", "6" -> HistoryStatus.Canceled()
                else -> HistoryStatus.Processing()
            }
            else -> HistoryStatus.Processing()
        }
        // Produces one entry per network order, in the same order, and maps the nested items the
        // same way.
        OrdersHistory(
            id = it.id,
            date = it.date,
            status = historyStatus,
            order = it.order.mapToOrdersItems(),
            qty = it.qty,
            summ = it.summ
        )
    }
}

private fun List<NetworkOrderItem>.mapToOrdersItems(): List<OrderItem> {
    return map {
        OrderItem(
            id = it.id,
            image = it.image,
            weight = it.weight,
            name = it.name,
            qty = it.qty,
            price = it.price,
            ingredients = it.ingredients,
        )
    }
}
