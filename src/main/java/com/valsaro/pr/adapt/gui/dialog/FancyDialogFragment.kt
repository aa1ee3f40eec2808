/*
 * Shows one page of a dialog. The page id is stored in the fragment arguments when the fragment is
 * built. onCreateView inflates the binding, and onViewCreated then asks the hosting activity for
 * the page. That activity must implement DialogContentSource. The page's background, header,
 * texts, picture and buttons are then applied in that order.
 */
package com.valsaro.pr.adapt.gui.dialog

import databinding.FancyDialogBinding
import databinding.FancyDialogContentBinding
import databinding.DialogHeaderBinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import logging.Logger

/**
 * A fancy dialog fragment which supports background picture/color, header text etc.
 */
internal class FancyDialogFragment(pageId: Int) : BaseDialogFragment() {

    /**
     * Keeping the id in arguments rather than a field lets it survive recreation through the
     * no-argument constructor.
     */
    init {
        arguments = Bundle().also {
            it.putInt("PAGE_ID", pageId)
        }
    }

    /**
     * Used by the fragment manager on recreation; the saved arguments then replace the default.
     */
    constructor() : this(0)

    private lateinit var binding: FancyDialogBinding

    private fun bindTexts(page: DialogPageData, binding: FancyDialogContentBinding) {
        binding.dialogTopText.applyText(page.header, page.headerTextSize)
        binding.dialogLowerText.applyText(page.footer, page.footerTextSize)
    }

    private fun bindHeader(page: DialogPageData, headerBinding: DialogHeaderBinding) {
        headerBinding.root.apply {
            // GONE rather than INVISIBLE, so a hidden header takes no space in the layout.
            visibility = if (page.isHeaderVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // A null headerBackground leaves the header's layout-defined background in place.
            page.headerBackground?.let {
                setBackgroundColor(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FancyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The 0 fallback is used only when the key is absent from the arguments.
        val pageId = requireArguments().getInt("PAGE_ID", 0)
        val dialogContentSource = requireActivity() as DialogContentSource

        val page = dialogContentSource.getPage(pageId)
        // Returning here leaves the inflated layout showing without any page data bound to it.
        if (page == null) {
            Logger.warn(logTag, "Invalid fancy dialog data")
            return
        }

        applyBackground(page, binding.root)
        bindHeader(page, binding.fancyDialogHeader)
        bindTexts(page, binding.fancyDialogContent)
        loadPicture(page, binding.fancyDialogContent.dialogPicture)
        bindButtons(pageId, page, binding.fancyDialogButtonsContainer)
    }

    companion object {
        private val logTag = Logger.tag("FancyDialogFragment")
    }
}
