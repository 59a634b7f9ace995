/*
 * Wraps a list of UserInfo records under data, null until filled.
 */
package com.lanterio.trovogration.connection.twitch;

import java.util.List;

public class UserInfoJson {
    public List<UserInfo> data = null;
}
