/*
 * Order reference whose price and type sit outside the constructor, so generated equals and copy
 * ignore them; type starts as "cash".
 */
package com.dortatix.dortatix.data.model

data class NetworkOrder(
        val id: Long?,
        val url: String?,
        val link3ds: String?

) {
    var price: String?= null
    var type: String ="cash"
}
