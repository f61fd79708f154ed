/*
 * Stand-in for Groupie's GroupieAdapter (com.xwray.groupie), which no registry here serves: it shows
 * one row for each item, with the item's layout, and update replaces the items.
 */
package com.xwray.groupie

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.viewbinding.BindableItem

class GroupieAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<BindableItem<*>> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun update(groups: Collection<Group>) {
        items = groups.map { it as BindableItem<*> }
        // Redraws every row; Groupie instead diffs old and new lists.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    // The layout doubles as the view type, so rows of one layout share their views.
    override fun getItemViewType(position: Int) = items[position].getLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        items[position].bindView(holder.itemView, position)
}
