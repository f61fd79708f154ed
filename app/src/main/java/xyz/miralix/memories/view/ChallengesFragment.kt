/*
 * The screen that lists all challenges. It observes the view model's challengesWithImages and
 * feeds each new list to ChallengesAdapter, showing the empty-state view when the list has no
 * items. The add button opens the add/edit screen with no challenge. Tapping a row opens the
 * details screen with that challenge and its position. The view binding is valid only between
 * onCreateView and onDestroyView.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import xyz.miralix.memories.databinding.FragmentChallengesBinding
import xyz.miralix.memories.model.ChallengeWithImages
import xyz.miralix.memories.viewmodel.ChallengeViewModel

class ChallengesFragment : Fragment(), ChallengesAdapter.OnItemClickListener {
    private var _binding: FragmentChallengesBinding? = null
    /**
     * This throws if used before onCreateView or after onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!
    /**
     * viewModels() ties the view model to this fragment, so it keeps its data across view
     * re-creation.
     */
    private val mChallengeViewModel: ChallengeViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChallengesBinding.inflate(inflater, container, false)

        val adapter = ChallengesAdapter(this)
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never reaches a null binding.
        mChallengeViewModel.challengesWithImages.observe(viewLifecycleOwner, { challengeList ->
            if (challengeList.isEmpty())
                binding.noChallengesView.visibility = View.VISIBLE
            else
                binding.noChallengesView.visibility = View.GONE
            adapter.setData(challengeList)
        })
        binding.fabAdd.setOnClickListener {
            // The challenge is passed as null explicitly, so the add/edit screen receives no
            // challenge.
            val action = ChallengesFragmentDirections.actionChallengesFragmentToAddEditChallengeFragment(null)
            findNavController().navigate(action)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view be collected while the fragment itself
        // stays alive.
        _binding = null
    }

    override fun onItemClick(data: ChallengeWithImages, position: Int) {
        // The position is the row index at tap time, and both values are required by
        // ChallengeDetailsFragmentArgs.
        val action = ChallengesFragmentDirections.actionChallengesFragmentToChallengeDetailsFragment(data.challenge, position)
        findNavController().navigate(action)
    }
}
