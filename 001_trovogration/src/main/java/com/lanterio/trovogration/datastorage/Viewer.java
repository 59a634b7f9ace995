/*
 * Point balances for one viewer, stored by Gson in the viewers JSON file.
 */
package com.lanterio.trovogration.datastorage;

public class Viewer {
    public String userName;
    public long sp;
    public long rp;

    public Viewer() {}
}
