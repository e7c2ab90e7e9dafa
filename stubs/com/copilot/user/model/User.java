// Stand-in for the Copilot cloud SDK (not served by any registry): the signed-in user.
package com.copilot.user.model;

public class User {

    public static class UserInfo {
        private final String firstName;
        private final String lastName;

        public UserInfo(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    private final String email;
    private final UserInfo userInfo;

    public User(String email, UserInfo userInfo) {
        this.email = email;
        this.userInfo = userInfo;
    }

    public String getEmail() {
        return email;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
