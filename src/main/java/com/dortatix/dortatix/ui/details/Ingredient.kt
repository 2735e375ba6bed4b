/*
 * Holds one ingredient's display name and the path of its image.
 */
package com.dortatix.dortatix.ui.details

data class Ingredient (val name: String, val imagePath: String)
