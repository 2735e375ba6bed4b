/*
 * Shows a bottom sheet that lists the given strings under a title and a message, both taken from
 * string resources. Tapping a row passes its string to onClick and then closes the sheet, and the
 * Cancel button just closes it. All views are built in init, so the constructor does the whole
 * setup before show() is called. A companion flag shared by every instance lets only one of these
 * sheets be visible at a time; dismiss() and detaching from the window clear it.
 */
package com.dortatix.dortatix.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortatix.dortatix.R

class DialogView(
    private val activity: Activity,
    private val titleId: Int,
    private val textId: Int,
    private val list: List<String>,
    private val onClick: (String) -> Unit
) : BottomSheetDialog(activity, R.style.SheetDialog) {


    companion object {
        // Keeps more than one of these dialogs from showing at the same time
        var isCreated: Boolean = false
    }

    init {
        createDialog()

    }

    private fun createDialog() {
        // With an empty list no layout is set here, and show() returns early as well, so the
        // dialog is never displayed.
        if (list.isEmpty()) return
        setContentView(R.layout.dialog_view)
        setCancelable(true)
        setAlwaysExpanded()


        findViewById<TextView>(R.id.title)!!.text = activity.getString(titleId)
        findViewById<TextView>(R.id.message)!!.text = activity.getString(textId)

        findViewById<RecyclerView>(R.id.placesRv)!!.layoutManager = LinearLayoutManager(activity)
        // The adapter is an inner class, so it reads this dialog's list directly and needs no copy
        // of it.
        findViewById<RecyclerView>(R.id.placesRv)!!.adapter = ItemsAdapter()



        findViewById<Button>(R.id.cancel)!!.setOnClickListener {
            cancel()
        }

    }

    override fun show() {
        if (list.isEmpty()) return
        // The flag is shared by every instance and cleared once the shown one is dismissed
        // (cancel() dismisses too) or leaves the window with its activity, so a second dialog
        // stays hidden until then.
        if (!isCreated) {
            isCreated = true
            super.show()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after the parent dismisses, so the flag is only cleared once the sheet is
        // really closing; the next show() on any instance can then display.
        isCreated = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isCreated = false
    }

    inner class ItemsAdapter :
        RecyclerView.Adapter<ItemsAdapter.ItemsViewHolder>() {

        inner class ItemsViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            init {
                view.findViewById<TextView>(R.id.item).setOnClickListener {
                    // The position is read when the tap happens, not when the holder is created,
                    // because holders are reused for different rows as the list scrolls.
                    onClick(list[adapterPosition])
                    cancel()
                }
            }

            fun bind(item: String) {
                itemView.findViewById<TextView>(R.id.item).text = item
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_and_location, parent, false)
            return ItemsViewHolder(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
            holder.bind(list[position])
        }
    }
}
