/*
 * Stand-in for AppIntro's AppIntroPageTransformerType (com.github.appintro), which no registry here
 * serves: the one transformer that the app picks.
 */
package com.github.appintro

sealed class AppIntroPageTransformerType {
    class Parallax : AppIntroPageTransformerType()
}
