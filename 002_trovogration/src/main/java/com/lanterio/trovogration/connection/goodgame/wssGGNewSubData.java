/*
 * New-subscription payload: channel, subscriber id and name, and payment and resub as integers.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGNewSubData {
    public String channel_id = "";
    public String userId = "";
    public String userName = "";
    public int payment = 0;
    public int resub = 0;
}
