package game.manager;

import com.renrivio.model.Session;
import e.d.items.DailyReward;
import app.game.Wheel;
import e.d.f.data.WheelState;
import app.util.TimeUtil;

public class DailyGiftManager {
    public static DailyGiftManager instance = new DailyGiftManager();

    public static DailyGiftManager getInstance() {
        return instance;
    }

    public WheelState gift;

    public int getDayCount() {
        return gift.index;
    }

    public boolean isClaimable(){
        return gift.active;
    }

    /**
     * Copies the session's gift state, then treats coinCount as a millisecond timestamp. If at
     * least one day separates it from now, the gift is marked collected.
     */
    public void refresh(Session session, long coinCount) {
        this.gift = session.dailyGift;
        long nowDate = System.currentTimeMillis();
        long playTime = coinCount;
        long futureBonus = TimeUtil.daysBetween(nowDate, playTime);
        if (futureBonus > 0) {
            markCollected();
        }
        // This is written after the comparison, so the next refresh measures from this call.
        session.profile.playTime = nowDate;
    }
    public void markCollected(){
        gift.active = false;
        gift.dirty = true;
    }
    public void markAvailable(){
        gift.active = true;
        // The day index moves forward only when a gift becomes available, not when it is
        // collected.
        gift.advance();
    }

    /**
     * Unknown ids get a ticket-wheel reward instead of null.
     */
    public DailyReward getIcon(int id){
        DailyReward item = DailyReward.byId.get(id);
        if (item != null) {
            return item;
        }
        return DailyReward.create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 0, 1);
    }
}
