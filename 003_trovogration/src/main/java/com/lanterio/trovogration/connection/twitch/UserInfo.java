/*
 * Plain holder for one user record: id, login, display name, image URL.
 */
package com.lanterio.trovogration.connection.twitch;

public class UserInfo {
    public String id;
    public String login;
    public String display_name;
    public String profile_image_url;
}
