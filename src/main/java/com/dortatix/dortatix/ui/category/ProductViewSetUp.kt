/*
 * Two View extensions for a product item. setUpProductData fills the item's name, image, badges,
 * weight, ingredients, price, basket controls and favourite icon from a Product by looking up
 * children by id. Its receiver must therefore be the item's root view. A null field leaves its
 * child unchanged, so a reused view keeps whatever that child showed before. setUpClickListener
 * takes the clicked view as receiver and forwards the click to the ProductOnClickListener method
 * matching that view's id.
 */
package com.dortatix.dortatix.ui.category

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.loadImageFitCenterCrop
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.models.Product

fun View.setUpProductData(product: Product, priceFactory: PriceFactory) {
    // Names of 27 or more characters are cut to 27 and get "..." added, so a 27-character name
    // grows to 30.
    product.name?.let {
        findViewById<TextView>(R.id.nameTv).text =
            if (it.length >= 27) {
                it.substring(0, 27) + "..."
            } else {
                it
            }
    }
    product.image?.let {
        findViewById<ImageView>(R.id.mainItemImage).let { imageView ->
            imageView.loadImageFitCenterCrop(it)
            // The image's transition name is the product id, and this same ImageView is what
            // detailsClickListener receives.
            imageView.transitionName = product.id
        }
    }
    product.spicy?.let {
        // Only text that parses to 0 hides the badge; non-numeric text gives null and shows it.
        if (it.toIntOrNull() == 0) {
            findViewById<ImageView>(R.id.spicyIv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.spicyIv).visibility = View.VISIBLE
        }
    }
    product.vegan?.let {
        if (it.toIntOrNull() == 0) {
            findViewById<ImageView>(R.id.veganIv).visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.veganIv).visibility = View.VISIBLE
        }
    }
    // This whole block runs only when weight is non-null, so ingredients are not shown for a
    // product without weight.
    product.weight?.let { weightName ->
        val text = when (product.category) {
            "1" -> {
                // Keeps one character after the first dot, so "1.50" becomes "1.5"; with no dot,
                // indexOf is -1 and only the first character is kept.
                val weightNum = weightName.substring(0, weightName.indexOf(".") + 2)
                "$weightNum ${context.getString(R.string.liters)}"
            }
            "NO_CATEGORY" -> {
                ""
            }
            else -> {
                // Cuts at the first dot, so "250.00" becomes "250". Without a dot, the whole weight
                // is kept.
                val weightNum = weightName.substringBefore(".")
                "$weightNum ${context.getString(R.string.grams)}"
            }
        }
        // Ingredients are the map's keys joined by ", " after a leading space; past 40 characters
        // (space included) the text is cut to 40 plus "...". Only the shorter text sets the view
        // to three lines.
        var ingredients = ""
        if (product.ingredients?.isNullOrEmpty() == false) {
            product.ingredients?.let { ingredientMap ->
                ingredients = " " + ingredientMap.keys.joinToString(", ")
                ingredients = if (ingredients.length > 40) {
                    ingredients.substring(0, 40) + "..."
                } else {
                    findViewById<TextView>(R.id.size_and_ingredients_tv).setLines(3)
                    ingredients
                }
            }
        }
        // For "NO_CATEGORY" the weight text is empty, so the span starts at 0 and colours
        // everything shown.
        var ss: SpannableString = SpannableString(text + ingredients)
        val clr = ContextCompat.getColor(context, R.color.cart_colour_hint)
        // The hint colour covers only the ingredients part.
        ss.setSpan(ForegroundColorSpan(clr), text.length, (text + ingredients).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.size_and_ingredients_tv).setText(ss, TextView.BufferType.SPANNABLE)
    }
    product.price?.let {
        findViewById<TextView>(R.id.priseTv).text = priceFactory.makePriseStr(it)
    }
    // A quantity of 0 shows only the basket button; any other value shows the add and remove
    // buttons and the count.
    if (product.quantity == 0) {
        findViewById<ImageButton>(R.id.addButn).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.removeBtn).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.count).visibility = View.INVISIBLE
        findViewById<Button>(R.id.basketBtn).visibility = View.VISIBLE
    } else {
        findViewById<ImageButton>(R.id.addButn).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.removeBtn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.count).visibility = View.VISIBLE
        findViewById<TextView>(R.id.count).text = product.quantity.toString()
        findViewById<Button>(R.id.basketBtn).visibility = View.INVISIBLE
    }
    // The favorite value becomes the drawable's level, so its drawable decides which icon state
    // appears.
    findViewById<ImageView>(R.id.favoriteIv).setImageLevel(product.favorite)
}

/**
 * addButn and basketBtn both add to the basket; any unlisted id is ignored.
 */
fun View.setUpClickListener(product: Product, onclickListener: ProductOnClickListener) {
    when (id) {
        R.id.addButn -> {
            onclickListener.addToBasketClickListener(product)
        }
        R.id.basketBtn -> {
            onclickListener.addToBasketClickListener(product)
        }
        R.id.removeBtn -> {
            onclickListener.removeFromBasketClickListener(product)
        }
        R.id.constrainItem -> {
            // The lookup searches inside constrainItem, so mainItemImage must be its descendant.
            onclickListener.detailsClickListener(product, findViewById(R.id.mainItemImage))
        }
        R.id.favoriteIv -> {
            onclickListener.favoriteClickListener(product)
        }
        R.id.cancelBnt -> {
            onclickListener.removeFromFavoritesByCancelClickListener(product)
        }
        else -> {}
    }
}
