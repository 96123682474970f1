// Stand-in for the Adjust SDK 4.x LogLevel, which is not served here: only VERBOSE is used.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
