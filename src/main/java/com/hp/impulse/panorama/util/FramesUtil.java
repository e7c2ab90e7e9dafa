/*
 * Turns the frame categories held by CloudAssetsDbHelper into FrameConfigSprocket entries for the
 * image editor. Only categories and frames that pass AssetFilterUtil for the OS locale, the
 * adjusted app version and, in most paths, the given device are kept. Each builder walks
 * categories and then frames in order and makes a frame id from the asset file name without its
 * extension. The "_H_" marker in that id separates landscape from portrait and is used to find an
 * already added counterpart whose group id is reused. The FramesFromCloudAssets result carries the
 * built list plus a running group counter, so a caller can feed its lastGroupId into the next
 * call. The 3by2 and 3by4 builders also write a rotated copy of each asset next to the original.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.Frame;
import com.hp.impulse.panorama.cloudAssets.FrameCategory;
import com.hp.impulse.panorama.cloudAssets.FrameConfigSprocket;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;

public class FramesUtil {
    private static final String HORIZONTAL_INDICATOR = "_H_";
    /**
     * Supplies the crop name strings, the resources for the OS locale and the app version; every
     * builder reads it on each call.
     */
    private Context context;


    /**
     * Result of one build pass: the frames in the order they were added and the next free group
     * id. As a non-static inner class, each instance keeps a reference to the FramesUtil that
     * created it.
     */
    public class FramesFromCloudAssets{
        /**
         * Next group id to hand out. Builders read it for a frame with no counterpart and then
         * increment it, so after a pass it equals the start value plus the number of new groups.
         */
        public int lastGroupId = 0;
        private ArrayList<FrameConfigSprocket> frames = new ArrayList<>();
        public FramesFromCloudAssets(int lastGroupId){
            this.lastGroupId = lastGroupId;
        }

        public void addFrame(FrameConfigSprocket frame){
            Log.d("SPROCKET_LOG", "FramesFromCloudAssets:addFrame:" + frame.getId());
            frames.add(frame);
        }

        /**
         * Returns the live list, not a copy; the builders search it for counterparts while they
         * are still adding to it.
         */
        public ArrayList<FrameConfigSprocket> getFrames(){
            return frames;
        }
    }

    public FramesUtil(Context context) {
        this.context = context;

    }


    /**
     * Builds with the canvas-sized aspects from ApplicationController, portrait as width by height
     * and landscape with the two swapped. Both aspects carry the 3:2 crop name.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets(List<FrameCategory> categories, int lastGroupId, SprocketDevice sprocketDevice) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);

        CropAspectAsset cropAspectAsset = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), ApplicationController.canvas_width, ApplicationController.canvas_height, true);
        CropAspectAsset cropAspectAsset2 = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), ApplicationController.canvas_height, ApplicationController.canvas_width, true);
        // Read once per call, so every frame in the pass is filtered against the same locale and
        // version.
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);


        for (FrameCategory category : categories) {

            // A category that fails the filter drops all of its frames, whatever their own filter
            // result.
            if(AssetFilterUtil.isAssetFiltered(category, currentLocale, appVersion, sprocketDevice)) {

                for (Frame frame : category.getFrames()) {

                    if(AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, sprocketDevice)) {

                        String thumbnailPath = frame.getThumbPath();
                        String assetPath = frame.getAssetPath();

                        BitmapFactory.decodeFile(assetPath);
                        String fileName = frame.getAssetImageFileName();
                        // This extension-less name is the frame id, and it is what findFrameFromId
                        // compares against.
                        fileName = FileUtil.getFileNameWithoutExtension(fileName);

                        CropAspectAsset cropAspect = cropAspectAsset;
                        final String LANDSCAPE_INDICATOR = "_H_";
                        String reverseLandscapeFileName = null;
                        // A name holding "_H_" is the landscape variant. Its counterpart is the
                        // name with every "_H_" removed, so "x_H_01" gives "x01", and it takes the
                        // swapped aspect.
                        if (fileName.contains(LANDSCAPE_INDICATOR)) {
                            reverseLandscapeFileName = fileName.replace(LANDSCAPE_INDICATOR, "");
                            cropAspect = cropAspectAsset2;
                        } else {
                            // Otherwise the counterpart inserts "_H_" before the last underscore,
                            // which is kept: "x_01" gives "x_H__01". A name with no underscore has
                            // no counterpart and always starts a new group.
                            int insertIndex = fileName.lastIndexOf("_");
                            if (insertIndex >= 0)
                                reverseLandscapeFileName = fileName.substring(0, insertIndex) + "_H_" + fileName.substring(insertIndex);
                        }

                        //find the reverse landscape frame, use it group id
                        FrameAsset reverseLandscapeFrame = null;
                        if (reverseLandscapeFileName != null) {
                            // Only frames added earlier in this pass are searched. A pair
                            // therefore shares a group only when the second one is met after the
                            // first, and the first never looks again.
                            reverseLandscapeFrame = findFrameFromId(reverseLandscapeFileName, framesFromCloudAssets.getFrames());
                        }

                        int groupId;
                        if (reverseLandscapeFrame != null) {
                            groupId = reverseLandscapeFrame.getGroupId();//find the group id
                        } else {
                            // The counter lives in the result, so the next frame and any caller
                            // chaining calls both see the advance.
                            groupId = framesFromCloudAssets.lastGroupId;//add a new group id
                            framesFromCloudAssets.lastGroupId++;
                        }

                        if (thumbnailPath != null && assetPath != null) {
                            File thumbFile = new File(thumbnailPath);
                            File assetFile = new File(assetPath);
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, ImageSource.create(thumbFile), ImageSource.create(assetFile), cropAspect, groupId, false).build());
                        }
                        else {
                            // Placeholder entry with null image sources and the last builder flag
                            // set to true, added so the frame still keeps its id and group.
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, null, null, cropAspect, groupId, true).build());
                        }


                    }
                }
            }
        }


        return framesFromCloudAssets;
    }

    /**
     * Same walk as the overload above, but with fixed 793 by 972 and 972 by 793 aspects labelled
     * 3:4 and 4:3, and groupSuffix appended to every id.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets(List<FrameCategory> categories, int lastGroupId, SprocketDevice sprocketDevice, String groupSuffix) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);

        CropAspectAsset cropAspectAsset = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 793, 972, true);
        CropAspectAsset cropAspectAsset2 = new CropAspectAsset(context.getString(R.string.imgly_crop_name_4_3), 972, 793, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);


        for (FrameCategory category : categories) {

            if(AssetFilterUtil.isAssetFiltered(category, currentLocale, appVersion, sprocketDevice)) {

                for (Frame frame : category.getFrames()) {

                    if(AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, sprocketDevice)) {

                        String thumbnailPath = frame.getThumbPath();
                        String assetPath = frame.getAssetPath();

                        String fileName = frame.getAssetImageFileName();
                        fileName = FileUtil.getFileNameWithoutExtension(fileName);
                        // The suffix is appended before the "_H_" test and the counterpart name
                        // are worked out. With suffix "_s", "x_01_s" inserts the marker before the
                        // suffix and gives "x_01_H__s".
                        fileName += groupSuffix;
                        CropAspectAsset cropAspect = cropAspectAsset;

                        final String LANDSCAPE_INDICATOR = "_H_";
                        String reverseLandscapeFileName = null;
                        if (fileName.contains(LANDSCAPE_INDICATOR)) {
                            reverseLandscapeFileName = fileName.replace(LANDSCAPE_INDICATOR, "");
                            cropAspect = cropAspectAsset2;
                        } else {
                            int insertIndex = fileName.lastIndexOf("_");
                            if (insertIndex >= 0)
                                reverseLandscapeFileName = fileName.substring(0, insertIndex) + "_H_" + fileName.substring(insertIndex);
                        }

                        //find the reverse landscape frame, use it group id
                        FrameAsset reverseLandscapeFrame = null;
                        if (reverseLandscapeFileName != null) {
                            reverseLandscapeFrame = findFrameFromId(reverseLandscapeFileName, framesFromCloudAssets.getFrames());
                        }

                        int groupId;
                        if (reverseLandscapeFrame != null) {
                            groupId = reverseLandscapeFrame.getGroupId();//find the group id
                        } else {
                            groupId = framesFromCloudAssets.lastGroupId;//add a new group id
                            framesFromCloudAssets.lastGroupId++;
                        }


                        if (thumbnailPath != null && assetPath != null) {
                            File thumbFile = new File(thumbnailPath);
                            File assetFile = new File(assetPath);
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, ImageSource.create(thumbFile), ImageSource.create(assetFile), cropAspect, groupId, false).build());
                        }
                        else {
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, null, null, cropAspect, groupId, true).build());
                        }


                    }
                }
            }
        }


        return framesFromCloudAssets;
    }

    /**
     * Builds 3:2 frames with groupSuffix on each id and replaces each asset with a copy rotated 90
     * degrees, which is written once and reused on later calls.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets3by2(List<FrameCategory> categories, int lastGroupId, SprocketDevice sprocketDevice, String groupSuffix) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);

        CropAspectAsset cropAspectAsset = new CropAspectAsset(context.getString(R.string.imgly_crop_name_2_3), ApplicationController.canvas_width, ApplicationController.canvas_height, true);
        CropAspectAsset cropAspectAsset2 = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), ApplicationController.canvas_height, ApplicationController.canvas_width, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);


        for (FrameCategory category : categories) {

            if(AssetFilterUtil.isAssetFiltered(category, currentLocale, appVersion, sprocketDevice)) {

                for (Frame frame : category.getFrames()) {

                    if(AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, sprocketDevice)) {

                        String thumbnailPath = frame.getThumbPath();
                        String assetPath = frame.getAssetPath();

                        String fileName = frame.getAssetImageFileName();
                        fileName = FileUtil.getFileNameWithoutExtension(fileName);
                        fileName += groupSuffix;

                        final String LANDSCAPE_INDICATOR = "_H_";
                        String reverseLandScapeFileName = null;
                        // The defaults are reversed here: names without "_H_" start with the
                        // height-by-width aspect, and "_H_" names take the width-by-height 2:3
                        // one.
                        CropAspectAsset cropAspect = cropAspectAsset2;
                        if (fileName.contains(LANDSCAPE_INDICATOR)) {
                            reverseLandScapeFileName = fileName.replace(LANDSCAPE_INDICATOR, "");
                            cropAspect = cropAspectAsset;
                        } else {
                            int insertIndex = fileName.lastIndexOf("_");
                            if (insertIndex >= 0) {
                                reverseLandScapeFileName = fileName.substring(0, insertIndex) + "_H_" + fileName.substring(insertIndex);
                            }

                        }

                        //find the reverse landscape frame, use it group id
                        FrameAsset reverseLandScapeFrame = null;
                        if (reverseLandScapeFileName != null) {
                            reverseLandScapeFrame = findFrameFromId(reverseLandScapeFileName, framesFromCloudAssets.getFrames());
                        }

                        int groupId;
                        if (reverseLandScapeFrame != null) {
                            groupId = reverseLandScapeFrame.getGroupId();//find the group id
                        } else {
                            groupId = framesFromCloudAssets.lastGroupId;//add a new group id
                            framesFromCloudAssets.lastGroupId++;
                        }


                        // store a rotated copy of the asset next to the original, named after the frame id
                        if (assetPath != null && !TextUtils.isEmpty(assetPath)) {
                            File assetFile = new File(assetPath);
                            // The copy sits in the asset's directory and is named after the id
                            // plus ".jpg"; because the id includes groupSuffix, each suffix gets
                            // its own copy.
                            File newAssetFile = new File(assetFile.getParent() + File.separator + fileName + ".jpg");
                            // An existing copy is reused without checking its content, so a
                            // changed source asset is not rotated again while the old copy
                            // remains.
                            if (!newAssetFile.exists()) {
                                try {
                                    Bitmap newBitmap;
                                    Bitmap bitmap = BitmapFactory.decodeFile(assetPath);
                                    assetPath = newAssetFile.getAbsolutePath();

                                    Matrix matrix = new Matrix();
                                    // postRotate(90) turns the image a quarter turn clockwise, and
                                    // createBitmap with this matrix swaps width and height, so 600
                                    // by 400 becomes 400 by 600.
                                    matrix.postRotate(90);
                                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    try {
                                        FileOutputStream out = new FileOutputStream(newAssetFile);
                                        // Written as PNG; the quality value 100 is ignored for
                                        // PNG, which is lossless.
                                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.flush();
                                        out.close();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    // Any failure is only printed, including a null bitmap when
                                    // the asset cannot be decoded; the frame is still added below.
                                    e.printStackTrace();
                                }

                            }
                            else {
                                // A copy from an earlier call exists, so the frame points at it
                                // without decoding anything.
                                assetPath = newAssetFile.getAbsolutePath();
                            }

                        }

                        if (thumbnailPath != null && assetPath != null) {
                            File thumbFile = new File(thumbnailPath);
                            File assetFile = new File(assetPath);

                            // Frames with both paths always get cropAspectAsset2, whatever their
                            // name; cropAspect only reaches the placeholder branch.
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, ImageSource.create(thumbFile), ImageSource.create(assetFile), cropAspectAsset2, groupId, false).build());
                        }
                        else {
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, null, null, cropAspect, groupId, true).build());
                        }


                    }

                }
            }
        }


        return framesFromCloudAssets;
    }

    /**
     * Same as the 3by2 builder, rotated copies included, but with fixed 793 by 972 and 972 by 793
     * aspects, both labelled 3:4. Names without "_H_" start with the 793 by 972 one.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets3by4(List<FrameCategory> categories, int lastGroupId, SprocketDevice sprocketDevice, String groupSuffix) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);

        CropAspectAsset cropAspectAsset = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 793, 972, true);
        CropAspectAsset cropAspectAsset2 = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 972, 793, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);


        for (FrameCategory category : categories) {

            if(AssetFilterUtil.isAssetFiltered(category, currentLocale, appVersion, sprocketDevice)) {

                for (Frame frame : category.getFrames()) {

                    if(AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, sprocketDevice)) {

                        String thumbnailPath = frame.getThumbPath();
                        String assetPath = frame.getAssetPath();

                        String fileName = frame.getAssetImageFileName();
                        fileName = FileUtil.getFileNameWithoutExtension(fileName);
                        fileName += groupSuffix;

                        final String LANDSCAPE_INDICATOR = "_H_";
                        String reverseLandScapeFileName = null;
                        CropAspectAsset cropAspect = cropAspectAsset;
                        if (fileName.contains(LANDSCAPE_INDICATOR)) {
                            reverseLandScapeFileName = fileName.replace(LANDSCAPE_INDICATOR, "");
                            cropAspect = cropAspectAsset2;
                        } else {
                            int insertIndex = fileName.lastIndexOf("_");
                            if (insertIndex >= 0) {
                                reverseLandScapeFileName = fileName.substring(0, insertIndex) + "_H_" + fileName.substring(insertIndex);
                            }

                        }

                        //find the reverse landscape frame, use it group id
                        FrameAsset reverseLandScapeFrame = null;
                        if (reverseLandScapeFileName != null) {
                            reverseLandScapeFrame = findFrameFromId(reverseLandScapeFileName, framesFromCloudAssets.getFrames());
                        }

                        int groupId;
                        if (reverseLandScapeFrame != null) {
                            groupId = reverseLandScapeFrame.getGroupId();//find the group id
                        } else {
                            groupId = framesFromCloudAssets.lastGroupId;//add a new group id
                            framesFromCloudAssets.lastGroupId++;
                        }


                        // store a rotated copy of the asset next to the original, named after the frame id
                        if (assetPath != null && !TextUtils.isEmpty(assetPath)) {
                            File assetFile = new File(assetPath);
                            // The copy name depends only on the directory and the id, so a copy
                            // the 3by2 builder already wrote for the same id is reused here.
                            File newAssetFile = new File(assetFile.getParent() + File.separator + fileName + ".jpg");
                            if (!newAssetFile.exists()) {
                                try {
                                    Bitmap newBitmap;
                                    Bitmap bitmap = BitmapFactory.decodeFile(assetPath);
                                    assetPath = newAssetFile.getAbsolutePath();

                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90);
                                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    try {
                                        FileOutputStream out = new FileOutputStream(newAssetFile);
                                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.flush();
                                        out.close();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            else {
                                assetPath = newAssetFile.getAbsolutePath();
                            }

                        }

                        if (thumbnailPath != null && assetPath != null) {
                            File thumbFile = new File(thumbnailPath);
                            File assetFile = new File(assetPath);

                            // As in the 3by2 builder, complete frames take the 972 by 793 aspect
                            // regardless of their name.
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, ImageSource.create(thumbFile), ImageSource.create(assetFile), cropAspectAsset2, groupId, false).build());
                        }
                        else {
                            framesFromCloudAssets.addFrame(new FrameConfigSprocket.Builder(fileName, null, null, cropAspect, groupId, true).build());
                        }


                    }

                }
            }
        }


        return framesFromCloudAssets;
    }

    /**
     * Builds from the categories the database helper reports as incomplete, continuing group ids
     * from lastGroupId, with the canvas 3:2 aspects.
     */
    public FramesFromCloudAssets getFramesFromIncompleteCloudAssets(int lastGroupId, SprocketDevice sprocketDevice) {
        List<FrameCategory> categories = CloudAssetsDbHelper.getInstance().getIncompleteFrameCategories();

        return getFramesFromCloudAssets(categories, lastGroupId, sprocketDevice);
    }

    /**
     * Builds from the current categories, with group ids starting at 0.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets(SprocketDevice sprocketDevice) {

        List<FrameCategory> categories = CloudAssetsDbHelper.getInstance().getCurrentFrameCategories();

        return getFramesFromCloudAssets(categories, 0, sprocketDevice);
    }

    /**
     * Sends the current categories through the rotating 3by2 builder; passing the previous
     * result's lastGroupId keeps the group ids from colliding.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets3by2(int lastGroupId, SprocketDevice sprocketDevice, String groupSuffix) {

        List<FrameCategory> categories = CloudAssetsDbHelper.getInstance().getCurrentFrameCategories();

        return getFramesFromCloudAssets3by2(categories, lastGroupId, sprocketDevice, groupSuffix);
    }


    /**
     * Adds the frames of the current cloud catalog that the list does not hold yet, cropped to the
     * portrait aspect, or to the landscape aspect for "_H_" frames, with group ids from
     * lastGroupId on.
     *
     * @return the next free group id
     */
    public int addDefaultFrames(ArrayList<FrameAsset> frames, int lastGroupId, CropAspectAsset portraitAsset, CropAspectAsset landscapeAsset) {
        // Filters without a device, unlike the builders, through the locale-and-version overload
        // of isAssetFiltered.
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);
        int groupId = lastGroupId;
        for (FrameCategory category : CloudAssetsDbHelper.getInstance().getCurrentFrameCategories()) {
            if (!AssetFilterUtil.isAssetFiltered(category, currentLocale, appVersion)) {
                continue;
            }
            for (Frame frame : category.getFrames()) {
                String id = FileUtil.getFileNameWithoutExtension(frame.getAssetImageFileName());
                // Ids already in the list are skipped, so repeated calls never add a frame twice.
                // Unlike the builders, frames missing a path are dropped rather than added as
                // placeholders.
                if (!AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion)
                        || frame.getThumbPath() == null || frame.getAssetPath() == null
                        || getFrameConfigIndexById(frames, id) != -1) {
                    continue;
                }
                // Every added frame gets its own group, with no portrait and landscape pairing.
                // For example, lastGroupId 5 with three new frames gives ids 5, 6 and 7 and
                // returns 8.
                CropAspectAsset aspect = id.contains("_H_") ? landscapeAsset : portraitAsset;
                frames.add(new FrameConfigSprocket.Builder(id, ImageSource.create(new File(frame.getThumbPath())),
                        ImageSource.create(new File(frame.getAssetPath())), aspect, groupId++, false).build());
            }
        }
        return groupId;
    }

    /**
     * @return the position of the frame with the given id, -1 if the list holds none
     */
    public static int getFrameConfigIndexById(ArrayList<? extends FrameAsset> frames, String frameId) {
        // Linear scan that returns the first match; entries with a null id never match, and a null
        // frameId matches nothing.
        for (int i = 0; i < frames.size(); i++) {
            String id = frames.get(i).getId();
            if (id != null && id.equals(frameId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getFrameConfigIndexById, but it returns the first matching frame or null; the
     * builders run it against the list they are filling.
     */
    static FrameAsset findFrameFromId(String frameId, ArrayList<? extends FrameAsset> frames) {
        FrameAsset foundFrame = null;

        for (FrameAsset frame : frames) {
            String id = frame.getId();
            if (id != null && id.equals(frameId)) {
                foundFrame = frame;
                break;
            }
        }
        return foundFrame;
    }

}
