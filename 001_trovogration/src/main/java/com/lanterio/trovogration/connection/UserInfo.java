/*
 * Holds a user's id, name, nickname and channel id as plain public string fields.
 */
package com.lanterio.trovogration.connection;

public class UserInfo
{
    public String userId;
    public String userName;
    public String nickName;
    public String channelId;
}
