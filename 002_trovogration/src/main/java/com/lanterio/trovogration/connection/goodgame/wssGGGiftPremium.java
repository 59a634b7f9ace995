/*
 * Gifted-premium event wrapper holding a type string and a payload created in advance.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGGiftPremium {
    public String type = "";
    public wssGGGiftPremiumData data = new wssGGGiftPremiumData();
}
