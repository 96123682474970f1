/*
 * Builds an int-keyed map from each ItemCatalog item id to that item's amount, either fresh in
 * create or by topping up an existing map in populate.
 */
package e.d.f.data;

import com.badlogic.gdx.utils.IntMap;

import e.d.items.ItemCatalog;

public class RewardTable {
    public static int ITEM_MULTI = 1;
    public static int ITEM_SINGLE = 2;
    public static int ITEM_SHUFFLE = 3;
    public IntMap<Integer> valuesByKey;

    public static RewardTable create() {
        RewardTable t = new RewardTable();
        t.valuesByKey = new IntMap<Integer>();
        for (ItemCatalog.Item item : ItemCatalog.byId.values()) {
            // Ids already present are skipped, so the first value stored for an id is the one
            // kept.
            if (t.valuesByKey.containsKey(item.id)) continue;
            t.valuesByKey.put(item.id, item.amount);
        }
        return t;
    }

    /**
     * Only missing ids are added, so amounts already in a loaded map are preserved, and a null map
     * is replaced with an empty one first.
     */
    public void populate() {
        if (valuesByKey == null) valuesByKey = new IntMap<Integer>();
        for (ItemCatalog.Item v : ItemCatalog.byId.values()) {
            if (valuesByKey.containsKey(v.id)) continue;
            valuesByKey.put(v.id, v.amount);
        }
    }
}
