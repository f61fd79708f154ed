/*
 * Shows a five-page onboarding carousel built on the AppIntro library, where each page takes its
 * title, description and drawable from resources and draws its text in the text colour. All slides
 * are added in onCreate, then the indicator, separator, button and arrow colours are styled and a
 * parallax page transition is set. Skipping and finishing both close the activity, which returns
 * the user to the screen that started it.
 */
package xyz.miralix.memories

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType

class AppIntroActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slides appear in the order they are added, so this one is the first page.
        addSlide(
            AppIntroFragment.newInstance(
                title = getString(R.string.app_intro_title_1),
                description = getString(R.string.app_intro_description_1),
                imageDrawable = R.drawable.ic_onboarding1,
                titleColor = getColor(R.color.text),
                descriptionColor = getColor(R.color.text),
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = getString(R.string.app_intro_title_2),
                description = getString(R.string.app_intro_description_2),
                imageDrawable = R.drawable.ic_onboarding2,
                titleColor = getColor(R.color.text),
                descriptionColor = getColor(R.color.text),
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = getString(R.string.app_intro_title_3),
                description = getString(R.string.app_intro_description_3),
                imageDrawable = R.drawable.ic_onboarding3,
                titleColor = getColor(R.color.text),
                descriptionColor = getColor(R.color.text),
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = getString(R.string.app_intro_title_4),
                description = getString(R.string.app_intro_description_4),
                imageDrawable = R.drawable.ic_onboarding4,
                titleColor = getColor(R.color.text),
                descriptionColor = getColor(R.color.text),
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = getString(R.string.app_intro_title_5),
                description = getString(R.string.app_intro_description_5),
                imageDrawable = R.drawable.ic_onboarding5,
                titleColor = getColor(R.color.text),
                descriptionColor = getColor(R.color.text),
            )
        )

        // The current page's dot uses the text colour and the other dots use light gray, matching
        // the slide text.
        setIndicatorColor(
            selectedIndicatorColor = getColor(R.color.text),
            unselectedIndicatorColor = getColor(R.color.light_gray)
        )

        // A transparent separator hides the divider drawn above the bottom button bar.
        setSeparatorColor(Color.TRANSPARENT)

        setColorDoneText(getColor(R.color.text))

        setNextArrowColor(getColor(R.color.text))

        setColorSkipButton(getColor(R.color.text))

        showStatusBar(true)

        setTransformer(AppIntroPageTransformerType.Parallax())
    }

    /**
     * Skip and Done both end with finish(); MainActivity clears the onboarding flag before it
     * launches this screen, so the intro is not shown again.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }
}
