package com.valsaro.pr.adapt.appmanager.gui

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.AppListItemBinding
import com.valsaro.pr.adapt.gui.setTextOrHide
import com.valsaro.pr.adapt.repository.metadata.InstalledPackage

class AppListAdapter: RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    private val items: MutableList<InstalledPackage> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = AppListItemBinding.inflate(layoutInflater, parent, false)
        return AppViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Replaces the whole list with a copy of the given packages.
     */
    fun setItems(appInfoList: List<InstalledPackage>) {
        items.clear()
        items.addAll(appInfoList)
        // The whole list is reported as changed, so rows a shorter or longer list drops or adds
        // are shown too.
        notifyDataSetChanged()
    }

    inner class AppViewHolder(private val binding: AppListItemBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(app: InstalledPackage) {
            binding.apply {
                displayNameText.text = app.displayName
                versionNameText.text = app.versionName
                descriptionText.setTextOrHide(app.description)
                // The size is formatted as a human readable file size, and the field is hidden
                // when no size is known.
                appSizeText.setTextOrHide(app.appSize?.let { size ->
                    Formatter.formatFileSize(root.context, size.toLong())
                })
                /**
                 * Place all of the developer data values into a list, filter out empty values,
                 * and join the filtered values together with a newline.
                 */
                developerDataText.setTextOrHide(listOfNotNull(
                        app.developerName?.takeIf { it.isNotBlank() },
                        app.developerContact?.takeIf { it.isNotBlank() }
                ).joinToString("\n"))
            }
        }
    }
}
