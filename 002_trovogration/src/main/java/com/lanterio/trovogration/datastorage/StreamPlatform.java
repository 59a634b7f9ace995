/*
 * The three supported stream platforms, plus UNKNOWN for a platform that matches none of them.
 */
package com.lanterio.trovogration.datastorage;

public enum StreamPlatform
{
    TROVO,
    TWITCH,
    GOODGAME,
    UNKNOWN;
}
