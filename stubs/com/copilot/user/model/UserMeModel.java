// Stand-in for the Copilot cloud SDK (not served by any registry): the answer of fetch-me.
package com.copilot.user.model;

public class UserMeModel {

    private final User user;

    public UserMeModel(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
