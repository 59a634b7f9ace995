/*
 * Single-name viewer record, read only when importing the older data file.
 */
package com.lanterio.trovogration.datastorage;

public class ViewerOld {
    public String userName;
    public long sp;
    public long rp;
}
