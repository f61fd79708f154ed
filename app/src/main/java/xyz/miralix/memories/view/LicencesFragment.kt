/*
 * Shows the third-party licence list. A LibsBuilder with licence text enabled is serialized under
 * "data" in a fresh Bundle and handed to the library's compat helper, which builds the view.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment
import java.io.Serializable

class LicencesFragment : LibsSupportFragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val bundle = Bundle().apply {
      putSerializable("data",
          LibsBuilder()
              .withLicenseShown(true)
      )
    }

    // The hand-built bundle is passed as the helper's arguments, so the builder settings come from
    // it and not from this fragment's own arguments.
    return libsFragmentCompat.onCreateView(inflater.context, inflater, container,
        savedInstanceState, bundle)
  }
}
