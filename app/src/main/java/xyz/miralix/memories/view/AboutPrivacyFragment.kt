/*
 * Loads an HTML page from the app's assets into a web view and sets the action bar title, choosing
 * the about or privacy page from the navigation argument type. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import xyz.miralix.memories.R
import xyz.miralix.memories.databinding.FragmentAboutPrivacyBinding

class AboutPrivacyFragment : Fragment() {

    private var _binding: FragmentAboutPrivacyBinding? = null

    private val binding get() = _binding!!

    private val args: AboutPrivacyFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAboutPrivacyBinding.inflate(inflater, container, false)

        // Values other than 1 and 2, including the default 0, load nothing and leave the title
        // unchanged.
        when (args.type) {
            1 -> setupWebView(getString(R.string.about_html), getString(R.string.about_title))
            2 -> setupWebView(getString(R.string.privacy_policy_html), getString(R.string.privacy_policy_title))
        }

        return binding.root
    }

    private fun setupWebView(url: String, title: String) {
        with(activity as AppCompatActivity) { supportActionBar?.title = title }
        // The string resource supplies the asset name without its extension, to which .html is
        // appended.
        binding.webView.loadUrl("file:///android_asset/$url.html")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
