// Stand-in for the Copilot cloud SDK (not served by any registry): the account state the service would keep:
// users, the signed-in session and each user's things, kept in SharedPreferences once Copilot.setup gave a
// Context, else in memory. Also the password policy and the app versions the service announces.
package com.copilot.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.copilot.authentication.model.validation.PasswordRule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CloudState {

    static final Object LOCK = new Object();

    private static final String PREFS_NAME = "copilot_stand_in";
    private static final String KEY_STATE = "state";

    static Context context;
    private static SharedPreferences prefs;
    private static JSONObject state = new JSONObject();

    static List<PasswordRule> passwordPolicy = new ArrayList<>(Arrays.asList(
            new PasswordRule(PasswordRule.PasswordRuleId.MinimumLength, 8),
            new PasswordRule(PasswordRule.PasswordRuleId.Complexity_MinimumLowerCase, 1),
            new PasswordRule(PasswordRule.PasswordRuleId.Complexity_MinimumUpperCase, 1)));

    /** Null means "the installed version". */
    static String newestVersion;
    static String lowestSupportedVersion;

    private CloudState() {
    }

    static void attach(Context appContext) {
        synchronized (LOCK) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            try {
                state = new JSONObject(prefs.getString(KEY_STATE, "{}"));
            } catch (JSONException e) {
                state = new JSONObject();
            }
        }
    }

    static void save() {
        if (prefs != null) {
            prefs.edit().putString(KEY_STATE, state.toString()).apply();
        }
    }

    static JSONObject section(String name) {
        JSONObject section = state.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            put(state, name, section);
        }
        return section;
    }

    static JSONObject users() {
        return section("users");
    }

    /** The signed-in user's record, or null. */
    static JSONObject sessionUser() {
        String id = state.optString("session", null);
        return id == null ? null : users().optJSONObject(id);
    }

    static String sessionId() {
        return sessionUser() == null ? null : state.optString("session");
    }

    static void setSession(String userId) {
        if (userId == null) {
            state.remove("session");
        } else {
            put(state, "session", userId);
        }
    }

    /** The things of one user, keyed by physical id. */
    static JSONObject things(String userId) {
        JSONObject all = section("things");
        JSONObject mine = all.optJSONObject(userId);
        if (mine == null) {
            mine = new JSONObject();
            put(all, userId, mine);
        }
        return mine;
    }

    /** The user who has this thing, or null. */
    static String ownerOf(String physicalId) {
        JSONObject all = section("things");
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            String userId = it.next();
            JSONObject mine = all.optJSONObject(userId);
            if (mine != null && mine.has(physicalId)) {
                return userId;
            }
        }
        return null;
    }

    static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    static boolean meetsPolicy(String password) {
        for (PasswordRule rule : passwordPolicy) {
            if (!rule.isValid(password)) {
                return false;
            }
        }
        return true;
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
