/*
 * The save root: a profile, session counters, inventory, daily-gift wheel state, toggles and a
 * tutorial flag. create builds a fresh root with every part present and notTutorial true.
 * reBalance repairs a loaded root before use.
 */
package com.renrivio.model;

import e.d.f.data.RewardTable;
import e.d.f.data.SaveData;
import e.d.f.data.SessionCounter;
import e.d.f.data.Toggles;
import e.d.f.data.WheelState;
import e.d.f.store.Rebalanceable;

/**
 * The saved root: everything the managers bind to, written as one JSON value by PeriodicSaver.
 */
public class Session implements Rebalanceable<Session> {
    public SaveData profile;
    public SessionCounter gameSession;
    public RewardTable inventory;
    public WheelState dailyGift;
    public Toggles setting;
    public boolean notTutorial;

    public static Session create() {
        Session s = new Session();
        s.profile = SaveData.create();
        s.gameSession = SessionCounter.create();
        s.inventory = RewardTable.create();
        s.dailyGift = WheelState.create();
        s.setting = Toggles.create();
        s.notTutorial = true;
        return s;
    }

    @Override
    public void reBalance() {
        profile.ensureDefaults();
        inventory.populate();
        dailyGift.normalize();
        // Only gameSession and setting are rebuilt when absent; the three calls above expect their
        // objects to be present.
        if (gameSession == null) gameSession = SessionCounter.create();
        if (setting == null) setting = Toggles.create();
    }
}
