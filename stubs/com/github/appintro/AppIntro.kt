/*
 * Stand-in for AppIntro's AppIntro activity (com.github.appintro), which no registry here serves.
 * Only the members that the app calls: the slides page forward with Next and end in Skip or Done.
 */
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

abstract class AppIntro : AppCompatActivity() {

    private val slides = mutableListOf<Fragment>()
    private lateinit var pager: ViewPager2
    private lateinit var separator: View
    private lateinit var indicator: TextView
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button
    private lateinit var doneButton: Button
    private var selectedIndicatorColor = Color.BLACK
    private var unselectedIndicatorColor = Color.GRAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this)
        pager.id = View.generateViewId()
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = slides.size
            override fun createFragment(position: Int) = slides[position]
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateBottomBar()
        })
        separator = View(this)
        indicator = TextView(this)
        indicator.textAlignment = View.TEXT_ALIGNMENT_CENTER
        skipButton = button("Skip") { onSkipPressed(currentSlide()) }
        // Next is a text button here, so setNextArrowColor colours its text. In AppIntro, Next is
        // an arrow image that this colour tints.
        nextButton = button("Next") { pager.currentItem = pager.currentItem + 1 }
        doneButton = button("Done") { onDonePressed(currentSlide()) }

        val bottomBar = LinearLayout(this)
        bottomBar.gravity = android.view.Gravity.CENTER_VERTICAL
        bottomBar.addView(skipButton)
        bottomBar.addView(indicator, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(nextButton)
        bottomBar.addView(doneButton)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(separator, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
        root.addView(bottomBar)
        setContentView(root)
        updateBottomBar()
    }

    private fun button(label: String, onClick: () -> Unit) = Button(this).apply {
        text = label
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { onClick() }
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    /**
     * Next shows on every slide but the last, Done only on the last; the indicator marks the
     * current slide.
     */
    private fun updateBottomBar() {
        val last = pager.currentItem >= slides.size - 1
        nextButton.visibility = if (last) View.GONE else View.VISIBLE
        doneButton.visibility = if (last) View.VISIBLE else View.GONE
        val dots = SpannableStringBuilder()
        slides.indices.forEach {
            val color = if (it == pager.currentItem) selectedIndicatorColor else unselectedIndicatorColor
            // The indicator here is a line of coloured text dots, not AppIntro's separate dot
            // indicator view.
            dots.append("● ", ForegroundColorSpan(color), 0)
        }
        indicator.text = dots
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyItemInserted(slides.size - 1)
        updateBottomBar()
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        this.selectedIndicatorColor = selectedIndicatorColor
        this.unselectedIndicatorColor = unselectedIndicatorColor
        updateBottomBar()
    }

    fun setSeparatorColor(color: Int) = separator.setBackgroundColor(color)

    fun setColorDoneText(color: Int) = doneButton.setTextColor(color)

    fun setNextArrowColor(color: Int) = nextButton.setTextColor(color)

    fun setColorSkipButton(color: Int) = skipButton.setTextColor(color)

    fun showStatusBar(show: Boolean) {
        if (show) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setTransformer(transformer: AppIntroPageTransformerType) {
        // Only the image moves in this stub. AppIntro's Parallax also shifts the title and the
        // description, each by its own factor that the type takes as arguments.
        when (transformer) {
            // The slide's image moves at half the speed of the page.
            is AppIntroPageTransformerType.Parallax -> pager.setPageTransformer { page, position ->
                page.findViewWithTag<View>(AppIntroFragment.IMAGE_TAG)?.translationX = -position * page.width / 2
            }
        }
    }

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}
}
