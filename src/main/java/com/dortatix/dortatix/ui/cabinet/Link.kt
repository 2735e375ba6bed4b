/*
 * Pairs a link's visible label with the URL it opens.
 */
package com.dortatix.dortatix.ui.cabinet

data class Link(val text: String, val url: String)
