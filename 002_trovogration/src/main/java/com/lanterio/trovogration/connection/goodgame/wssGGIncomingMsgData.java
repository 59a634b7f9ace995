/*
 * Chat payload read by GGMessage.Parse: sender id and name, rights level, premium and text.
 */
package com.lanterio.trovogration.connection.goodgame;

import com.google.gson.annotations.SerializedName;

public class wssGGIncomingMsgData {
    /**
     * Maps the JSON key 'private', a Java keyword, onto this field.
     */
    @SerializedName("private")
    public String _private = "";

    public String channel_id = "";

    public String user_id = "";
    public String user_name = "";
    public int user_rights = 0;
    public int premium = 0;

    public String text = "";
}
