/*
 * Holds the values kept between sessions: Trovo and Twitch OAuth keys, a bank amount, a SafePoint
 * and the days-survived count.
 */
package com.lanterio.trovogration.connection.trovo;

import com.lanterio.trovogration.datastorage.SafePoint;

public class PersistentDataJson {

    public String oAuthKeyTrovo = "";
    public String oAuthKeyTwitch = "";
    public int bank = 0;
    public SafePoint safePoint;
    public long daysSurvived = 0;


    /**
     * Copies each argument into its field, replacing the field defaults.
     */
    public PersistentDataJson(String oAuthKeyTrovo, String oAuthKeyTwitch, int bank, SafePoint safePoint, long daysSurvived) {
        this.oAuthKeyTrovo = oAuthKeyTrovo;
        this.oAuthKeyTwitch = oAuthKeyTwitch;
        this.bank = bank;
        this.safePoint = safePoint;
        this.daysSurvived = daysSurvived;
    }
}
