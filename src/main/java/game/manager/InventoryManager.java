/*
 * Keeps a count per item id in the map of the session's RewardTable. bind must run before any
 * other method, since inventory stays null until then. addItem ignores quantities of zero or less,
 * and useItem takes one unit only when the count is at least 1.
 */
package game.manager;

import com.renrivio.model.Session;
import e.d.f.data.RewardTable;

public class InventoryManager {
    public static InventoryManager instance = new InventoryManager();
    public static InventoryManager getInstance() {
        return instance;
    }

    public RewardTable inventory;

    public void addItem(int itemId, int quantity) {
        if (quantity <= 0) return;

        // A missing id reads as 0, so the first add of 5 stores 5.
        int current = inventory.valuesByKey.get(itemId, 0);
        inventory.valuesByKey.put(itemId, current + quantity);
    }
    public int getItemCount(int itemId) {
        return inventory.valuesByKey.get(itemId, 0);
    }
    public String getTileRegionName(int value) {
        // For example, value 3 gives "3_p1".
        return value + "_p1";
    }

    public void bind(Session session) {
        this.inventory = session.inventory;
    }

    /**
     * Returns false without changing anything when the id is absent or its count is 0; for
     * example, a count of 2 becomes 1 and returns true.
     */
    public boolean useItem(int itemId) {
        if (inventory.valuesByKey == null || !inventory.valuesByKey.containsKey(itemId)) {
            return false;
        }

        int currentCount = inventory.valuesByKey.get(itemId);

        if (currentCount >= 1) {
            inventory.valuesByKey.put(itemId, currentCount - 1);
            return true;
        }

        return false;
    }

}
