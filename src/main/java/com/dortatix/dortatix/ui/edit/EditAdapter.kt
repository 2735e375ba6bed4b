/*
 * Displays a mixed list of row models and edits them in place. getItemViewType maps each row's
 * class to a layout resource id, and onCreateViewHolder inflates that id directly as the view
 * type. Each RowViewHolder then binds its row and keeps a reference to the EditFieldType or
 * SpinnerType it currently shows. The holder's input listeners write through that reference, so
 * the caller reads the user's edits back from editFields once the user confirms. setUpData must
 * run before the list shows anything.
 */
package com.dortatix.dortatix.ui.edit

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.dortatix.dortatix.R

/**
 * Renders EditFragment's row models, one layout for each type. What the user types or picks is
 * written back into the models (EditFieldType.data, SpinnerType.sex), which editFields returns.
 */
class EditAdapter : RecyclerView.Adapter<EditAdapter.RowViewHolder>() {

    /**
     * Holds only the six row classes handled below; any other element makes getItemViewType throw
     * when the row is displayed.
     */
    val editFields = mutableListOf<Any>()

    /**
     * Copies the given rows rather than keeping the caller's list, then rebinds every visible row.
     */
    fun setUpData(list: List<Any>) {
        editFields.clear()
        editFields.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The layout id doubles as the view type, so two rows of the same class share recycled
     * holders.
     */
    override fun getItemViewType(position: Int): Int = when (editFields[position]) {
        is ToolbarType -> R.layout.item_edit_toolbar
        is EditFieldType -> R.layout.item_edit_field
        is SpinnerType -> R.layout.item_edit_spinner
        is PlainTextType -> R.layout.item_edit_plain_text
        is ButtonType -> R.layout.item_edit_button
        is ButtonTextType -> R.layout.item_edit_button_text
        else -> throw IllegalArgumentException("Unknown row ${editFields[position]}")
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
        RowViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(editFields[position])
    }

    override fun getItemCount() = editFields.size

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These are the models this holder shows now; the listeners read them at the moment the
         * user acts, not at bind time.
         */
        private var field: EditFieldType? = null
        private var spinnerRow: SpinnerType? = null

        /**
         * In a layout without edit_field_input the safe call skips the watcher, so only field rows
         * write into field.
         */
        init {
            // One listener per view, writing into whichever model the row shows now.
            itemView.findViewById<TextView>(R.id.edit_field_input)?.doAfterTextChanged { text ->
                field?.data = text?.toString()
            }
        }

        fun bind(row: Any) {
            when (row) {
                is ToolbarType -> {
                    itemView.findViewById<TextView>(R.id.edit_toolbar_title).text = row.title
                    // The listener is replaced on every bind, so a recycled toolbar never runs a
                    // previous row's action.
                    itemView.findViewById<ImageButton>(R.id.edit_toolbar_back).setOnClickListener { row.action() }
                }
                is EditFieldType -> {
                    // Cleared before the text is set on the input below, because setting that text
                    // fires the watcher; otherwise the new row's data would be written into the
                    // model this holder showed before.
                    field = null
                    itemView.findViewById<TextInputLayout>(R.id.edit_field_layout).apply {
                        hint = row.hint
                        isEnabled = row.isEnabled
                    }
                    itemView.findViewById<TextView>(R.id.edit_field_input).apply {
                        // For example, PASSWORD becomes TYPE_CLASS_TEXT combined with the password
                        // variation, which masks the input.
                        inputType = when (row.inputType) {
                            INPUT_TYPE.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            INPUT_TYPE.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            INPUT_TYPE.PHONE -> InputType.TYPE_CLASS_PHONE
                            INPUT_TYPE.TEXT -> InputType.TYPE_CLASS_TEXT
                        }
                        text = row.data
                    }
                    // Set only after the text is in place, so from here on the user's typing
                    // reaches this row.
                    field = row
                }
                is SpinnerType -> {
                    // Assigned before the selection and the listener, so any selection callback
                    // writes into this row and not into a previous one.
                    spinnerRow = row
                    itemView.findViewById<TextView>(R.id.edit_spinner_title).text = row.hint
                    itemView.findViewById<Spinner>(R.id.edit_spinner).apply {
                        // A new adapter is built from R.array.gender_items on each bind; row.sex
                        // is a position in that array, for example 1 selects its second entry.
                        adapter = ArrayAdapter.createFromResource(context, R.array.gender_items,
                            android.R.layout.simple_spinner_dropdown_item)
                        setSelection(row.sex)
                        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // Writes through spinnerRow rather than the captured row, so a
                                // listener left from an earlier bind still targets the current
                                // model.
                                spinnerRow?.sex = position
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                        }
                    }
                }
                is PlainTextType -> itemView.findViewById<TextView>(R.id.edit_plain_text).text = row.text
                is ButtonType -> itemView.findViewById<Button>(R.id.edit_button).apply {
                    text = row.title
                    // The click runs the row's own action; rebinding replaces the listener.
                    setOnClickListener { row.action() }
                }
                is ButtonTextType -> itemView.findViewById<Button>(R.id.edit_button_text).apply {
                    text = row.title
                    // Same as ButtonType, but it uses the edit_button_text view of its own layout.
                    setOnClickListener { row.action() }
                }
            }
        }
    }
}
