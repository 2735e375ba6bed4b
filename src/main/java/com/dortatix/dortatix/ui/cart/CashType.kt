/*
 * Payment methods, each tied to the integer code stored in type.
 */
package com.dortatix.dortatix.ui.cart

enum class CashType(val type: Int) {
    CASH(1),
    CASH_CARD_ONLINE(3),
    CASH_CARD_OFFLINE(5),
    CASH_CARD_ONLINE_CARD_OFFLINE(7)
}
