/*
 * Join frame whose type defaults to 'join', with a payload created in advance.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGJoin {
    public String type = "join";
    public wssGGJoinData data = new wssGGJoinData();
}
