/*
 * Carries the values Gson writes to and reads from the persistent JSON file: the stored OAuth key,
 * the bank total and the safe point.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.datastorage.SafePoint;

public class PersistentDataJson {
    public String oAuthKey = "";
    public int bank = 0;
    public SafePoint safePoint;

    public PersistentDataJson(String oAuthKey, int bank, SafePoint safePoint) {
        this.oAuthKey = oAuthKey;
        this.bank = bank;
        this.safePoint = safePoint;
    }
}
