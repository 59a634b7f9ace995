package com.lanterio.trovogration.connection.trovo;

/**
 * Identifies a user by channel id, user id, user name and nickname.
 */
public class UserInfo {
    public String channelId;
    public String userId;
    public String userName;
    public String nickName;
}
