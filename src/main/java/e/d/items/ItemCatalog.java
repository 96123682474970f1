/*
 * Lists three items with ids 1 to 3, whose starting amounts are read from RemoteConfig when the
 * class is initialized. The values returned at that moment are the ones kept.
 */
package e.d.items;

import app.config.RemoteConfig;

import java.util.HashMap;

public class ItemCatalog {
    public static class Item {
        public int id;
        public int amount;

        public static Item create(int id, int amount, int defAmount, String name) {
            Item it = new Item();
            it.id = id;
            it.amount = amount;
            return it;
        }
    }

    /**
     * RewardTable reads this map to seed its per-item amounts.
     */
    public static HashMap<Integer, Item> byId = new HashMap<Integer, Item>();
    static
    {
        byId.put(1, Item.create(1, RemoteConfig.getInitGrenadeItem(), 100, "grenade"));
        byId.put(2, Item.create(2, RemoteConfig.getInitHammerItem(), 100, "hammer"));
        byId.put(3, Item.create(3, RemoteConfig.getInitShuffleItem(), 200, "shuffle"));
    }
}
