/*
 * Builds the table of wheel slots, keyed from 1, each with a reward type, region name, id,
 * quantity and percent weight. At class initialization it parses the spin configuration string
 * from RemoteConfig as a JSON array, one slot per element. An empty string selects a fixed set of
 * eight slots instead.
 */
package e.d.items;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.config.RemoteConfig;
import app.game.Wheel;

import java.util.HashMap;

public class WheelSlot {
    public Wheel.RewardType type;
    public String region;
    public int id;
    public int quantity;
    public int percent;

    public static WheelSlot create(Wheel.RewardType type, String reg, int id, int quantity, int percent) {
        WheelSlot s = new WheelSlot();
        s.type = type;
        s.region = reg;
        s.id = id;
        s.quantity = quantity;
        s.percent = percent;
        return s;
    }

    public static HashMap<Integer, WheelSlot> slots = new HashMap<Integer, WheelSlot>();
    static
    {
        String spinConfig = RemoteConfig.getSpinConfig();
        // An empty configuration string sends control to the built-in slots.
        if(!spinConfig.isEmpty()) {
            JsonValue json = new JsonReader().parse(spinConfig);
            // Element i becomes key i + 1, so a three-element array yields keys 1, 2 and 3.
            for (int i = 0; i < json.size; i++) {
                JsonValue slot = json.get(i);

                // itemType is used as an index into Wheel.RewardType.values(), so the remote
                // numbering has to follow that enum's declaration order. Each element must supply
                // itemType, region, id, quantity and percent.
                slots.put(i + 1, WheelSlot.create(Wheel.RewardType.values()[slot.getInt("itemType")], slot.getString("region"), slot.getInt("id"), slot.getInt("quantity"), slot.getInt("percent")));
            }
        } else {
            // The built-in percents total 10000 (1000+3000+1000+1000+1000+500+500+2000), and slot
            // 2 carries the largest share at 3000.
            slots.put(1, WheelSlot.create(Wheel.RewardType.ITEM_HAMMER, "spin_item_1", 0, 2, 1000));
            slots.put(2, WheelSlot.create(Wheel.RewardType.COIN, "spin_item_5", 1, 50, 3000));
            slots.put(3, WheelSlot.create(Wheel.RewardType.ITEM_GRENADE, "spin_item_2", 2, 2, 1000));
            slots.put(4, WheelSlot.create(Wheel.RewardType.COIN, "spin_item_6", 3, 100, 1000));
            slots.put(5, WheelSlot.create(Wheel.RewardType.ITEM_SHUFFLE, "spin_item_3", 4, 2, 1000));
            slots.put(6, WheelSlot.create(Wheel.RewardType.COIN, "spin_item_7", 5, 200, 500));
            slots.put(7, WheelSlot.create(Wheel.RewardType.TICKET_WHEEL, "spin_item_4", 6, 2, 500));
            slots.put(8, WheelSlot.create(Wheel.RewardType.NONE, "spin_item_8", 7, 0, 2000));
        }
    }
}
