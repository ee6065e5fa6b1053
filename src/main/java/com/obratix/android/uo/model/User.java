/*
 * Mutable holder for a signed-in account; the constructor arguments are assigned in order to
 * userID, channelUID, channelToken and channelUName.
 */
package com.obratix.android.uo.model;

/**
 * 登录用户：SDK 的 open id（userID）和渠道账号信息。
 */
public class User {

    public String userID;
    public String channelUID;
    public String channelToken;
    public String channelUName;

    public User(String uid, String cuid, String ctoken, String cuname) {
        this.userID = uid;
        this.channelUID = cuid;
        this.channelToken = ctoken;
        this.channelUName = cuname;
    }
}
