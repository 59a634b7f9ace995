package com.lanterio.trovogration.connection.trovo;

import com.lanterio.trovogration.datastorage.SafePoint;

public class PersistentDataJson {

    public String oAuthKeyTrovo = "";
    public String oAuthKeyTwitch = "";
    public int bank = 0;
    public SafePoint safePoint;
    public long daysSurvived = 0;


    public PersistentDataJson(String trovo_key, String twitch_key, int _bank, SafePoint _safePoint, long _daysSurvived) {
        oAuthKeyTrovo = trovo_key;
        oAuthKeyTwitch = twitch_key;
        bank = _bank;
        safePoint = _safePoint;
        daysSurvived = _daysSurvived;
    }
}
