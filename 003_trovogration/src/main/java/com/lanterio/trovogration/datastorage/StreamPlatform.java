/*
 * Platform tag for history entries and link requests: TROVO, TWITCH or UNKNOWN.
 */
package com.lanterio.trovogration.datastorage;

public enum StreamPlatform {
    TROVO,
    TWITCH,
    UNKNOWN
}
