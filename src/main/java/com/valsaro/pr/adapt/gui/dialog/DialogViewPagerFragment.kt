/*
 * Fills a view pager from the DialogData held by the hosting activity: when data of type 2 is
 * present, it builds the pages with DialogPagerAdapter, applies the optional background color and
 * shows a tab indicator only when enabled, otherwise it logs a warning.
 */
package com.valsaro.pr.adapt.gui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import databinding.DialogViewPagerBinding
import logging.Logger

class DialogViewPagerFragment : Fragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var binding: DialogViewPagerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogViewPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Accepting only dialogs of the view pager type
        val dialogData = (requireActivity() as DialogContentSource).dialogData?.takeIf { it.type == 2 }
        // The host activity must implement DialogContentSource, or the cast throws
        // ClassCastException; missing data and any other type fall to the warning branch.
        if (dialogData != null) {
            // Setting background if available
            dialogData.background?.also { binding.root.setBackgroundColor(it) }

            // Setting up view pager
            binding.viewPager.adapter = DialogPagerAdapter(this, dialogData)
            binding.tabLayout.isVisible = dialogData.isIndicatorVisible

            // Setting up tab layout if enabled
            if (dialogData.isIndicatorVisible) {
                // The empty configuration callback gives the tabs no text or icons, so they act
                // only as page indicators linked to the pager.
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }
                    .attach()
            }
        } else {
            Logger.warn(TAG, "Invalid dialog data")
        }
    }

    companion object {
        private val TAG = Logger.tag("DialogViewPagerFragment")
    }
}
