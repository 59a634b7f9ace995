/*
 * Turns a decoded chat frame into a flat chat message: user_rights of 10 or more marks a
 * moderator, and any positive premium marks a subscriber.
 */
package com.lanterio.trovogration.connection.goodgame;

public class GGMessage
{
    public boolean isMod = false;
    public boolean isSubscriber = false;
    public String user_id;
    public String nickname = "";
    public String message = "";

    public static GGMessage Parse(wssGGIncomingMsg src)
    {
        GGMessage msg = new GGMessage();

        // For example, user_rights 10 gives isMod true, while 9 gives false.
        msg.isMod = src.data.user_rights >= 10;
        if(src.data.premium > 0) msg.isSubscriber = true;
        msg.user_id = src.data.user_id;
        msg.nickname = src.data.user_name;
        msg.message = src.data.text;

        return msg;
    }
}
