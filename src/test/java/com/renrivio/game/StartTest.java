/*
 * Builds a GameHost, runs five frames, and checks that the stage shown is the main menu and that
 * its texts include the bundle's start title and top-score label.
 */
package com.renrivio.game;

import static org.junit.Assert.assertTrue;

import app.game.App;
import app.ui.screen.MainMenuScreen;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheMainMenuWithTheBundlesTexts() {
        GameHost host = new GameHost();
        host.frames(5);
        assertTrue(host.stage() instanceof MainMenuScreen);
        List<String> shown = host.texts();
        assertTrue(shown.toString(), shown.contains(App.getBundle().get("title_start")));
        assertTrue(shown.toString(), shown.contains(App.getBundle().get("top_score")));
    }
}
