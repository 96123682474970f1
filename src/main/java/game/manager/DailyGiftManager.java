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

    public boolean isClaimedToday(){
        return gift.active;
    }

    /**
     * Copies the session's gift state, then treats lastPlayTime as a millisecond timestamp. If at
     * least one day separates it from now, the gift is marked unclaimed.
     */
    public void refresh(Session session, long lastPlayTime) {
        this.gift = session.dailyGift;
        long nowDate = System.currentTimeMillis();
        long daysPassed = TimeUtil.daysBetween(nowDate, lastPlayTime);
        if (daysPassed > 0) {
            markUnclaimed();
        }
        // This is written after the comparison, so the next refresh measures from this call.
        session.profile.playTime = nowDate;
    }
    public void markUnclaimed(){
        gift.active = false;
        gift.dirty = true;
    }
    public void markClaimed(){
        gift.active = true;
        // The day index moves forward only when a gift is claimed, not when it becomes
        // unclaimed.
        gift.advance();
    }

    /**
     * Unknown ids get a ticket-wheel reward instead of null.
     */
    public DailyReward getReward(int id){
        DailyReward item = DailyReward.byId.get(id);
        if (item != null) {
            return item;
        }
        return DailyReward.create(Wheel.RewardType.TICKET_WHEEL, "icon_ticket", 0, 1);
    }
}
