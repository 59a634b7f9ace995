/*
 * Holds uid, client_ID, nick_name and expire_ts as public fields, with no behaviour of its own.
 */
package com.lanterio.trovogration.connection;

public class ValidateToken
{
    public long uid;
    public String client_ID;
    public String nick_name;
    public long expire_ts;
}
