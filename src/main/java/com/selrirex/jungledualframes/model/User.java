/*
 * A plain holder of one string; DatabaseHelper.addUser stores whatever getUserServerID returns.
 */
package com.selrirex.jungledualframes.model;

/**
 * A registered user, known by the id the server gave the account.
 */
public class User {
    private String userServerID;

    public String getUserServerID() {
        return userServerID;
    }

    public void setUserServerID(String userServerID) {
        this.userServerID = userServerID;
    }
}
