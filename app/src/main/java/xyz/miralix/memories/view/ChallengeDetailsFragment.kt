/*
 * Displays one challenge chosen from a list and lets the user delete it, switch its reminder on or
 * off, edit it or add a photo. Its views and most click handlers are set inside an observer of the
 * challenge view model's full list. Each change to the stored challenges therefore redraws the
 * screen and rebinds the handlers to the newest copy of this challenge. Deleting removes the
 * challenge's images through the timeline view model first, then the challenge, and then returns
 * to the previous screen.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import xyz.miralix.memories.R
import xyz.miralix.memories.Utils
import xyz.miralix.memories.databinding.FragmentChallengeDetailsBinding
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.notifications.SetAlarm
import xyz.miralix.memories.viewmodel.ChallengeViewModel
import xyz.miralix.memories.viewmodel.TimelineViewModel

/**
 * Shows the challenge details to the user.
 */
class ChallengeDetailsFragment : Fragment() {

    /**
     * Only the id of selectedChallenge is used, to find the live copy in the observed list.
     */
    private val args by navArgs<ChallengeDetailsFragmentArgs>()

    /**
     * viewModels() scopes both view models to this fragment.
     */
    private val mChallengeViewModel : ChallengeViewModel by viewModels()
    private val mTimelineViewModel : TimelineViewModel by viewModels()

    private var _binding: FragmentChallengeDetailsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentChallengeDetailsBinding.inflate(inflater, container, false)

        // Add menu items
        setHasOptionsMenu(true)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed.
        mChallengeViewModel.readAllData.observe(viewLifecycleOwner) {
            // The challenge is found by the id of the one tapped, since args.position counts rows of
            // the sorted list shown. Once it is deleted, as below, there is nothing left to show.
            val challenge = it.find { c -> c.id == args.selectedChallenge.id } ?: return@observe

            // The cast requires the host to be an AppCompatActivity, and the action bar may still
            // be absent.
            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar?.title = challenge.name

            binding.textViewDescription.text = challenge.description

            binding.buttonDelete.setOnClickListener {
                // Initialize dialog
                val builder = AlertDialog.Builder(requireContext())
                // Set positive button
                builder.setPositiveButton(getString(R.string.challenge_details_fragment_delete_popup_yes)) { _, _ ->
                    lifecycleScope.launch {
                        // Runs in lifecycleScope, so each image is removed in order before the
                        // challenge itself is deleted.
                        val images = mChallengeViewModel.getImagesForChallenge(challenge.id.toLong()).first().images
                        for (i in images) {
                            mTimelineViewModel.deleteImage(i)
                        }
                        mChallengeViewModel.deleteChallenge(challenge)
                        Toast.makeText(requireContext(), getString(R.string.challenge_details_fragment_deleted), Toast.LENGTH_SHORT).show()
                        // Leaves the screen, because the next emission will no longer contain this
                        // challenge.
                        findNavController().navigateUp()
                    }
                }
                // Set negative button
                builder.setNegativeButton(getString(R.string.challenge_details_fragment_delete_popup_no)) { _, _ -> }
                // Set title
                builder.setTitle(getString(R.string.challenge_details_fragment_delete_popup_title, challenge.name))
                // Set message
                builder.setMessage(getString(R.string.challenge_details_fragment_delete_popup_description))
                // building and show dialog
                builder.create().show()
            }
            
            // A reminderType of 0 means no reminder is configured, so the switch is hidden.
            // INVISIBLE keeps the switch's space in the layout.
            if (challenge.reminderType == 0) {
                binding.textViewReminder.text = getString(R.string.challenge_details_fragment_not_set)
                binding.reminderSwitch.visibility = View.INVISIBLE
            } else {
                binding.reminderSwitch.visibility = View.VISIBLE
                binding.reminderSwitch.isChecked = challenge.reminder
                binding.textViewReminder.text = Utils().getReminderString(requireContext(), challenge)
            }
            
            binding.reminderSwitch.setOnClickListener {
                // isChecked already holds the new state when the listener runs. For example, with
                // reminderType 2 and reminder false, switching on schedules the alarm. Every other
                // case, including switching off, cancels the alarm and stores false.
                if (binding.reminderSwitch.isChecked && challenge.reminderType != 0 && challenge.reminder == false) {
                    challenge.reminder = true
                    SetAlarm().scheduleNotification(challenge, requireContext())
                    binding.textViewReminder.visibility = View.VISIBLE
                    // The challenge is changed in place before saving, and the save makes the
                    // observer run again.
                    mChallengeViewModel.updateChallenge(challenge)
                } else {
                    challenge.reminder = false
                    SetAlarm().cancelNotification(challenge.id, requireContext())
                    mChallengeViewModel.updateChallenge(challenge)
                }
            }

            // The edit screen receives the current copy of the challenge as its argument.
            binding.fabEdit.setOnClickListener {
                val action = ChallengeDetailsFragmentDirections
                    .actionChallengeDetailsFragmentToAddEditChallengeFragment(challenge)

                findNavController().navigate(action)
            }
        }

        // Bound once, outside the observer, because it does not depend on the challenge data.
        binding.buttonAddPhoto.setOnClickListener {
            findNavController().navigate(R.id.action_challengeDetailsFragment_to_addPhotoSheetFragment)
        }

        return binding.root
    }
}
