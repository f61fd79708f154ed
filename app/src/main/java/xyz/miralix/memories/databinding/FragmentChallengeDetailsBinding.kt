/*
 * Wraps an inflated fragment_challenge_details tree and exposes its six views: the description and
 * reminder texts, the reminder switch, the add-photo and delete buttons, and the extended edit
 * button. Each view is looked up by id once, when bind builds the binding.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import xyz.miralix.memories.R

/**
 * View binding for layout fragment_challenge_details, checked in like the Args and Directions classes.
 */
class FragmentChallengeDetailsBinding private constructor(private val rootView: View) : ViewBinding {
    val textViewDescription: TextView = rootView.findViewById(R.id.textViewDescription)
    val textViewReminder: TextView = rootView.findViewById(R.id.textViewReminder)
    val reminderSwitch: SwitchMaterial = rootView.findViewById(R.id.reminderSwitch)
    val buttonAddPhoto: Button = rootView.findViewById(R.id.buttonAddPhoto)
    val buttonDelete: Button = rootView.findViewById(R.id.buttonDelete)
    val fabEdit: ExtendedFloatingActionButton = rootView.findViewById(R.id.fabEdit)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Always inflates unattached; with attachToParent true the root is added to parent
         * afterwards, and with a null parent it stays unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_challenge_details, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = FragmentChallengeDetailsBinding(view)
    }
}
