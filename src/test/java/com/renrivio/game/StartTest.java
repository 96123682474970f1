package com.renrivio.game;

import static org.junit.Assert.assertTrue;

import app.game.App;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static List<String> texts(Actor actor, List<String> into) {
        if (actor instanceof Label) into.add(((Label) actor).getText().toString());
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) texts(child, into);
        return into;
    }

    @Test
    public void startsOnTheMainMenuWithTheBundlesTexts() {
        GameHost host = new GameHost();
        host.frames(5);
        assertTrue(host.stage() instanceof MainMenuScreen);
        List<String> shown = texts(host.stage().getRoot(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(App.getStrings().get("title_start")));
        assertTrue(shown.toString(), shown.contains(App.getStrings().get("top_score")));
    }
}
