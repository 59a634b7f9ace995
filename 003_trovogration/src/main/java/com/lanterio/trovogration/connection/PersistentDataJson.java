/*
 * Holds an OAuth key, a bank count, a safe point and a days-survived count, all set through its
 * single four-argument constructor.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.datastorage.SafePoint;

public class PersistentDataJson {
    public String oAuthKey = "";
    public int bank = 0;
    public SafePoint safePoint;
    public long daysSurvived = 0;

    public PersistentDataJson(String oAuthKey, int bank, SafePoint safePoint, long daysSurvived){
        this.oAuthKey = oAuthKey;
        this.bank = bank;
        this.safePoint = safePoint;
        this.daysSurvived = daysSurvived;
    }
}
