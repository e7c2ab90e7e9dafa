/*
 * Immutable profile of a signed-in account. It travels between Android components as a Parcel and
 * is persisted in the app's private SharedPreferences file under keys prefixed by an app name. The
 * nested Creator rebuilds it from either form.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.R;

public class User implements Parcelable {

    private static final String TAG = "User";
    public static final Creator CREATOR = new Creator();

    public static final String ID_KEY = "id";
    public static final String USERNAME_KEY = "username";
    public static final String FULL_NAME_KEY = "fullName";
    public static final String PROFILE_PICTURE_KEY = "profilePicture";

    public final String username;
    public final String fullName;
    public final String profilePicture;
    public final String id; // Qzone doesn't provide an id, so it passes the literal "id"

    public User(String username, String fullName, String profilePicture, String id) {
        this.id = id;
        this.username = username;
        this.fullName = fullName;
        this.profilePicture = profilePicture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them (id, username, fullName,
     * profilePicture); changing one order without the other mixes up the fields.
     */
    private User(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.fullName = in.readString();
        this.profilePicture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.fullName);
        dest.writeString(this.profilePicture);
    }

    /**
     * Keys are the app name joined directly to the suffix, e.g. "qzone" with "username" gives
     * "qzoneusername"; apply writes in the background without blocking.
     */
    public static void saveToPreferences(Context context, User user, String appName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.preferences_file_key), Context.MODE_PRIVATE).edit();

        editor.putString(appName + ID_KEY, user.id);
        editor.putString(appName + USERNAME_KEY, user.username);
        editor.putString(appName + FULL_NAME_KEY, user.fullName);
        editor.putString(appName + PROFILE_PICTURE_KEY, user.profilePicture);

        editor.apply();
    }

    public static class Creator implements Parcelable.Creator {

        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

        /**
         * Returns null unless the picture and id are stored and at least one of username or full
         * name is; when only one name is stored, the other field comes back null.
         */
        public User createFromPreferences(Context context, String appName) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preferences_file_key),Context.MODE_PRIVATE);

            String username = sharedPref.getString(appName + USERNAME_KEY, null);
            String fullName = sharedPref.getString(appName + FULL_NAME_KEY, null);
            if(username == null && fullName == null) return null;
            String profilePicture = sharedPref.getString(appName + PROFILE_PICTURE_KEY, null);
            if(profilePicture == null) return null;
            String id = sharedPref.getString(appName + ID_KEY, null);
            if (id == null)
                return null;
            return  new User(username, fullName, profilePicture, id);
        }

    }
}
