/*
 * Holds the shop's fixed catalogue as a static map from ids 1 to 9 to item configs. The static
 * initializer fills it once when the class loads, and ShopPopup builds one row from each value.
 */
package app.ui.dialog;

import java.util.HashMap;

public class ItemTable {
    public static HashMap<Integer, ItemConfig> ITEMS = new HashMap<>();

    static {
        // Each type gets three offers: one item for cost 0, one for 100, and three for 250.
        // ShopPopup treats a cost of 0 as free.
        ITEMS.put(1, ItemConfig.create(2, 1, 0, "play_axe_ic"));
        ITEMS.put(2, ItemConfig.create(2, 1, 100, "play_axe_ic"));
        ITEMS.put(3, ItemConfig.create(2, 3, 250, "play_axe_ic"));

        ITEMS.put(4, ItemConfig.create(1, 1, 0, "play_bomb_ic"));
        ITEMS.put(5, ItemConfig.create(1, 1, 100, "play_bomb_ic"));
        ITEMS.put(6, ItemConfig.create(1, 3, 250, "play_bomb_ic"));

        ITEMS.put(7, ItemConfig.create(3, 1, 0, "play_shuffle_ic"));
        ITEMS.put(8, ItemConfig.create(3, 1, 100, "play_shuffle_ic"));
        ITEMS.put(9, ItemConfig.create(3, 3, 250, "play_shuffle_ic"));
    }

    public static class ItemConfig {
        public int type;
        public int amount;
        public int cost;
        public String icon;

        public static ItemConfig create(int type, int amount, int cost, String icon) {
            ItemConfig itemConfig = new ItemConfig();
            itemConfig.type = type;
            itemConfig.cost = cost;
            itemConfig.icon = icon;
            itemConfig.amount = amount;
            return itemConfig;
        }
    }
}
