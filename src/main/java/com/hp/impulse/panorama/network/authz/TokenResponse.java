/*
 * Holds the fields of an OAuth2 token reply, filled by Gson from the JSON keys named in each
 * annotation; the getters only read them back.
 */
package com.hp.impulse.panorama.network.authz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OAuth2 token answer of the HP token service.
 */
public class TokenResponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    /**
     * A primitive, so a reply without expires_in leaves it at 0 rather than null.
     */
    @SerializedName("expires_in")
    @Expose
    private long expiresIn;

    @SerializedName("scope")
    @Expose
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * @return lifetime of the token in seconds
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }
}
