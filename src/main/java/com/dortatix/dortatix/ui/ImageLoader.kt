/*
 * Loads images from a URL into an ImageView through either Glide or Picasso, showing a spinning
 * progress drawable as the placeholder until the image arrives.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dortatix.dortatix.R
import com.squareup.picasso.Picasso

fun ImageView.loadImageFitCenterCrop(url: String){
    val options = RequestOptions().centerCrop().fitCenter()

    Glide.with(this)
            .load(url)
            .apply(options
                    .placeholder(this.context.getCircularProgressDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
            )
            .into(this)
}

fun ImageView.loadImage(url: String){
    Picasso.get().load(url)
            .placeholder(this.context.getCircularProgressDrawable())
            .into(this)
}

/**
 * Creates a new drawable that is already started on every call, so each placeholder animates on
 * its own; its color comes from the cart_colour_hint resource.
 */
fun Context.getCircularProgressDrawable(): CircularProgressDrawable {
    val circularProgressDrawable = CircularProgressDrawable(this)
    circularProgressDrawable.strokeWidth = 5f
    circularProgressDrawable.centerRadius = 30f
    circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(this, R.color.cart_colour_hint))

    circularProgressDrawable.start()
    return circularProgressDrawable
}
