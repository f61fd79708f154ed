/*
 * Shows a bottom sheet where the user picks a timeline sort order and an optional challenge
 * filter. It reads the current filter from the activity-scoped TimelineViewModel and builds the
 * challenge chips from ChallengeViewModel's live list. On OK it turns the positions of the checked
 * chips into a new Filter, and passes it on only if it differs from the filter seen when the sheet
 * opened. The stored filter and the challenges list are set in onCreateView and read later by the
 * click handlers.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import xyz.miralix.memories.R
import xyz.miralix.memories.UserManager
import xyz.miralix.memories.databinding.TimelineFilterBottomSheetBinding
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.viewmodel.ChallengeViewModel
import xyz.miralix.memories.viewmodel.TimelineViewModel

class TimelineFilterSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private var _binding: TimelineFilterBottomSheetBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; after that it throws.
     */
    private val binding get() = _binding!!
    private val mChallengeViewModel: ChallengeViewModel by viewModels()
    private val timelineViewModel: TimelineViewModel by activityViewModels()
    /**
     * Snapshot taken when the view is created; savePrefs compares against it to detect a change.
     */
    private var filter: UserManager.Filter = UserManager.Filter(0, 0)
    /**
     * Kept in the same order as the added chips, so the challenges chip at position p maps to
     * challenges[p - 1].
     */
    private var challenges: List<Challenge> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TimelineFilterBottomSheetBinding.inflate(inflater, container, false)
        // Falls back to the same Filter(0, 0) that Reset writes.
        filter = timelineViewModel.filter.value ?: UserManager.Filter(0, 0)

        // Set challenges chips
        mChallengeViewModel.readAllData.observe(viewLifecycleOwner) { challengeList ->
            challenges = challengeList
            addChips(binding.chipGroupChallenges, challengeList)
        }

        // Check sort by chip
        binding.chipGroupSortBy.check(
            getChipIdAtPosition(
                binding.chipGroupSortBy,
                filter.sortBy
            )
        )

        binding.buttonOk.setOnClickListener(this)
        binding.buttonReset.setOnClickListener(this)
        binding.buttonCancel.setOnClickListener(this)

        return binding.root

    }

    /**
     * A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonCancel -> {
                dismiss()
            }
            R.id.buttonOk -> {
                val sortBy = getCheckedChip(binding.chipGroupSortBy)
                // The first chip is "all"; the others stand for the challenges in list order, and
                // the filter stores the chosen challenge's id.
                val filterBy = getCheckedChip(binding.chipGroupChallenges).let { if (it == 0) 0 else challenges[it - 1].id }
                savePrefs(UserManager.Filter(sortBy, filterBy))
                dismiss()
            }
            R.id.buttonReset -> {
                // Reset is also skipped in savePrefs when the filter is already Filter(0, 0).
                savePrefs(UserManager.Filter(0, 0))
                dismiss()
            }
        }
    }

    private fun savePrefs(newFilter: UserManager.Filter) {
        val prevSortBy = filter.sortBy
        val prevFilterBy = filter.filterBy

        // Only pushes a real change. For example, a previous (1, 3) and a new (1, 3) leave the
        // view model untouched.
        if (newFilter.sortBy != prevSortBy || newFilter.filterBy != prevFilterBy) {
            timelineViewModel.setFilter(newFilter)
        }
    }

    private fun addChips(chipGroup: ChipGroup, challengeList: List<Challenge>) {
        challengeList.forEachIndexed { index, challenge ->
            val chip = layoutInflater.inflate(
                R.layout.challenge_chip,
                chipGroup,
                false
            ) as Chip
            chip.text = challenge.name
            chip.isCheckedIconVisible = false
            chip.isCheckable = true

            // Check filter chips
            if (challenge.id == filter.filterBy) {
                chip.isChecked = true
            }

            // Each chip is added after the children already in the group.
            chipGroup.addView(chip)
        }
    }

    /**
     * Returns the child position of the checked chip, not its view id. If nothing is checked,
     * checkedChipId matches no child and the result is 0. For example, a checked third child gives
     * 2.
     */
    private fun getCheckedChip(chipGroup: ChipGroup): Int {
        chipGroup.children.toList().forEachIndexed { index, view ->
            if (view.id == chipGroup.checkedChipId) {
                return index
            }
        }
        return 0
    }

    /**
     * Treats the stored sortBy as a child position, so sortBy must be less than the group's child
     * count.
     */
    private fun getChipIdAtPosition(chipGroup: ChipGroup, position: Int): Int {
        return chipGroup.children.toList()[position].id
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it does not outlive the destroyed view.
        _binding = null
    }
}
