/*
 * Turns one raw Twitch IRC line into a TwitchMessage whose public fields start as an ordinary,
 * empty chat message. fromString splits off the tag block and keeps only PRIVMSG and USERNOTICE
 * lines. It takes the chat text from the trailing part, then walks every tag to fill sender flags,
 * the timestamp, bits, subscription and raid details. A line that does not begin with a badge-info
 * tag, or that carries another command, comes back with the defaults unchanged.
 */
package com.lanterio.trovogration.connection.twitch;

import java.util.Arrays;
import java.util.List;

public class TwitchMessage {
    /**
     * Stays null, like send_time stays 0, when the line has no matching tag.
     */
    public String user_id;
    public String message_id = "";
    public String nickname = "";
    public String message = "";
    public boolean isMod = false;
    public boolean isVip = false;
    public boolean isTurbo = false;
    public boolean isSubscriber = false;
    public boolean isBroadcaster = false;
    public int subscribeDuration = 0;
    public long send_time;
    public int bitsUsed = 0;
    /**
     * Both the bits tag and the msg-id tag write this field, so whichever of them comes later in
     * the tag list decides the final type.
     */
    public MessageType messageType = MessageType.MESSAGE;

    /**
     * Filled only from msg-param-viewerCount and msg-param-sub-plan; 0 means the tag was absent
     * or, for sub_tier, held a plan not listed below.
     */
    public int raiders_count = 0;
    public int sub_tier = 0;

    // Parses a raw IRC line with tags; only PRIVMSG and USERNOTICE lines have their tags read
    public static TwitchMessage fromString(String src)
    {
        TwitchMessage msg = new TwitchMessage();
        // Splits only at the first space, so element 0 is the whole tag block and element 1 is the
        // rest of the line with its inner spaces intact.
        List<String> tagsAndLine = Arrays.stream(src.split(" ", 2)).toList();
        if(tagsAndLine.get(0).startsWith("@badge-info="))
        {
            // Example: ':nick!nick@host PRIVMSG #chan :hi there' splits into prefix, command,
            // channel and ':hi there'; the limit of 4 keeps spaces inside the text, and
            // substring(1) below drops the leading colon, giving 'hi there'.
            List<String> lineParts = Arrays.stream(tagsAndLine.get(1).split(" ", 4)).toList();
            boolean shouldProcess = false;
            switch (lineParts.get(1))
            {
                case "PRIVMSG", "USERNOTICE" -> {shouldProcess = true;
                                                    if(lineParts.size() == 4)
                                                    {
                                                        msg.message = lineParts.get(3).substring(1);
                                                    }
                                                    else
                                                    {
                                                        // A USERNOTICE with no trailing text has only three
                                                        // parts, so its message stays empty.
                                                        msg.message = "";
                                                    }}
            }
            if(shouldProcess)
            {
                // substring(1) drops the leading '@' before the tags are split on semicolons.
                List<String> tags = Arrays.stream(tagsAndLine.get(0).substring(1).split(";")).toList();
                for (String tag : tags) {
                    // Splits at the first '=' only, so a value that itself contains '=' stays
                    // whole.
                    String[] tagData = tag.split("=", 2);
                    switch (tagData[0]) {
                        case "display-name" -> msg.nickname = tagData[1];
                        case "mod" -> {
                            if (tagData[1].equals("1"))
                                msg.isMod = true;
                        }
                        case "vip" -> msg.isVip = true;
                        case "subscriber" -> {
                            if (tagData[1].equals("1"))
                                msg.isSubscriber = true;
                        }
                        case "turbo" -> {
                            if (tagData[1].equals("1"))
                                msg.isTurbo = true;
                        }
                        // Long.parseLong here and Integer.parseInt below throw
                        // NumberFormatException on non-numeric values, and it propagates out of
                        // fromString.
                        case "tmi-sent-ts" -> msg.send_time = Long.parseLong(tagData[1]);
                        case "user-id" -> msg.user_id = tagData[1];
                        case "bits" -> {
                                msg.messageType = MessageType.BITS_USED;
                                msg.bitsUsed = Integer.parseInt(tagData[1]);
                        }
                        case "badge-info" -> {
                            // Example: 'subscriber/14' gives subscribeDuration 14; another badge
                            // name, or several badges such as 'subscriber/14,founder/1' (three
                            // parts), leaves it at 0.
                            String[] subSplit =tagData[1].split("/");
                            if(subSplit.length == 2) {
                                if (subSplit[0].equals("subscriber"))
                                    msg.subscribeDuration = Integer.parseInt(subSplit[1]);
                            }
                        }
                        case "badges" -> {
                            List<String> badges = Arrays.stream(tagData[1].split(",")).toList();
                            for(String badge: badges)
                            {
                                // Any badge starting with 'broadcaster', such as 'broadcaster/1',
                                // sets isBroadcaster.
                                if (badge.startsWith("broadcaster"))
                                    msg.isBroadcaster = true;
                            }
                        }
                        case "msg-id" -> {
                                // msg-id values not listed here leave messageType as it was.
                                switch (tagData[1]) {
                                    case "sub", "resub", "giftpaidupgrade" -> msg.messageType = MessageType.SUBSCRIBE;
                                    case "subgift", "submysterygift" -> msg.messageType = MessageType.GIFTSUB;
                                    case "raid" -> msg.messageType = MessageType.RAID;
                                }
                            }
                        case "msg-param-sub-plan" -> {
                            switch (tagData[1]) {
                                // Prime and plan 2000 both map to 2, so the two cannot be told
                                // apart afterwards.
                                case "Prime", "2000" -> msg.sub_tier = 2;
                                case "3000" -> msg.sub_tier = 3;
                                case "1000" -> msg.sub_tier = 1;
                            }
                        }
                        case "msg-param-viewerCount" -> msg.raiders_count = Integer.parseInt(tagData[1]);
                        case "id" -> msg.message_id = tagData[1];
                    }
                }
            }
        }
        return msg;
    }
}
