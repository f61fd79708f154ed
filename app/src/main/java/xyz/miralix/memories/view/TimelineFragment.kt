/*
 * Shows the stored photos in a three-column grid, optionally limited to one challenge and grouped
 * under day, month or challenge headers. The images observer drops images whose content URI no
 * longer points to a file and caches the rest in images. It then calls updateAdapter, which the
 * filter observer also calls using that cached list. updateAdapter builds the Groupie items,
 * through addSections when a sort is set, and installs a span lookup so headers fill a whole row.
 * The add button opens the add-photo sheet once challenges have loaded and at least one exists,
 * and a long press offers to delete a photo.
 */
package xyz.miralix.memories.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.Group
import com.xwray.groupie.GroupieAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import xyz.miralix.memories.R
import xyz.miralix.memories.Utils
import xyz.miralix.memories.databinding.FragmentTimelineBinding
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.HeaderItem
import xyz.miralix.memories.model.Image
import xyz.miralix.memories.model.PhotoItem
import xyz.miralix.memories.viewmodel.ChallengeViewModel
import xyz.miralix.memories.viewmodel.TimelineViewModel

/**
 * Implementing PhotoItem.AdapterListener lets each PhotoItem send long presses back to
 * onLongClickItem.
 */
class TimelineFragment : Fragment(), PhotoItem.AdapterListener {

    private var _binding: FragmentTimelineBinding? = null
    /**
     * Throws if read while _binding is null, so use it only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the filter and image list outlive this fragment's view.
     */
    internal val timelineViewModel: TimelineViewModel by activityViewModels()
    private val challengeViewModel: ChallengeViewModel by viewModels()

    /**
     * Null until the first delivery from readAllData, which the add button treats differently from
     * an empty list.
     */
    private var challenges: List<Challenge>? = null
    /**
     * The last list of images whose files exist, kept so a filter change can redraw without
     * checking the files again.
     */
    internal var images: MutableList<Image>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimelineBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)

        binding.fabAdd.setOnClickListener {
            // challenges stays null until readAllData first delivers, so a tap before that does
            // nothing.
            if (challenges == null) return@setOnClickListener
            if (challenges!!.isEmpty()) {
                showNoChallengesDialog()
            } else {
                findNavController().navigate(R.id.action_timelineFragment_to_addPhotoSheetFragment)
            }
        }

        // Set up adapter to support dynamic GridLayoutManager params (like in section headers)
        val groupieAdapter = GroupieAdapter()
        // Three columns per row; the span lookup that lets headers use all three is set in
        // updateAdapter.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        with(binding.recyclerView) {
            layoutManager = gridLayoutManager
            adapter = groupieAdapter
        }

        // Observe challenge info in case new challenges get added
        challengeViewModel.readAllData.observe(viewLifecycleOwner) {
            challenges = it
        }

        // Observe all images & filter
        // In case filters or sorting changes, update the adapter
        timelineViewModel.filter.observe(viewLifecycleOwner) { filter ->
            lifecycleScope.launch {
                // If the images observer has not yet filled images, this does nothing, and that
                // observer draws the grid when its check finishes.
                updateAdapter(images ?: return@launch, gridLayoutManager, groupieAdapter)
            }
        }
        timelineViewModel.images.observe(viewLifecycleOwner) { allImages ->
            if (allImages.isEmpty()) {
                // This follows the raw list, so the empty view stays hidden when records exist but
                // none of their files do.
                binding.noPhotosView.visibility = View.VISIBLE
            } else {
                binding.noPhotosView.visibility = View.GONE
            }
            lifecycleScope.launch {
                val imagesFound = mutableListOf<Image>()
                for (image in allImages) {
                    val imageExists = Utils().doesImageExist(
                        Uri.parse(image.contentUri),
                        requireContext()
                    )
                    if (imageExists) {
                        imagesFound.add(image)
                    }
                }
                // Stored before drawing so a later filter change can reuse this list.
                images = imagesFound
                updateAdapter(imagesFound, gridLayoutManager, groupieAdapter)
            }
        }

        return binding.root
    }

    internal suspend fun updateAdapter(
        allImages: MutableList<Image>,
        gridLayoutManager: GridLayoutManager,
        groupieAdapter: GroupieAdapter
    ) {
        // With no challenge filter this is the same list object as allImages, so sorting in
        // addSections reorders the cached images list itself.
        var newImages = allImages

        // If a filter for the challenge is set, return filtered images
        val currFilterBy = timelineViewModel.filter.value?.filterBy ?: 0
        // A missing filter value counts as 0 for both fields: no challenge filter and no sections.
        val currSortBy = timelineViewModel.filter.value?.sortBy ?: 0
        if (currFilterBy != 0) {
            val filteredImages = mutableListOf<Image>()
            for (image in allImages) {
                // Only the images of the challenge whose id is the filter value are kept; a filter
                // of 0 means no filtering.
                if (image.challengeId.toInt() == currFilterBy) {
                    filteredImages.add(image)
                }
            }
            newImages = filteredImages
        }

        // Display the images, if a sort is set, display with sections
        var itemList = ArrayList<Group>()
        // Sort 0 gives a flat grid in the list's current order, with no headers.
        if (currSortBy == 0) {
            newImages.forEach {
                itemList.add(PhotoItem(it, requireContext(), newImages, this))
            }
        } else {
            // Show photos by sections
            itemList = addSections(newImages, currSortBy)
        }

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers are recognised only by their string form containing "Header", ignoring
                // case; those take all 3 columns and every other item takes 1.
                if (itemList[position].toString().contains("Header", ignoreCase = true)) {
                    return gridLayoutManager.spanCount
                }

                return 1
            }
        }
        // The new item list replaces what the adapter showed before.
        groupieAdapter.update(itemList)
    }

    /**
     * Sort 1 groups by day, 2 by month and 3 by challenge, sorting newImages in place first. It
     * emits a header before the first image and before each image whose group differs from the
     * previous one. For example, with sort 1 and two photos from one day followed by one from an
     * earlier day, the result is header, photo, photo, header, photo.
     */
    private suspend fun addSections(
        newImages: MutableList<Image>,
        sort: Int
    ): ArrayList<Group> {
        val itemList = ArrayList<Group>()
        var lastDayInYear = Calendar.getInstance()
        var lastMonthInYear = Calendar.getInstance()
        var lastChallenge = ""
        var isFirst = true

        if (newImages.size > 1) {
            newImages.sortByDescending { it.dateTaken }
        }
        // sortByDescending is stable, so after this second sort, photos of the same challenge stay
        // newest first from the date sort above.
        if (sort == 3 && newImages.size > 1) {
            newImages.sortByDescending { it.challengeId }
        }
        for (image in newImages) {
            val curr = Calendar.getInstance()
            curr.timeInMillis = image.dateTaken
            val currChallenge = timelineViewModel.getChallengeById(image.challengeId)

            // Comparing the year as well as the day of year gives a new header when the same day
            // number falls in another year.
            if (isFirst && sort == 1 || (
                        sort == 1 &&
                                !isFirst &&
                                (lastDayInYear.get(Calendar.DAY_OF_YEAR) != curr.get(Calendar.DAY_OF_YEAR) ||
                                        lastDayInYear.get(Calendar.YEAR) != curr.get(Calendar.YEAR))
                )
            ) {
                // Day header
                val date = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(curr.time)
                itemList.add(HeaderItem(date))
                itemList.add(PhotoItem(image, requireContext(), newImages, this))
            } else if (isFirst && sort == 2 || (
                        sort == 2 &&
                                !isFirst &&
                                (lastMonthInYear.get(Calendar.MONTH) != curr.get(Calendar.MONTH) ||
                                        lastMonthInYear.get(Calendar.YEAR) != curr.get(Calendar.YEAR))
                )
            ) {
                // Month headers likewise compare month and year, so the same month in two years
                // gets two headers.
                val month = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(curr.time)
                itemList.add(HeaderItem(month))
                itemList.add(PhotoItem(image, requireContext(), newImages, this))
            } else if (isFirst && sort == 3 || (
                        sort == 3 &&
                                !isFirst &&
                                lastChallenge != currChallenge.name
                )
            ) {
                // Groups are split by challenge name, so two adjacent challenge ids that share a
                // name fall under one header.
                val name = currChallenge.name
                itemList.add(HeaderItem(name))
                itemList.add(PhotoItem(image, requireContext(), newImages, this))
            } else {
                itemList.add(PhotoItem(image, requireContext(), newImages, this))
            }
            // Both trackers hold the same Calendar, which is safe because a new Calendar is
            // created for each image.
            lastDayInYear = curr
            lastMonthInYear = curr
            lastChallenge = currChallenge.name
            isFirst = false
        }
        return itemList
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_timeline_fragment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter) {
            // Navigate to the bottom sheet to filter & sort photos
            findNavController().safeNavigate(TimelineFragmentDirections.actionTimelineFragmentToTimelineFilterSheet())
        }
        // Returning true marks every menu item as handled, not just the filter item.
        return true
    }

    private fun showNoChallengesDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.timeline_fragment_no_challenges))
            .setMessage(getString(R.string.timeline_fragment_no_challenges_description))
            .setPositiveButton(getString(R.string.timeline_fragment_got_it)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Navigates only when the current destination defines the action, and runCatching absorbs any
     * exception from navigate. With no current destination, or when another destination is
     * showing, the call does nothing.
     */
    private fun NavController.safeNavigate(direction: NavDirections) {
        currentDestination?.apply {
            if (getAction(direction.actionId) != null) {
                runCatching {
                    navigate(direction)
                }
            }
        }
    }

    override fun onLongClickItem(image: Image, position: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete image")
            .setMessage("Do you really want to delete the selected image?")
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("Delete") { _, _ ->
                lifecycleScope.launch {
                    // The image's record is deleted through the view model first, and its file
                    // after that.
                    timelineViewModel.deleteImage(image)
                    Utils().deleteImage(Uri.parse(image.contentUri), requireContext())
                }
            }
            .show()
    }
}
