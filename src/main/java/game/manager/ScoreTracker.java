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
    public Toggle newBest = new Toggle();
    public void bind(Session session){
        this.profile = session.profile;
        this.gameSession = session.gameSession;
    }


    /**
     * The recorded value is twice the argument: value 4 adds 8 to the session count. counters
     * tallies how often each value was recorded.
     */
    public int recordScore(int value) {
        int val = value * 2;
        gameSession.count += val;

        Integer count = profile.counters.get("" + val);
        profile.gameState.score = gameSession.count;
        profile.counters.put("" + val, (null != count ? count + 1 : 1));

        // score keeps the highest session count reached.
        if (profile.score < gameSession.count) {
            profile.score = gameSession.count;
            // Set only when a new score high is reached.
            newBest.enabled = !gameSession.enabled;
        }

        return val;
    }

    public void reset() {
        gameSession.reset();
        newBest.reset();
    }

}
