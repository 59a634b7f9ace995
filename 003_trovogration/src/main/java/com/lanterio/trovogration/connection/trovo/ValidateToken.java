/*
 * Token check result: nickname, client id, uid and expiry timestamp as longs.
 */
package com.lanterio.trovogration.connection.trovo;

public class ValidateToken {
    public String nick_name;
    public String client_ID;
    public long uid;
    public long expire_ts;
}
