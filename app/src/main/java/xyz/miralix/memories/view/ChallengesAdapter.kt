/*
 * Shows challenges as RecyclerView rows, each with the challenge name, a photo count and a
 * reminder line. The owner replaces the whole list through setData. A tap on a row reports the
 * item and its position through the listener given to the constructor.
 */
package xyz.miralix.memories.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import xyz.miralix.memories.R
import xyz.miralix.memories.Utils
import xyz.miralix.memories.databinding.ChallengesItemBinding
import xyz.miralix.memories.model.ChallengeWithImages

@SuppressLint("NotifyDataSetChanged")
class ChallengesAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<ChallengesAdapter.ViewHolder>() {
    /**
     * The list starts empty, so the item count is 0 until setData is called.
     */
    private var dataList: List<ChallengeWithImages> = emptyList()

    interface OnItemClickListener {
        fun onItemClick(data: ChallengeWithImages, position: Int)
    }

    inner class ViewHolder(val binding: ChallengesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position can be NO_POSITION when the holder is not bound to an item, for
                // example during a data change. Such taps are dropped so that dataList is never
                // indexed with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION)
                    listener.onItemClick(dataList[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengesAdapter.ViewHolder {
        val binding = ChallengesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChallengesAdapter.ViewHolder, position: Int) {
        val context: Context = holder.binding.root.context
        val currentItem = dataList[position]
        // For example, a count of 0 shows the no-photos string, 1 shows "1 " plus the singular
        // word, and 3 shows "3 " plus the plural word.
        val imagesCount = currentItem.images.size
        holder.binding.completedText.text =
            if (imagesCount == 0) context.getString(R.string.challenges_no_photos_yet)
            else if (imagesCount == 1) "$imagesCount ${context.getString(R.string.challenges_photo)}"
            else "$imagesCount ${context.getString(R.string.challenges_photos)}"
        holder.binding.nameText.text = currentItem.challenge.name
        // A reminderType of 0 is treated as having no reminder. That case uses a literal English
        // string instead of a resource.
        holder.binding.intervalText.text = if (currentItem.challenge.reminderType != 0) Utils().getReminderString(holder.binding.root.context, currentItem.challenge) else "No reminder"
    }

    override fun getItemCount(): Int = dataList.size

    fun setData(data: List<ChallengeWithImages>) {
        this.dataList = data
        // Every row is rebound with no diffing, so the cost grows with the list size on each
        // update.
        notifyDataSetChanged()
    }
}
