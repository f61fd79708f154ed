/*
 * Wraps an inflated fragment_add_edit_challenge tree and exposes its fifteen views, each looked up
 * by id once in the constructor. Besides the name and description fields and the create button, it
 * holds the reminder switch, two chip groups with two horizontal scroll views, and three row
 * layouts paired with the text views for time, day and date. bind wraps a view that already
 * exists, while inflate makes a new one and may attach it.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import xyz.miralix.memories.R

/**
 * View binding for layout fragment_add_edit_challenge, checked in like the Args and Directions classes.
 */
class FragmentAddEditChallengeBinding private constructor(private val rootView: View) : ViewBinding {
    val btnSelectChallenge: Button = rootView.findViewById(R.id.btnSelectChallenge)
    val editTextName: EditText = rootView.findViewById(R.id.editTextName)
    val editTextDescription: EditText = rootView.findViewById(R.id.editTextDescription)
    val switchReminder: SwitchMaterial = rootView.findViewById(R.id.switchReminder)
    val scrollViewInterval: HorizontalScrollView = rootView.findViewById(R.id.scrollViewInterval)
    val chipGroupInterval: ChipGroup = rootView.findViewById(R.id.chipGroupInterval)
    val scrollViewWeekdays: HorizontalScrollView = rootView.findViewById(R.id.scrollViewWeekdays)
    val chipGroupWeekday: ChipGroup = rootView.findViewById(R.id.chipGroupWeekday)
    val dateTimeView: LinearLayout = rootView.findViewById(R.id.dateTimeView)
    val textViewTime: TextView = rootView.findViewById(R.id.textViewTime)
    val dayView: LinearLayout = rootView.findViewById(R.id.dayView)
    val textViewDay: TextView = rootView.findViewById(R.id.textViewDay)
    val dateView: LinearLayout = rootView.findViewById(R.id.dateView)
    val textViewDate: TextView = rootView.findViewById(R.id.textViewDate)
    val buttonCreate: Button = rootView.findViewById(R.id.buttonCreate)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * inflate passes false to the inflater, so the root gets parent's layout params without
         * being attached; it then adds the root itself only when attachToParent is true and parent
         * is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_add_edit_challenge, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = FragmentAddEditChallengeBinding(view)
    }
}
