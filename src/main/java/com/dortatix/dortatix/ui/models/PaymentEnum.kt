/*
 * Lists payment methods, each with an integer code; codes skip 3 and 4.
 */
package com.dortatix.dortatix.ui.models

enum class PaymentEnum(val type: Int) {
    CASH(0),
    CART_ONLINE(1),
    CART_DELIVERY(2),
    G_PAY(5)
}
