/*
 * Auth frame whose type defaults to 'auth', with its payload created in the constructor.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGAuth {
    public String type = "auth";

    public wssGGAuth()
    {
        data = new wssGGAuthData();
    }

    public wssGGAuthData data;
}
