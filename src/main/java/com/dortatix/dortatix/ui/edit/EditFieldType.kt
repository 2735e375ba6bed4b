/*
 * Describes one editable field, whose nullable data stays mutable and whose input defaults to
 * TEXT.
 */
package com.dortatix.dortatix.ui.edit

data class EditFieldType(
    val resId: Int, val hint: String, var data: String?,
    val inputType: INPUT_TYPE = INPUT_TYPE.TEXT,
    val isMandatory: Boolean = false,
    val isEnabled: Boolean = true
)
