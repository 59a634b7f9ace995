/*
 * Raid event wrapper holding a type string and a raid payload created in advance.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGRaid {
    public String type = "";
    public wssGGRaidData data = new wssGGRaidData();
}
