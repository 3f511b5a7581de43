/*
 * Shows one emoji category as a four-column grid and gives subclasses a shared loading dialog. A
 * subclass supplies the category id and the click listener. `onViewCreated` builds the adapter,
 * grid layout and top spacing, then fills the adapter from `EmojiIconCategoryManager`. The adapter
 * loads each item's image with Glide, as a bitmap or an animated GIF depending on `EmojiResType`,
 * and passes clicks to the listener. `showLoading` and `hideLoading` share one spinner dialog
 * field, which `onDestroy` also clears.
 */
package com.bralerix.plugin.emoji

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralerix.plugin.R
import com.bralerix.plugin.emoji.EmojiIconCategory.EmojiIcon
import com.bralerix.plugin.emoji.IEmojiIconCategory.IEmojiIcon

abstract class BaseEmojiCategoryFragment : Fragment() {

    companion object {
        val LOG_TAG = BaseEmojiCategoryFragment::class.java.simpleName

        const val NUMBER_OF_COLUMNS = 4
    }

    private var mLoadingDialog: ProgressDialog? = null

    /**
     * Creates and shows a dialog only when none is held, so repeated calls while one is open still
     * leave a single dialog. Returns without effect when the fragment has no activity.
     */
    protected fun showLoading() {
        val activity = activity ?: return

        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog(activity)
            val loadingDialog = mLoadingDialog
            if (loadingDialog != null) {
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                loadingDialog.setMessage(getString(R.string.emoji_sending_loading))
                // Back presses cannot close the dialog, so only `hideLoading` removes it.
                loadingDialog.setCancelable(false)
                loadingDialog.show()
            }
        }
    }

    /**
     * Clearing the field after dismissing lets the next `showLoading` build a fresh dialog; with
     * no dialog held, the call only nulls the field.
     */
    protected fun hideLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    private lateinit var mEmojiListRecyclerView: RecyclerView
    private lateinit var mEmojiListLayoutManager: GridLayoutManager
    protected lateinit var mEmojiListAdapter: EmojiListAdapter

    /**
     * The returned id is passed to `EmojiIconCategoryManager.getEmojiList`; null leaves the grid
     * empty.
     */
    abstract fun getEmojiCategory(): String?

    abstract fun getEmojiIconClickListener(): EmojiListAdapter.EmojiIconClickListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emoji_sending, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an activity nothing is set up, and the `lateinit` views and adapter stay
        // uninitialized.
        val activity = activity ?: return

        mEmojiListRecyclerView = view.findViewById<RecyclerView>(R.id.emoji_list_recycler_view)

        mEmojiListAdapter = EmojiListAdapter(activity)
        mEmojiListAdapter.setEmojiIconClickListener(getEmojiIconClickListener())
        mEmojiListRecyclerView.adapter = mEmojiListAdapter

        mEmojiListLayoutManager = GridLayoutManager(activity, NUMBER_OF_COLUMNS)
        mEmojiListRecyclerView.layoutManager = mEmojiListLayoutManager
        // Every item gets the same top offset from a dimension resource, read again on each layout
        // pass.
        mEmojiListRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect,
                                        view: View,
                                        parent: RecyclerView,
                                        state: RecyclerView.State) {
                outRect.top = resources.getDimensionPixelSize(
                        R.dimen.emoji_sending_emoji_item_padding_top)
            }
        })

        // A null category or a null list from the manager both leave the adapter with zero items.
        val emojiCategory = getEmojiCategory()

        if (emojiCategory != null) {
            val emojiIconList = EmojiIconCategoryManager.getEmojiList(emojiCategory)
            if (emojiIconList != null) {
                mEmojiListAdapter.setEmojiList(emojiIconList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still open when the fragment is destroyed, for example when a save
        // callback has not yet called `hideLoading`.
        hideLoading()
    }

    /**
     * Keeps its own list of icons and binds each position to an image view plus a click handler.
     */
    class EmojiListAdapter(val context: Context)
        : RecyclerView.Adapter<EmojiListAdapter.EmojiViewHolder>() {

        private val mLayoutInflater = LayoutInflater.from(context)
        private val mEmojiList = mutableListOf<IEmojiIcon>()
        var mEmojiIconClickListener: EmojiIconClickListener? = null

        interface EmojiIconClickListener {
            fun onEmojiIconClicked(emoji: IEmojiIcon)
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to that list
         * reach the grid only through another call. `notifyDataSetChanged` redraws every row.
         */
        fun setEmojiList(emojiList: List<IEmojiIcon>) {
            mEmojiList.clear()
            mEmojiList.addAll(emojiList)
            notifyDataSetChanged()
        }

        fun setEmojiIconClickListener(listener: EmojiIconClickListener) {
            mEmojiIconClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            val emojiContainer =
                    mLayoutInflater.inflate(R.layout.layout_emoji_sending_item, parent, false)
            return EmojiViewHolder(emojiContainer)
        }

        override fun getItemCount(): Int {
            return mEmojiList.size
        }

        /**
         * Out-of-range positions return null instead of throwing; with 4 items, positions 4 and -1
         * both give null.
         */
        fun getItem(position: Int): IEmojiIcon? {
            if (position >= 0 && position < mEmojiList.size) {
                return mEmojiList[position]
            } else {
                return null
            }
        }

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            val emoji = getItem(position)

            if (emoji != null) {
                // A history entry whose file no longer exists has a null URI and loads no image;
                // the row's earlier load is cleared. Its click listener is still attached.
                if (emoji is EmojiIcon) {
                    holder.setEmoji(emoji.emojiType, emoji.emojiUri)
                } else if (emoji is EmojiHistory.EmojiIconHistory) {
                    val emojiUri = emoji.emojiUri
                    if (emojiUri != null) {
                        holder.setEmoji(emoji.emojiType, emojiUri)
                    } else {
                        Glide.clear(holder.itemView.findViewById<View>(R.id.iv_emoji))
                    }
                }

                // The listener field is read at click time, so a listener set after binding still
                // receives the event for the emoji captured here.
                holder.itemView.setOnClickListener {
                    mEmojiIconClickListener?.onEmojiIconClicked(emoji)
                }
            }
        }

        class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val mIvEmoji: ImageView = itemView.findViewById<ImageView>(R.id.iv_emoji)

            /**
             * `IMAGE` loads a center-cropped bitmap and `GIF` an animated GIF, both caching the
             * source data on disk. Other types leave the view as it was, including any earlier
             * image.
             */
            fun setEmoji(type: EmojiResType, emojiUri: Uri) {
                when (type) {
                    EmojiResType.IMAGE -> {
                        Glide.with(itemView.context)
                                .load(emojiUri)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.emoji_sending_item_bg_clicked)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mIvEmoji)
                    }
                    EmojiResType.GIF -> {
                        Glide.with(itemView.context)
                                .load(emojiUri)
                                .asGif()
                                .placeholder(R.drawable.emoji_sending_item_bg_clicked)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mIvEmoji)
                    }
                    else -> Unit
                }
            }
        }
    }
}
