/*
 * Wraps an inflated fragment_about_privacy tree and exposes its web view; the settings test finds
 * this view by the same id to check which asset page it loaded.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import xyz.miralix.memories.R

/**
 * View binding for layout fragment_about_privacy, checked in like the Args and Directions classes.
 */
class FragmentAboutPrivacyBinding private constructor(private val rootView: View) : ViewBinding {
    val webView: WebView = rootView.findViewById(R.id.webView)

    /**
     * Returns the view passed to bind, which for inflate is the layout's root.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_about_privacy, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = FragmentAboutPrivacyBinding(view)
    }
}
