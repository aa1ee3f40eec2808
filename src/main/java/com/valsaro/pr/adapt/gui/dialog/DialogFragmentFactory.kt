/*
 * Maps numeric type codes to dialog fragments; type 1 delegates to its first page's type, and
 * unknown types or missing pages give null.
 */
package com.valsaro.pr.adapt.gui.dialog

import androidx.fragment.app.Fragment

/**
 * Factory to create a fragment that represents custom dialog.
 */
internal object DialogFragmentFactory {
    @JvmStatic
    fun createDialog(dialogData: DialogData): Fragment? {
        return when (dialogData.type) {
            1 -> {
                dialogData.pages
                    ?.getOrNull(0)
                    ?.let { createPage(0, it) }
            }
            2 -> DialogViewPagerFragment()
            3 -> AlertDialogFragment()
            else -> null
        }
    }

    /**
     * ConsentDialogFragment receives no index, because it always reads page 0.
     */
    @JvmStatic
    fun createPage(index: Int, dialogPage: DialogPageData): Fragment? {
        return when (dialogPage.type) {
            1 -> FancyDialogFragment(index)
            3 -> BigPictureDialogFragment(index)
            2 -> ConsentDialogFragment()
            else -> null
        }
    }
}
