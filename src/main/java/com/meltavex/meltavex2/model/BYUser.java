package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * The user of this device: the credentials the app logs in with, the id the server gave, whether the account is anonymous, and the version of the legal terms accepted.
 */
public class BYUser implements Serializable {

    private long userId;
    private String username;
    private String password;
    private String cloudId;
    private boolean anonymous;
    private int acceptedLegalVersion;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getAcceptedLegalVersion() {
        return acceptedLegalVersion;
    }

    public void setAcceptedLegalVersion(int acceptedLegalVersion) {
        this.acceptedLegalVersion = acceptedLegalVersion;
    }
}
