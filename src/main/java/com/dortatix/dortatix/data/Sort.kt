/*
 * Sort orders, each holding the text token for its field and direction.
 */
package com.dortatix.dortatix.data

enum class Sort(val sortType: String) {
    NAME_PLUS("name+"),
    NAME_MINUS("name-"),
    PRISE_PLUS("price+"),
    PRISE_MINUS("price-"),
    POP_PLUS("pop+"),
    POP_MINUS("pop-");
}
