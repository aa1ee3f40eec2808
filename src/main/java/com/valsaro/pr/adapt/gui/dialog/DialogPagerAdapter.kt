/*
 * Feeds ViewPager2 one fragment per entry in dialogData.pages; null pages mean zero items.
 */
package com.valsaro.pr.adapt.gui.dialog

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class DialogPagerAdapter(
    fragment: Fragment,
    private val dialogData: DialogData
) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = dialogData.pages?.size ?: 0

    /**
     * Positions stay below getItemCount, so pages is non-null here; a null factory result throws.
     */
    override fun createFragment(position: Int): Fragment {
        return dialogData.pages!!.let { pages ->
            DialogFragmentFactory.createPage(position, pages[position])!!
        }
    }
}
