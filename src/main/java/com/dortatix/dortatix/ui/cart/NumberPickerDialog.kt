/*
 * Asks for a number of people through a NumberPicker inside an AlertDialog. The picker's range is
 * fixed at 1 to 10, and the strings in the arguments replace the numbers as labels. NumberPicker
 * requires at least ten labels for a ten-position range. When OK is pressed, the chosen picker
 * value is sent to valueChangeListener.
 */
package com.dortatix.dortatix.ui.cart

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dortatix.dortatix.R

/**
 * The values and the selected item are kept in the arguments, so a dialog that Android re-creates
 * (rotation, process restore) through the no-argument constructor shows them again.
 */
class NumberPickerDialog() : DialogFragment() {
    constructor(numberPickerValues: List<String>, selectedItem: Int) : this() {
        arguments = Bundle().apply {
            putStringArrayList("values", ArrayList(numberPickerValues))
            putInt("selectedItem", selectedItem)
        }
    }

    /**
     * The !! throws if the arguments have no "values" list, for example when the no-argument
     * constructor was used directly.
     */
    private val numberPickerValues: List<String> get() = requireArguments().getStringArrayList("values")!!
    val selectedItem: Int get() = requireArguments().getInt("selectedItem")
    /**
     * The listener is a plain field and is not in the arguments. After Android re-creates the
     * dialog it is null, and OK does nothing until it is assigned again.
     */
    var valueChangeListener: NumberPicker.OnValueChangeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val numberPicker = NumberPicker(activity)
        numberPicker.minValue = 1
        numberPicker.maxValue = 10
        val alert: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        alert.setTitle(resources.getString(R.string.number_of_people))
        val itemArray = numberPickerValues.toTypedArray<String>()
        numberPicker.displayedValues = itemArray
        // The picker value is a 1-based position: selectedItem 3 selects the third label. Values
        // larger than the label count are skipped, leaving the picker at its minimum of 1.
        if (selectedItem <= itemArray.size) numberPicker.value = selectedItem
        alert.setPositiveButton(resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                // The same picked value is passed as both the old and the new value, so the
                // listener only sees the final choice.
                valueChangeListener?.onValueChange(numberPicker, numberPicker.value, numberPicker.value)
            }
        })
        alert.setView(numberPicker)
        return alert.create()
    }
}
