/*
 * Stand-in for Groupie's viewbinding.BindableItem (com.xwray.groupie), which no registry here
 * serves: a row that binds its layout's view binding.
 */
package com.xwray.groupie.viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.xwray.groupie.Group

abstract class BindableItem<T : ViewBinding> : Group {

    abstract fun bind(viewBinding: T, position: Int)

    protected abstract fun initializeViewBinding(view: View): T

    abstract fun getLayout(): Int

    internal fun bindView(view: View, position: Int) = bind(initializeViewBinding(view), position)
}
