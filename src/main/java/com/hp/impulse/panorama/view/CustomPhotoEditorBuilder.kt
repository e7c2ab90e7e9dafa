/*
 * Builds the launch intent for CustomPhotoEditorActivity on top of the image editor's ImgLyIntent
 * base. It can start the editor from an Activity, a platform Fragment or an AndroidX Fragment, and
 * it exposes the built Intent.
 */
package com.hp.impulse.panorama.view

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.activity.ImgLyIntent
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * The activity is passed to the base intent together with the editor activity class that will be
 * launched.
 */
class CustomPhotoEditorBuilder(activity: Activity) : ImgLyIntent(
    activity,
    CustomPhotoEditorActivity::class.java
) {
    /**
     * Every launch overload wraps its caller in a ResultDelegator and passes
     * NEEDED_EDITOR_PERMISSIONS to the same base method, so the three overloads launch the editor
     * in the same way.
     */
    override fun startActivityForResult(context: Activity, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)
    }

    override fun startActivityForResult(context: Fragment, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)
    }

    /**
     * This overload is an added method, not an override, because it takes an AndroidX Fragment.
     */
    fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)

    }

    /**
     * Returns this with the subclass type, so chained builder calls keep access to getIntentData.
     */
    override fun setSettingsList(settingsList: SettingsList): CustomPhotoEditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    fun getIntentData(): Intent {
        return intent
    }
}
