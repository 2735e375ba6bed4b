/*
 * Describes one item's nutrition values, category, flags, image, link, price and ingredients, with
 * every property mutable and nullable.
 */
package com.dortatix.dortatix.data.model

/**
 * Numeric-looking values such as calories or price are held as strings, ingredients maps string
 * keys to string values, and because every parameter defaults to null the JVM class also gets a
 * no-argument constructor.
 */
data class Datum (var id: String? = null, var calories : String? = null, var carbohydrates : String? = null, var category : String? = null, var fats : String? = null,
                        var forfitnes : String? = null, var image : String? = null, var popularity : String? = null, var proteins : String? = null, var sharesiteurl : String? = null,
                        var spicy : String? = null, var subtype : String? = null, var weight : String? = null, var vegan : String? = null, var top : String? = null, var recom : String? = null,
                        var name : String? = null, var price : String? = null, var ingredients : Map<String, String>? = null)
