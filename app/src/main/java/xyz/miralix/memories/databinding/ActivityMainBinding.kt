/*
 * Wraps an inflated activity_main view tree and exposes its bottom navigation view, found by id
 * once when the binding is built.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import xyz.miralix.memories.R

/**
 * View binding for layout activity_main, checked in like the Args and Directions classes.
 */
class ActivityMainBinding private constructor(private val rootView: View) : ViewBinding {
    val bottomNavigationView: BottomNavigationView = rootView.findViewById(R.id.bottomNavigationView)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates against parent only to get its layout params, then attaches by hand, so with a
         * null parent attachToParent has no effect.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_main, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(view)
    }
}
