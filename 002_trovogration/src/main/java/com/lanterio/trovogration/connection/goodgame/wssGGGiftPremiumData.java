/*
 * Gifted-premium payload with title, payer name and id, and period. The recipient list starts
 * empty rather than null.
 */
package com.lanterio.trovogration.connection.goodgame;

import java.util.ArrayList;
import java.util.List;

public class wssGGGiftPremiumData {
    public String title = "";
    public String payer = "";
    public String payerId = "";
    public int subPeriod = 0;
    public List<wssGGGiftPremiumUser> users = new ArrayList<>();
}
