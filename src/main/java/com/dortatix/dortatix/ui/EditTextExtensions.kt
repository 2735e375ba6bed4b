/*
 * Extension helpers that validate Material text fields and set EditText contents, showing a string
 * resource as the field's error on failure and clearing it on success. addFocusChange runs
 * validateEditText on every text change, so the empty-field error updates as the user types.
 */
package com.dortatix.dortatix.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.dortatix.dortatix.R
import java.util.regex.Pattern

fun TextInputLayout.validateEditText(s: Editable?): Boolean {
    return if (s.isNullOrEmpty()) {
        error = context.resources.getString(R.string.can_not_be_empty)
        false
    } else {
        error = null
        true
    }
}

fun TextInputLayout.validatePhone(): Boolean {
    var result = false
    // With no edit text or no text, the result stays false and the error is left unchanged.
    editText?.text?.let {
        // Accepts an optional leading plus followed by 9 to 13 digits only, so "+123456789" passes
        // and "12-345" fails.
        val regex = Pattern.compile("^[+]?[0-9]{9,13}\$")
        val matcher = regex.matcher(it.toString())
        if (matcher.matches()) {
            error = null
            result = true
        } else {
            error = context.resources.getString(R.string.incorrect_input)
        }
    }
    return result
}

fun TextInputLayout.addFocusChange() {
    editText?.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            validateEditText(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

fun EditText.validateAutoCompleteTextView(editable: Editable, list: List<String>): Boolean {
    return if (!editable.isNullOrEmpty()) {
        // Only an exact, case-sensitive match with a list entry counts.
        if (list.contains(editable.toString())) {
            error = null
            true
        } else {
            error = context.resources.getString(R.string.please_choose_from_the_list)
            false
        }
    } else {
        error = context.resources.getString(R.string.can_not_be_empty)
        false
    }
}

fun EditText.setTextWithNull(str: String?) {
    if (str == null && this.text?.isNotEmpty() == true) setText("")
    // A blank string clears the field only when it has text; any other value, null included, goes
    // to setText.
    if (str != null && str.isBlank()) {
        if (this.text?.isNotEmpty() == true) setText("")
    } else
        setText(str)
}
