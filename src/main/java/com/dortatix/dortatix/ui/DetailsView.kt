/*
 * Inflates the nutrition layout into itself and fills its four fields; it also shows or hides
 * itself, storing the chosen visibility in its tag so toggleVisibility knows the current state.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.dortatix.dortatix.R

class DetailsView : ConstraintLayout, ContentViewCallback {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        inflate(context, R.layout.view_details_info, this)
    }

    /**
     * Each value gets a space and a unit string appended: grams for the first three and kcal for
     * calories, so "12" becomes "12 " followed by the grams text.
     */
    fun setUp(proteins: String, carbohydrates: String, fats: String, calories: String){
        findViewById<TextView>(R.id.protein_data).text = proteins + " " + context.resources.getString(R.string.grams)
        findViewById<TextView>(R.id.carbogidrated_data).text = carbohydrates + " " + context.resources.getString(R.string.grams)
        findViewById<TextView>(R.id.fet_data).text = fats + " " + context.resources.getString(R.string.grams)
        findViewById<TextView>(R.id.cal_data).text = calories + " " + context.resources.getString(R.string.kcal)
    }


    /**
     * The tag starts null, so the first call takes the else branch and hides the view.
     */
    fun toggleVisibility(){
        if (tag == View.INVISIBLE){
            tag = View.VISIBLE
            visibility = View.VISIBLE
        }else{
            tag = View.INVISIBLE
            visibility = View.INVISIBLE
        }
    }

    fun hideInfo(){
        tag = View.INVISIBLE
        visibility = View.INVISIBLE
    }

    /**
     * These empty bodies mean no content animation runs when the bar shows or hides.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }

}
