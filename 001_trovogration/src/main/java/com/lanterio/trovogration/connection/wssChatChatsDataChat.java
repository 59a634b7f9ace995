package com.lanterio.trovogration.connection;

/**
 * One chat entry; processChat branches on type, compares send_time with wakeUpTime, reads roles,
 * nick_name, sub_tier and content, and reads content_data for raids, subs and gift subs.
 */
public class wssChatChatsDataChat
{
    public int type;
    public String content;
    public String nick_name;
    public String avatar;
    public String sub_lv;
    public int sub_tier;
    public String[] medals;
    public String[] decos;
    public String[] roles;
    public String message_id;
    public int sender_id;
    public String send_time;
    public int uid;
    public String user_name;
    public String custom_role;
    public wssChatCustomDataChatsDataChat content_data;
}
