/*
 * Compound view that inflates the email and password layout into itself. It reads, clears or fills
 * its two text fields by looking each one up by id on every call.
 */
package com.dortatix.dortatix.ui.cabinet.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.dortatix.dortatix.R

class EmailAndPassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr)
 {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_login_pass, this, true)
        findViewById<TextInputLayout>(R.id.loginET).isEnabled = true
    }

    fun getEmail(): String =
        findViewById<TextInputLayout>(R.id.loginET).editText?.text.toString()

    fun getPass(): String =
        findViewById<TextInputLayout>(R.id.passET).editText?.text.toString()

    fun clean() {
        findViewById<TextInputLayout>(R.id.loginET).editText!!.text.clear()
        findViewById<TextInputLayout>(R.id.passET).editText!!.text.clear()

        // Clearing re-enables the email field that setEmail may have locked.
        findViewById<TextInputLayout>(R.id.loginET).isEnabled = true
    }

    fun setEmail(email:String?) {
        // A null email leaves the field unchanged and editable; a non-null one is filled in and
        // then locked against editing.
        if (email!=null) {
            findViewById<TextInputLayout>(R.id.loginET).editText?.setText(email);
            findViewById<TextInputLayout>(R.id.loginET).isEnabled = false
        }
    }

}
