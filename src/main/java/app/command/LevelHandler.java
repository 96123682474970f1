/*
 * Looks up a handler by the command's first value and runs it; the one handler registered in the
 * constructor, under 1, adds coins.
 */
package app.command;

import game.manager.SettingsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelHandler implements CommandHandler {
    @Override
    public boolean handle(List<Integer> list) {
        // Unknown first values miss the map and return false.
        CommandHandler handler = handlers.get(list.get(0));
        if (handler != null) {
            return handler.handle(list);
        }
        return false;
    }

    public Map<Integer, CommandHandler> handlers;

    public LevelHandler() {
        handlers = new HashMap<>();
        handlers.put(1, (list) -> {
            int category = list.get(1);
            int reward = list.get(2);
            // Only category 1 is accepted, and the reward is not checked: [1, 1, 50, x] adds 50
            // coins, while [1, 2, 50, x] returns false.
            if (category != 1) {
                return false;
            }
            SettingsManager.getInstance().addCoins(reward);
            return true;
        });
    }
}
