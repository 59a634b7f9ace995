package com.lanterio.trovogration.connection.goodgame;

/**
 * All fields describe the raiding source channel and default to empty or zero.
 */
public class wssGGRaidData {
    public String streamerIdSrc = "";
    public String channelSrc = "";
    public String streamerNicknameSrc = "";
    public int usersCnt = 0;    // Number of users that came in raid
}
