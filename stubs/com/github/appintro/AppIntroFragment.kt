/*
 * Stand-in for AppIntro's AppIntroFragment (com.github.appintro), which no registry here serves: a
 * slide with a title, an image and a description.
 */
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    companion object {
        const val IMAGE_TAG = "appintro_image"

        /**
         * AppIntro's newInstance also takes a background colour, fonts and more. This stub keeps
         * only these five, and its slides have no background colour of their own.
         */
        fun newInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            imageDrawable: Int = 0,
            titleColor: Int = 0,
            descriptionColor: Int = 0,
        ) = AppIntroFragment().apply {
            arguments = bundleOf(
                "title" to title,
                "description" to description,
                "imageDrawable" to imageDrawable,
                "titleColor" to titleColor,
                "descriptionColor" to descriptionColor
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val slide = LinearLayout(requireContext())
        slide.orientation = LinearLayout.VERTICAL
        slide.gravity = Gravity.CENTER
        slide.setPadding(48, 48, 48, 48)
        slide.addView(TextView(requireContext()).apply {
            text = args.getCharSequence("title")
            textSize = 24f
            gravity = Gravity.CENTER
            setTextColor(args.getInt("titleColor"))
        })
        slide.addView(ImageView(requireContext()).apply {
            tag = IMAGE_TAG
            setImageResource(args.getInt("imageDrawable"))
            setPadding(0, 48, 0, 48)
        })
        slide.addView(TextView(requireContext()).apply {
            text = args.getCharSequence("description")
            gravity = Gravity.CENTER
            setTextColor(args.getInt("descriptionColor"))
        })
        return slide
    }
}
