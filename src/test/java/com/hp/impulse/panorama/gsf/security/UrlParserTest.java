/*
 * Checks that an invite link built by UrlParser carries a token that reads back as the share
 * token, the creation time and the duration, and that a string which is not a token reads as null.
 */
package com.hp.impulse.panorama.gsf.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.hp.impulse.panorama.model.gsf.InternalEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    @Test
    public void inviteLinkCarriesTheAlbumTokenAndDates() {
        InternalEvent event = new InternalEvent();
        event.setShareToken("album-share-token");
        event.setCreationDateUnixTime(1_700_000_000L);
        event.setExpirationDateUnixTime(1_700_086_400L);

        String url = UrlParser.createShareUrl(event);
        assertTrue(url.startsWith("https://share.example/?token="));

        String token = Uri.parse(url).getQueryParameter("token");
        // The third part is the duration, not the end time: 1700086400 − 1700000000 = 86400
        // seconds.
        assertArrayEquals(new String[]{"album-share-token", "1700000000", "86400"}, UrlParser.getStringArrayFromToken(token));
        assertNull(UrlParser.getStringArrayFromToken("not-a-token"));
    }
}
