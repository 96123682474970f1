package com.renrivio.game;

import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: starts the local server stand-in, then runs the game on this machine for a few seconds
 * (-Dstart.seconds), printing its log and the screen it shows. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        LocalServer.start();
        GameHost host = new GameHost();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
        int frames = 0;
        while (System.currentTimeMillis() < end) {
            host.frames(1);
            frames++;
            Thread.sleep(16);
        }
        System.out.println("Screen shown: " + host.stage().getClass().getSimpleName() + " after " + frames + " frames");
    }
}
