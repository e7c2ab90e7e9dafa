/*
 * Keeps one class-to-accessor map for the editor SDK and this app by reusing the SDK core map
 * object, and fills it the first time this class is initialized. Its static block first forces
 * each SDK module's own accessor-map class to initialize. It then adds five entries, each pairing
 * an app view, activity or load-operation class with its matching $…_EventAccessor class.
 */
package com.hp.impulse.panorama.events;

import java.util.HashMap;

/**
 * Registers the event accessors of this app in the shared accessor map of the editor SDK.
 */
@SuppressWarnings("all")
public final class $EventAccessorMap {

    /**
     * This is the same HashMap instance as the SDK core map, not a copy, so an entry put through
     * either field can be read through the other.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // Touch every SDK module map so that its static registrations run first
        ly.img.android.pesdk.ui.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.focus.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.camera.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        // The core map class is already initialized by the time this runs, because the field
        // initializer above reads its static field before the static block starts, so this access
        // triggers nothing new.
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.sticker.events.$EventAccessorMap.classAccessorsMap.size();

        // These puts run only after every module class above has initialized, and each one
        // replaces any earlier value stored under the same key.
        classAccessorsMap.put(com.hp.impulse.panorama.view.editor.RoxLoadOperationWithPhotoFix.class, com.hp.impulse.panorama.view.editor.$RoxLoadOperationWithPhotoFix_EventAccessor.class);
        classAccessorsMap.put(com.hp.impulse.panorama.view.editor.ImglyBackCancelButton.class, com.hp.impulse.panorama.view.editor.$ImglyBackCancelButton_EventAccessor.class);
        classAccessorsMap.put(com.hp.impulse.panorama.view.HPImgLyProgressView.class, com.hp.impulse.panorama.view.$HPImgLyProgressView_EventAccessor.class);
        classAccessorsMap.put(com.hp.impulse.panorama.view.editor.ImglyPrintSaveButton.class, com.hp.impulse.panorama.view.editor.$ImglyPrintSaveButton_EventAccessor.class);
        classAccessorsMap.put(com.hp.impulse.panorama.view.CustomPhotoEditorActivity.class, com.hp.impulse.panorama.view.$CustomPhotoEditorActivity_EventAccessor.class);
    }
}
