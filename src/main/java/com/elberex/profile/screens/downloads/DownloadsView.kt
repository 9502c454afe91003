/*
 * Shows the downloads as a swipe-enabled list. Its adapter holds the items the presenter sets and
 * redraws every row on each set. Each row holder reads the status from the item's description
 * component and looks up a localized label by the status's position in a fixed list. It shows the
 * pause button only while the download is running. It also picks the presenter callback for the
 * remove button from the same status.
 */
package com.elberex.profile.screens.downloads

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.beans.Download
import com.elberex.profile.screens.downloads.adapter.OnDownloadableClickListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class DownloadsView @Inject constructor() : AndroidListView<DownloadsPresenter, DownloadsView.DownloadsAdapter>() {

    override fun getLayoutId() = R.layout.screen_profile_downloads

    override fun getEmptyViewLayoutId() = R.layout.view_profile_downloads_empty

    override fun isSwipeEnabled() = true

    override fun createAdapter() = DownloadsAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        // The list is replaced whole, and notifyDataSetChanged redraws every row without comparing
        // old and new items.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    class DownloadsAdapter(presenter: DownloadsPresenter) :
        ListAdapter<DownloadsPresenter, ComponentData, ScreenViewHolder<ComponentData, DownloadsPresenter>>(presenter) {
        var items: List<ComponentData> = emptyList()

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: DownloadsPresenter) =
            DownloadHolder(inflateView(parent, R.layout.item_profile_download), presenter)
    }

    /**
     * A download's name and state, with the buttons its state allows.
     */
    class DownloadHolder(view: View, listener: OnDownloadableClickListener) :
        ScreenViewHolder<ComponentData, DownloadsPresenter>(view, listener as DownloadsPresenter) {

        /**
         * Read anew on each access from the currently bound data, so a recycled holder reports the
         * status of the item it now shows.
         */
        private val status get() = actualData[DescriptionComponent::class.java]?.description

        init {
            // The listeners are set once, in init, and read actualData only when clicked, so they
            // follow whatever item is bound at that moment.
            view.setOnClickListener { listener.onComponentClick(actualData) }
            // The holder's constructor casts the listener to DownloadsPresenter, so it must be one
            // or the holder cannot be built.
            view.findViewById<View>(R.id.pause).setOnClickListener { listener.onPauseDownload(actualData) }
            view.findViewById<View>(R.id.remove).setOnClickListener {
                // A row in the downloading status turns remove into cancel, a queued row into
                // remove-from-queue, and any other row into delete.
                when (status) {
                    Download.STATUS_DOWNLOADING -> listener.onCancelDownload(actualData)
                    Download.STATUS_IN_QUEUE -> listener.onRemoveFromQueueDownload(actualData)
                    else -> listener.onRemoveDownload(actualData)
                }
            }
        }

        override fun refreshState(actualData: ComponentData) {
            itemView.findViewById<TextView>(R.id.title).text = actualData[TitleComponent::class.java]?.title
            val statuses = itemView.resources.getStringArray(R.array.profile_download_statuses)
            // The label is the string-array entry at the status's index in STATUSES; for example,
            // STATUS_IN_QUEUE at index 2 takes the third entry. A status not in the list (index
            // -1), or an index past the array's end, shows the raw status string.
            itemView.findViewById<TextView>(R.id.description).text = statuses.getOrNull(STATUSES.indexOf(status)) ?: status
            itemView.findViewById<View>(R.id.pause).visibility = if (status == Download.STATUS_DOWNLOADING) View.VISIBLE else View.GONE
        }

        private companion object {
            /**
             * The order must match R.array.profile_download_statuses entry by entry, since labels
             * are looked up by position.
             */
            val STATUSES = listOf(
                Download.STATUS_DOWNLOADED, Download.STATUS_DOWNLOADING, Download.STATUS_IN_QUEUE, Download.STATUS_PAUSED,
                Download.STATUS_ERROR_NETWORK, Download.STATUS_ERROR_NO_SPACE, Download.STATUS_NEED_UPDATE
            )
        }
    }
}
