package app.game.tracking;

import app.game.App;

/**
 * Hands a named event with one value to the platform's analytics, as one event name
 * "name_value". Analytics event names allow only letters, digits and "_", so a "." in the value
 * (e.g. the minutes "2.50") becomes "_": "levelComplete_2_50".
 */
public class EventLog {

    public static void log(String name, String value) {
        App.getServices().logEvent(name + "_" + value.replace('.', '_'));
    }
}
