/*
 * Auth frame payload holding a user id and a token, both empty by default.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGAuthData {
    public String user_id = "";
    public String token = "";
}
