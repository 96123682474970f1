package game.manager;

import com.renrivio.model.Session;
import e.d.f.data.SaveData;
import e.d.f.data.SessionCounter;

public class ScoreTracker {
    public static ScoreTracker instance = new ScoreTracker();
    public static ScoreTracker getInstance() {
        return instance;
    }

    public SaveData profile;
    public SessionCounter gameSession;
    public Toggle ticker = new Toggle();
    public void bind(Session session){
        this.profile = session.profile;
        this.gameSession = session.gameSession;
    }


    /**
     * The recorded value is twice the argument: column 4 adds 8 to the session count. counters
     * tallies how often each value was recorded.
     */
    public int recordScore(int column) {
        int val = column * 2;
        gameSession.count += val;

        Integer count = profile.counters.get("" + val);
        profile.profile.score = gameSession.count;
        profile.counters.put("" + val, (null != count ? count + 1 : 1));

        // gems and coins keep the highest session count reached.
        if (profile.gems < gameSession.count) {
            profile.gems = gameSession.count;
            // Set only when a new gems high is reached.
            ticker.enabled = !gameSession.enabled;
        }
        if (profile.coins < gameSession.count) {
            profile.coins = gameSession.count;
        }

        return val;
    }

    public void reset() {
        gameSession.reset();
        ticker.reset();
    }

}
