// Stand-in for the Copilot cloud SDK (not served by any registry): the signed-in user's profile: fetch, change of
// password, password reset, deletion and turning an anonymous user into a registered one.
package com.copilot.core;

import com.copilot.authentication.model.enums.ChangePasswordError;
import com.copilot.authentication.model.enums.ElevateAnonymousUserError;
import com.copilot.authentication.model.enums.ResetPasswordError;
import com.copilot.user.model.User;
import com.copilot.user.model.UserMeModel;
import com.copilot.user.model.enums.DeleteUserError;
import com.copilot.user.model.enums.FetchMeError;

import org.json.JSONObject;

import java.util.Locale;

public class UserApi {

    public Request.Builder<UserMeModel, FetchMeError> fetchMe() {
        return new Request.Builder<>(() -> {
            JSONObject user = CloudState.sessionUser();
            if (user == null) {
                return Request.fail(FetchMeError.Unauthorized);
            }
            return Request.ok(new UserMeModel(new User(user.optString("email", null),
                    new User.UserInfo(user.optString("firstName", null), user.optString("lastName", null)))));
        });
    }

    public UpdateMeBuilder updateMe() {
        return new UpdateMeBuilder();
    }

    public Request.Builder<Void, ResetPasswordError> resetPassword(String email) {
        return new Request.Builder<>(() -> CloudState.isEmail(email)
                ? Request.ok(null) : Request.fail(ResetPasswordError.InvalidParameters));
    }

    public Request.Builder<Void, DeleteUserError> deleteMe() {
        return new Request.Builder<>(() -> {
            String id = CloudState.sessionId();
            if (id == null) {
                return Request.fail(DeleteUserError.RequiresRelogin);
            }
            CloudState.users().remove(id);
            CloudState.section("things").remove(id);
            CloudState.setSession(null);
            CloudState.save();
            return Request.ok(null);
        });
    }

    public ElevateBuilder elevateAnonymousUser() {
        return new ElevateBuilder();
    }

    public static class UpdateMeBuilder {
        public Request.Builder<Void, ChangePasswordError> withNewPassword(String newPassword, String oldPassword) {
            return new Request.Builder<>(() -> {
                JSONObject user = CloudState.sessionUser();
                if (user == null) {
                    return Request.fail(ChangePasswordError.RequiresRelogin);
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    return Request.fail(ChangePasswordError.InvalidParameters);
                }
                if (oldPassword == null || !oldPassword.equals(user.optString("password"))) {
                    return Request.fail(ChangePasswordError.Unauthorized);
                }
                if (!CloudState.meetsPolicy(newPassword)) {
                    return Request.fail(ChangePasswordError.PasswordPolicyViolation);
                }
                CloudState.put(user, "password", newPassword);
                CloudState.save();
                return Request.ok(null);
            });
        }
    }

    public static class ElevateBuilder {
        public Request.Builder<Void, ElevateAnonymousUserError> withEmailPassword(String email, String password, String firstName, String lastName) {
            return new Request.Builder<>(() -> {
                String anonymousId = CloudState.sessionId();
                if (anonymousId == null) {
                    return Request.fail(ElevateAnonymousUserError.RequiresRelogin);
                }
                if (!CloudState.sessionUser().optBoolean("anonymous")) {
                    return Request.fail(ElevateAnonymousUserError.CannotElevateANonAnonymousUser);
                }
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    return Request.fail(ElevateAnonymousUserError.InvalidParameters);
                }
                if (!CloudState.isEmail(email)) {
                    return Request.fail(ElevateAnonymousUserError.InvalidEmail);
                }
                if (!CloudState.meetsPolicy(password)) {
                    return Request.fail(ElevateAnonymousUserError.PasswordPolicyViolation);
                }
                String id = email.toLowerCase(Locale.ROOT);
                if (CloudState.users().has(id)) {
                    return Request.fail(ElevateAnonymousUserError.UserAlreadyExists);
                }
                // The anonymous account becomes the registered one and keeps its things.
                CloudState.users().remove(anonymousId);
                CloudState.put(CloudState.users(), id, AuthApi.registeredUser(email, password, firstName, lastName));
                JSONObject things = CloudState.section("things").optJSONObject(anonymousId);
                CloudState.section("things").remove(anonymousId);
                if (things != null) {
                    CloudState.put(CloudState.section("things"), id, things);
                }
                CloudState.setSession(id);
                CloudState.save();
                return Request.ok(null);
            });
        }
    }
}
