/*
 * Plain record of one viewer's Trovo, Twitch and Goodgame names plus SP and RP balances, stored by
 * Gson as one element of the viewers file.
 */
package com.lanterio.trovogration.datastorage;

public class Viewer {
    public String userNameTrovo = "";
    public String userNameTwitch = "";
    public String userNameGoodgame = "";

    public long sp;
    public long rp;

    public Viewer(String userNameTrovo, String userNameTwitch, String userNameGoodgame, long sp, long rp) {
        this.userNameTrovo = userNameTrovo;
        this.userNameTwitch = userNameTwitch;
        this.userNameGoodgame = userNameGoodgame;
        this.sp = sp;
        this.rp = rp;
    }
}
