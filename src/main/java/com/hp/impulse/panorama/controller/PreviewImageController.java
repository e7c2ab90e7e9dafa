/*
 * Keeps, in a lazily created singleton, the list of PreviewImage entries built from ImageData plus
 * a separate collage preview. setImagesArray fills the list, callers read and edit entries by
 * position, and the mark helpers number the images the user selected. reorderImages re-sorts the
 * list by matching entries on their original content URI. clear resets both the list and the
 * collage to an empty placeholder.
 */
package com.hp.impulse.panorama.controller;

import android.app.Activity;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.StickersMatrix;

import java.util.ArrayList;
import java.util.Collections;

public class PreviewImageController {

    private PreviewImage collagePreviewImage;

    private ArrayList<PreviewImage> previewImages = new ArrayList<>();

    private static PreviewImageController ourInstance;

    public static PreviewImageController getInstance() {
        if(ourInstance == null){
            ourInstance = new PreviewImageController();
        }
        return ourInstance;
    }

    private PreviewImageController() {
        collagePreviewImage = emptyCollagePreview();

    }

    /**
     * Replaces the whole list; clear also resets the collage, and a null list leaves both empty.
     */
    public void setImagesArray(ArrayList<ImageData> datum, boolean isEdit) {
        clear();
        if(datum != null){
            for(ImageData data : datum){
                previewImages.add(new PreviewImage(data, true, isEdit));
            }
        }
    }

    /**
     * For the pre-cut flow, generates a PreviewImage from the final preview bitmap.
     */
    public PreviewImage getPreCutPreviewImage(Activity activity) {
        // Returns null when there is no activity or no ImageData could be built from the final
        // preview bitmap. The result is not added to the list.
        if (activity != null) {
            ImageData imageData = ImageUtil.createImageDataForPreCut(activity, StickersMatrix.getInstance().getFinalPreviewViewBitmap());
            if (imageData != null) {
                return new PreviewImage(imageData, true, false);
            }
        }
        return null;
    }

    /**
     * Placeholder collage whose ImageData gets null for both constructor arguments. The
     * constructor and clear both use it.
     */
    private PreviewImage emptyCollagePreview() {
        ImageData data = new ImageData(null, null);
        return new PreviewImage(data, true, false);
    }

    public void clear() {
        previewImages.clear();
        collagePreviewImage = emptyCollagePreview();
    }

    public int getSize() {
        return previewImages.size();
    }

    /**
     * Returns the live list, so changes a caller makes to it change the controller's contents.
     */
    public ArrayList<PreviewImage> getAllImages() {
        return previewImages;
    }

    /**
     * The position must be a valid list index, or ArrayList throws IndexOutOfBoundsException.
     */
    public void updateCurrentPicture(String uri, int mCurrentPicture) {
        PreviewImage previewImage = previewImages.get(mCurrentPicture);
        previewImage.setUri(uri);
        previewImage.setEdited(true);
    }

    public PreviewImage get(int mCurrentPicture) {
        return previewImages.get(mCurrentPicture);
    }

    public PreviewImage getCollagePreviewImage(){
        return collagePreviewImage;
    }

    public void setCollagePreviewImage(PreviewImage collagePreviewImage) {
        this.collagePreviewImage = collagePreviewImage;
        // The argument must be non-null, because it is flagged as edited right after being stored.
        collagePreviewImage.setEdited(true);
    }

    /**
     * Update the selectionIndex field for marked images
     */
    public void updateMarkedImagesIndexes(){
        // Numbers marked images from 1 in list order, so marks at positions 0, 2 and 5 become 1, 2
        // and 3. Unmarked images keep their old selection index.
        ArrayList<PreviewImage> markedImages = getMarkedImages();
        for(int i=0; i< markedImages.size(); i++){
            markedImages.get(i).getImageData().setSelectionIndex(i+1);
        }
    }

    /**
     * Get the list of images marked by user
     */
    public ArrayList<PreviewImage> getMarkedImages(){
        ArrayList<PreviewImage> markedImages = new ArrayList<>();
        for(PreviewImage previewImage : previewImages){
            if(previewImage.isMarked()){
                markedImages.add(previewImage);
            }
        }
        return markedImages;
    }

    public int getAmountMarkedImages() {
        int amount = 0;
        for(int i = 0; i < previewImages.size(); i++){
            if(previewImages.get(i).isMarked()){
                amount++;
            }
        }
        return amount;
    }

    public void unmarkEditedImages() {
        for(PreviewImage previewImage : previewImages){
            previewImage.setEdited(false);
        }
    }

    // Compares the given list with the current images by original content URI
    public boolean isDataListEquals(ArrayList<ImageData> data) {
        // Null input gives false, and so does a size difference. Otherwise URIs are compared pair
        // by pair until the first mismatch, and two empty lists count as equal.
        boolean isEquals = true;
        if(data != null){
            if(data.size() != previewImages.size()){
                isEquals = false;
            }else{
                for(int i = 0; i < previewImages.size() && i < data.size() && isEquals ; i++){
                    if(previewImages.get(i).getImageData().getOriginalContentUri().compareTo(data.get(i).getOriginalContentUri()) == 0){
                        isEquals = true;
                    }else{
                        isEquals = false;
                    }
                }
            }
        }else{
            isEquals =  false;
        }

        return isEquals;
    }


    /**
     * Update the original index of each image using the data array,
     * then sort the images by those indexes,
     * then update the selection index of marked images.
     *
     * @param data images carrying the new original indexes
     */
    public void reorderImages(ArrayList<ImageData> data) {
        for(ImageData imageData : data){
            //Look into Array for PreviewImage that matches and update index.
            for(PreviewImage mPreviewImage : this.previewImages){
                // The first entry with the same URI takes the new index. Entries with no match in
                // data keep their old index.
                if(imageData.getOriginalContentUri().equals(mPreviewImage.getImageData().getOriginalContentUri())){
                    //Set new index to object.
                    mPreviewImage.getImageData().setOriginalIndex(imageData.getOriginalIndex());
                    break;
                }
            }
        }
        //Sort Array
        Collections.sort(previewImages, (o1, o2) -> o1.getImageData().getOriginalIndex() - o2.getImageData().getOriginalIndex());

        //Update selection index of marked images
        int i = 0;
        // Unlike updateMarkedImagesIndexes, every entry gets the running count of marked entries
        // so far, so marked, unmarked, marked yields 1, 1, 2.
        for (PreviewImage mPreviewImage: previewImages){
            if(mPreviewImage.isMarked()){
                i++;
            }
            mPreviewImage.getImageData().setSelectionIndex(i);
        }
    }
}
