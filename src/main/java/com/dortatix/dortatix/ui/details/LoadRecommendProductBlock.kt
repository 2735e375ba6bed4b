package com.dortatix.dortatix.ui.details

/**
 * What a recommended-products load works on: the view model and the category it loads.
 */
class LoadRecommendProductBlock(val model: DetailsViewModel, val category: String?)
