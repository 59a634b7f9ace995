/*
 * User record nested in channel info: ids, names, avatar, premium and chat token as strings, plus
 * a banned flag.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGUserInfo {
    public String id = "";
    public String obj_key = "";
    public String nickname = "";
    public String username = "";
    public String avatar = "";
    public String premium = "";
    public String chatToken = "";
    public boolean banned = false;
}
