/*
 * Describes seven daily rewards with ids 0 to 6, each holding a reward type, an image region name
 * and a quantity. They sit in a static map whose keys match the ids.
 */
package e.d.items;

import app.game.Wheel;

import java.util.HashMap;

public class DailyReward {
    public Wheel.RewardType type;
    public String region;
    public int id;
    public int quantity;
    public static HashMap<Integer, DailyReward> byId;
    static
    {
        byId = new HashMap<Integer, DailyReward>();
        // Even ids give wheel tickets and odd ids give 100 coins; the last id, 6, gives 3 tickets
        // instead of 1.
        byId.put(0, create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 0, 1));
        byId.put(1, create(Wheel.RewardType.COIN, "icon_coin_daily", 1, 100));
        byId.put(2, create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 2, 1));
        byId.put(3, create(Wheel.RewardType.COIN, "icon_coin_daily", 3, 100));
        byId.put(4, create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 4, 1));
        byId.put(5, create(Wheel.RewardType.COIN, "icon_coin_daily", 5, 100));
        byId.put(6, create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 6, 3));
    }

    /**
     * Only copies its arguments into a new instance; nothing checks the id against the map key it
     * is stored under.
     */
    public static DailyReward create(Wheel.RewardType t, String reg, int id, int quantity) {
        DailyReward r = new DailyReward();
        r.type = t;
        r.region = reg;
        r.id = id;
        r.quantity = quantity;
        return r;
    }
}
