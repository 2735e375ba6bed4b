/*
 * Shared, mutable filter state: cleanFilters resets sort, flags and subcategory but keeps the
 * category, while cleanCategory also sets category back to 3.
 */
package com.dortatix.dortatix.data

object FilterSettings {
    var sort: Sort = Sort.POP_PLUS

    fun cleanFilters() {
        sort = Sort.POP_PLUS
        isSpicy = null
        isVegan = null
        subCategory = 0
    }
    fun cleanCategory() {
        sort = Sort.POP_PLUS
        category = 3
        isSpicy = null
        isVegan = null
        subCategory = 0
    }
    var isVegan: Boolean? = null

    var isSpicy: Boolean? = null

    var category = 3

    var subCategory = 0
}
