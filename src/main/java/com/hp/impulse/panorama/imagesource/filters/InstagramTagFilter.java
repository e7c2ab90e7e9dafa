/*
 * Keeps only the images whose caption contains the stored hashtag as one whole
 * whitespace-separated word, compared without regard to case.
 */
package com.hp.impulse.panorama.imagesource.filters;

import com.hp.impulse.panorama.imagesource.ImageData;

import java.util.ArrayList;
import java.util.List;

public class InstagramTagFilter {
    final String tag;

    public InstagramTagFilter(String tag){
        // A missing leading # is added, so "sunset" and "#sunset" build the same filter; tag must
        // not be null.
        if(!tag.startsWith("#")){
            this.tag = "#"+tag;
        }else{
            this.tag = tag;
        }
    }

    public List<ImageData> filter(List<ImageData> unFilteredList){
        List<ImageData> filteredList = new ArrayList<>();
        for(ImageData imageData:unFilteredList){
            String caption= imageData.getCaption();
            boolean hasTag = false;
            if(caption!=null){
                String[] words=caption.split("\\s+");

                for (String word : words) {

                    // Only a whole word matches, so "#Sunset" counts but "#sunset," or "#sunsets"
                    // does not.
                    if (word.trim().equalsIgnoreCase(tag.toLowerCase().trim())) {
                        hasTag = true;
                        break;
                    }
                }
            }

            if(hasTag){
                filteredList.add(imageData);
            }
        }
        return filteredList;
    }



}
