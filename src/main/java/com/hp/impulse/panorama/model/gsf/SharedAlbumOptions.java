/*
 * Two album sharing flags read by Gson. A key missing from the JSON leaves its flag at the Java
 * default of false.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedAlbumOptions {

    /*
    {
      "isCollaborative": boolean,
      "isCommentable": boolean
    }
    */

    @Expose
    @SerializedName("isCollaborative")
    private boolean isCollaborative;

    @Expose
    @SerializedName("isCommentable")
    private boolean isCommentable;

    public boolean isCollaborative() {
        return isCollaborative;
    }

    public boolean isCommentable() {
        return isCommentable;
    }
}
