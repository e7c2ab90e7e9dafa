/*
 * List item holder for the photo-fix tool in the editor's tool list. Its icon reflects
 * PhotoFixSettings.enabled, which it reads from the inherited stateHandler. A tap on the content
 * toggles that flag and asks the list to rebind, which refreshes the icon.
 */
package com.hp.impulse.panorama.view.editor

import android.view.View
import com.hp.impulse.panorama.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.widgets.ImageSourceView

/**
 * A data source view holder for the [PhotoFixToolItem]. Holds the [ImageSourceView] and a
 * [View] content holder.
 */
internal class PhotoFixViewHolder(itemView: View) : DataSourceListAdapter.DataSourceViewHolder<PhotoFixToolItem, Void>(itemView), View.OnClickListener {

    private val contentHolder: View = itemView.findViewById(ly.img.android.pesdk.ui.sticker.R.id.contentHolder)
    private val imageSourceView: ImageSourceView = itemView.findViewById(ly.img.android.pesdk.ui.sticker.R.id.image)
    /**
     * Reads from the stateHandler inherited from the base holder, so every holder shares the
     * editor's single settings instance.
     */
    private val photoFixSettings = stateHandler[PhotoFixSettings::class]


    init {
        contentHolder.setOnClickListener(this)
    }

    /**
     * The item argument is ignored. The icon depends only on the current enabled state.
     */
    override fun bindData(item: PhotoFixToolItem?) {
        imageSourceView.setImageResource(if(photoFixSettings.enabled) R.drawable.photofix_on else R.drawable.ic_photofix_off)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    /** On click listener for the view holder interactions. */
    override fun onClick(view: View) {
        photoFixSettings.toggleState()
        // Without this invalidation the icon would keep showing the old state until the list
        // rebinds for some other reason.
        dispatchInvalidate()

    }
}
