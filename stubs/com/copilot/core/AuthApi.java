// Stand-in for the Copilot cloud SDK (not served by any registry): sign-up (with email and password or anonymous),
// log-in (with email and password or silently, while a session is kept) and log-out.
package com.copilot.core;

import com.copilot.authentication.model.enums.LoginError;
import com.copilot.authentication.model.enums.LoginSilentlyError;
import com.copilot.authentication.model.enums.LogoutError;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.authentication.model.enums.SignupError;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Every request here is answered from CloudState on the device, so none of them ever fails with
 * ConnectivityError, which the real SDK returns when its service cannot be reached.
 */
public class AuthApi {

    public SignupBuilder signup() {
        return new SignupBuilder();
    }

    public LoginBuilder login() {
        return new LoginBuilder();
    }

    public Request.Builder<Void, LogoutError> logout() {
        return new Request.Builder<>(() -> {
            CloudState.setSession(null);
            CloudState.save();
            return Request.ok(null);
        });
    }

    public static class SignupBuilder {
        public SignupBuilder withNoGdprConsentRequired() {
            return this;
        }

        public Request.Builder<Void, SignupAnonymouslyError> anonymously() {
            return new Request.Builder<>(() -> {
                String id = "anonymous:" + UUID.randomUUID();
                JSONObject user = new JSONObject();
                CloudState.put(user, "anonymous", true);
                CloudState.put(CloudState.users(), id, user);
                CloudState.setSession(id);
                CloudState.save();
                return Request.ok(null);
            });
        }

        public Request.Builder<Void, SignupError> withEmailPassword(String email, String password, String firstName, String lastName) {
            return new Request.Builder<>(() -> {
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    return Request.fail(SignupError.InvalidParameters);
                }
                if (!CloudState.isEmail(email)) {
                    return Request.fail(SignupError.InvalidEmail);
                }
                if (!CloudState.meetsPolicy(password)) {
                    return Request.fail(SignupError.PasswordPolicyViolation);
                }
                String id = email.toLowerCase(Locale.ROOT);
                if (CloudState.users().has(id)) {
                    return Request.fail(SignupError.UserAlreadyExists);
                }
                CloudState.put(CloudState.users(), id, registeredUser(email, password, firstName, lastName));
                CloudState.setSession(id);
                CloudState.save();
                return Request.ok(null);
            });
        }
    }

    public static class LoginBuilder {
        public Request.Builder<Void, LoginError> withEmailPassword(String email, String password) {
            return new Request.Builder<>(() -> {
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    return Request.fail(LoginError.InvalidParameters);
                }
                String id = email.toLowerCase(Locale.ROOT);
                JSONObject user = CloudState.users().optJSONObject(id);
                if (user == null || !password.equals(user.optString("password"))) {
                    return Request.fail(LoginError.Unauthorized);
                }
                CloudState.setSession(id);
                CloudState.save();
                return Request.ok(null);
            });
        }

        public Request.Builder<Void, LoginSilentlyError> silently() {
            return new Request.Builder<>(() -> CloudState.sessionUser() != null
                    ? Request.ok(null) : Request.fail(LoginSilentlyError.RequiresRelogin));
        }
    }

    static JSONObject registeredUser(String email, String password, String firstName, String lastName) {
        JSONObject user = new JSONObject();
        CloudState.put(user, "email", email);
        CloudState.put(user, "password", password);
        CloudState.put(user, "firstName", firstName == null ? "" : firstName);
        CloudState.put(user, "lastName", lastName == null ? "" : lastName);
        return user;
    }
}
