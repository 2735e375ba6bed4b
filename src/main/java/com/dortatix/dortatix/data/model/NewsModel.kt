/*
 * News entry whose fields are all nullable, so any absent value stays null.
 */
package com.dortatix.dortatix.data.model

data class NewsModel(
    val id: String?,
    val title: String?,
    val anno: String?,
    val dt: String?,
    val img: String?,
    val body: String?
)
