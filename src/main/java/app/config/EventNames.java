/*
 * Holds event name strings as public static fields, each set to fixed text at class load and
 * reassignable afterwards.
 */
package app.config;

public class EventNames {
    public static String merge01 = "merge01";
    public static String unlockNewtile1 = "unlock_newtile_1";
    public static String merge08 = "merge08";
    public static String fallFast = "fall_fast";
    public static String tap = "tap";
    public static String gameOver = "game_over";
    public static String brokeBlock = "broke_block";

}
