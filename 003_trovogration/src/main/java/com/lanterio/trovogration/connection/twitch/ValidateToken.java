/*
 * Plain holder for a token check: user, expiry, message, client, status.
 */
package com.lanterio.trovogration.connection.twitch;

public class ValidateToken {
    public String user_id;
    public long expires_in;

    public String message;
    public String client_id;
    public int status;
}
