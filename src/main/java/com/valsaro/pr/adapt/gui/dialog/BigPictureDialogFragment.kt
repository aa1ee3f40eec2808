package com.valsaro.pr.adapt.gui.dialog

import databinding.BigPictureContentBinding
import databinding.BigPictureDialogBinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import logging.Logger

/**
 * A dialog fragment which shows the picture filling the screen and handles the special case when
 * the dialog shows full screen picture without any text
 */
internal class BigPictureDialogFragment(pageId: Int) : BaseDialogFragment() {

    init {
        arguments = Bundle().also {
            it.putInt("PAGE_ID", pageId)
        }
    }

    /**
     * Used by the fragment manager on recreation; the saved arguments then replace the default.
     */
    constructor() : this(0)

    private lateinit var binding: BigPictureDialogBinding

    private fun bindTexts(page: DialogPageData, binding: BigPictureContentBinding) {
        binding.dialogTopText.applyText(page.header, page.headerTextSize)
        binding.dialogLowerText.applyText(page.footer, page.footerTextSize)
    }

    /**
     * A fullscreen page counts as having no text even when header or footer is set, so those texts
     * are never shown.
     */
    private fun hasText(page: DialogPageData) =
        !page.isFullscreen &&
                (!page.header.isNullOrEmpty() || !page.footer.isNullOrEmpty())

    /**
     * The fullscreen layout params are set after the base load, so they replace whatever the base
     * class set.
     */
    override fun loadPicture(page: DialogPageData, dialogPicture: ImageView) {
        //the actual logic is inherited from the base class
        super.loadPicture(page, dialogPicture)
        //in this fragment we modify the picture further
        if (page.isFullscreen) {
            //if we only have the picture we let it fill the whole screen
            dialogPicture.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
        }
        // A null scaleType keeps the scale type the view already has from the layout.
        page.scaleType?.let {
            dialogPicture.scaleType = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BigPictureDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pageId = requireArguments().getInt("PAGE_ID", 0)
        val dialogContentSource = requireActivity() as DialogContentSource

        val page = dialogContentSource.getPage(pageId)
        if (page == null) {
            Logger.warn(logTag, "Invalid fancy dialog data")
            return
        }

        applyBackground(page, binding.root)

        // Buttons are bound before the picture branch so they appear in both the text and
        // picture-only modes.
        bindButtons(pageId, page, binding.dialogButtonsContainer)

        val bigPictureContainer = binding.bigPictureContainer
        val bigPictureContent = binding.bigPictureContent
        // Exactly one of the two containers is visible: the framed picture with texts, or the
        // standalone fullscreen picture.
        if (hasText(page)) {
            bigPictureContainer.visibility = View.VISIBLE
            binding.fullscreenPicture.visibility = View.GONE

            loadPicture(page, bigPictureContent.dialogPicture)
            bindTexts(page, bigPictureContent)
        } else {
            //only picture
            bigPictureContainer.visibility = View.GONE
            binding.fullscreenPicture.visibility = View.VISIBLE

            // In picture-only mode bindTexts is never called, so any header or footer on a
            // fullscreen page is dropped.
            loadPicture(page, binding.fullscreenPicture)
        }
    }

    companion object {
        private val logTag = Logger.tag("BigPictureDialogFragment")
    }
}
