/*
 * Wraps an inflated dialog_year_picker tree and exposes its number picker, found by id once when
 * the binding is built.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.viewbinding.ViewBinding
import xyz.miralix.memories.R

/**
 * View binding for layout dialog_year_picker, checked in like the Args and Directions classes.
 */
class DialogYearPickerBinding private constructor(private val rootView: View) : ViewBinding {
    val pickerYear: NumberPicker = rootView.findViewById(R.id.pickerYear)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Always inflates unattached and then, if asked and a parent is given, adds the new root
         * to that parent itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.dialog_year_picker, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = DialogYearPickerBinding(view)
    }
}
