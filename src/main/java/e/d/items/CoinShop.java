/*
 * Defines three coin offers with ids 1 to 3, each carrying three percent values, all built once in
 * a static block.
 */
package e.d.items;

import java.util.HashMap;

public class CoinShop {
    public static class Offer {
        public static int SMALL = 1;
        public static int MEDIUM = 2;
        public static int LARGE = 3;
        public int id;
        public int comboPercent;
        public int mergePercent;
        public int standPercent;

        public static Offer create(int id, int comboPercent, int mergePercent, int standPercent, int bp) {
            Offer o = new Offer();
            o.id = id;
            o.comboPercent = comboPercent;
            o.mergePercent = mergePercent;
            o.standPercent = standPercent;
            return o;
        }
    }
    /**
     * Filled by the static initializer below, which runs when CoinShop is first initialized and so
     * before any code can read the map.
     */
    public static HashMap<Integer, Offer> offers;
    static
    {
        // Keys equal each offer's id; every offer has mergePercent 20.
        offers = new HashMap<Integer, Offer>();
        offers.put(Offer.SMALL, Offer.create(Offer.SMALL, 50, 20, 25, 5));
        offers.put(Offer.MEDIUM, Offer.create(Offer.MEDIUM, 40, 20, 30, 10));
        offers.put(Offer.LARGE, Offer.create(Offer.LARGE, 30, 20, 30, 20));
    }
}
