/*
 * Tracks which message ids have been seen by keeping them as one space-separated string under
 * MESSAGE_LIST_ID in StoreUtil. hasNewMessage reports whether an incoming set holds any id missing
 * from that stored string. saveMessageListToDB replaces the stored string with the given set, so
 * callers check first and save afterwards to mark the set as seen.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class MessageList {

    public static final String MESSAGE_LIST_ID = "message_id_list";

    public static boolean hasNewMessage(Set<String> messageIdSet, Context context) {

        boolean isNewMessage = false;

        // A null or empty set never counts as new.
        if ((null != messageIdSet) && (messageIdSet.size() > 0)) {

            Iterator<String> iterator = messageIdSet.iterator();

            while (iterator.hasNext()) {

                if (!hasMessageId(iterator.next(), context)) {

                    isNewMessage = true;
                    break;
                }
            }
        }

        return (isNewMessage);
    }

    private static boolean hasMessageId(String messageId, Context context) {

        boolean iHasMessage = false;

        // The stored list is re-read and re-split for every id checked.
        ArrayList<String> messageIdList = getMessageIdListFromDB(context);

        for (String iMessageId : messageIdList) {

            // Matching ignores case, so "ABC" and "abc" count as the same id.
            if (messageId.equalsIgnoreCase(iMessageId.trim())) {

                iHasMessage = true;
                break;
            }
        }

        return (iHasMessage);
    }

    private static ArrayList<String> getMessageIdListFromDB(Context context) {

        String messageIdsSpaceDelimited = StoreUtil.getValue(MESSAGE_LIST_ID, "", context);
        ArrayList<String> messageIdArrayList = new ArrayList<String>();

        // A saved "a b " splits into [a, b] because split drops trailing empty strings. An empty
        // stored value gives a single empty entry.
        String[] messageIdArray = messageIdsSpaceDelimited.split(" ");

        for (String messageId : messageIdArray) {
            messageIdArrayList.add(messageId);
        }

        return (messageIdArrayList);
    }

    public static void saveMessageListToDB(Set<String> messageIdSet, Context context) {

        StringBuffer messageIdStringBuffer = new StringBuffer();
        Iterator<String> iterator = messageIdSet.iterator();

        while (iterator.hasNext())
        {
            // Each id is trimmed and followed by one space. Because the space is the separator, an
            // id containing a space is read back as several ids.
            messageIdStringBuffer.append(iterator.next().trim() + " ");
        }

        StoreUtil.savePair(MESSAGE_LIST_ID, messageIdStringBuffer.toString(), context);
    }
}
