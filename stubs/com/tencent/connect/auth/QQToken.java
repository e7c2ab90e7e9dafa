// Stand-in for the Tencent QQ / Qzone SDK (not served by any registry): the QQ session: access token, open id and expiry.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException | NullPointerException e) {
            seconds = 0;
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** The time the session ends (epoch milliseconds). */
    public long getExpireTimeInSecond() {
        return expireTimeMillis;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null && !openId.isEmpty()
                && System.currentTimeMillis() < expireTimeMillis;
    }
}
