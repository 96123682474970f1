/*
 * Looks up a handler by the command's first value and runs it; the one handler registered in the
 * constructor, under 100, adds items to the inventory.
 */
package app.command;

import game.manager.InventoryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemHandler implements CommandHandler {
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

    public ItemHandler() {
        handlers = new HashMap<>();
        handlers.put(100, (list) -> {
            int itemId = list.get(1);
            int amount = list.get(2);
            // Only item ids 1 to 3 pass, and the amount is not checked: [100, 2, 5, x] adds 5 of
            // item 2, while [100, 4, 5, x] returns false.
            if (itemId < 1 || itemId > 3) {
                return false;
            }
            InventoryManager.getInstance().addItem(itemId, amount);
            return true;
        });
    }
}
