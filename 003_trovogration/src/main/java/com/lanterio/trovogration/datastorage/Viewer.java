/*
 * Mutable record of one viewer, holding a Trovo name, a Twitch name, SP points and RP points.
 */
package com.lanterio.trovogration.datastorage;

public class Viewer {
    public String userNameTrovo;
    public String userNameTwitch;
    public long sp;
    public long rp;

    public Viewer(String userNameTrovo, String userNameTwitch, long sp, long rp){
        this.userNameTrovo = userNameTrovo;
        this.userNameTwitch = userNameTwitch;
        this.sp = sp;
        this.rp = rp;
    }
}
