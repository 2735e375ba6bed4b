/*
 * Holds a category's id, its image resource and the string resource for its title.
 */
package com.dortatix.dortatix.ui.start

import androidx.annotation.StringRes

class GoodsCategory(val id: String, val res: Int, @StringRes val name: Int)
