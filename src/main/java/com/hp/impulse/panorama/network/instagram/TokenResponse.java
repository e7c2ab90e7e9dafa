/*
 * Gson model for a token reply, mapping the JSON keys access_token and user_id onto two public
 * string fields.
 */
package com.hp.impulse.panorama.network.instagram;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("access_token")
    @Expose
    public String accessToken;
    @SerializedName("user_id")
    @Expose
    public String userId;

}
