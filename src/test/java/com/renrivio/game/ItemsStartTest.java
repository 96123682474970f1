package com.renrivio.game;

import static org.junit.Assert.assertEquals;

import app.game.App;
import app.game.board.PlayItemsPanel;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The starting item counts, which the items' catalogue reads from the remote values once, when the
 * program first starts: a class of its own, so that they are read under these values.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsStartTest {
    @Test
    public void aFreshInstallStartsWithTheRemoteItemCounts() {
        ItemsTest.startGame(new GameHost(Map.of("initGrenadeItem", "3", "initHammerItem", "4", "initShuffleItem", "5")));

        PlayItemsPanel panel = PlayItemsPanel.getInstance();
        assertEquals("3", panel.bombButton.countLabel.getText().toString());
        assertEquals("4", panel.axeButton.countLabel.getText().toString());
        assertEquals("5", panel.shuffleButton.countLabel.getText().toString());
        assertEquals(3, (int) App.getSession().inventory.valuesByKey.get(1));
        assertEquals(4, (int) App.getSession().inventory.valuesByKey.get(2));
        assertEquals(5, (int) App.getSession().inventory.valuesByKey.get(3));
    }
}
