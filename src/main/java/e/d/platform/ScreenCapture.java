package e.d.platform;

import com.badlogic.gdx.utils.ScreenUtils;

import e.c.a.g_2;
import e.c.a.t.a;
import e.c.a.u.k;
import e.c.a.u.l;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenCapture {
    public static k captureFrameBuffer(int x, int y, int w, int h, boolean yDown) {
        k pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
        // Reverses row order; each row is w*4 bytes of RGBA.
        if (yDown) {
            ByteBuffer pixels = pixmap.V();
            byte[] lines = new byte[w * h * 4];
            int numBytes = w * 4;
            int i;
            for (i = 0; i < h; ++i) {
                ((Buffer) pixels).position((h - i - 1) * numBytes);
                pixels.get(lines, i * numBytes, numBytes);
            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        }
        return pixmap;
    }

    public static void saveScreenshot(final a file) {
        try
        {
            k pixmap = captureFrameBuffer(0, 0, g_2.b.getWidth(), g_2.b.getHeight(), true);
            l.b(file, pixmap);
            pixmap.dispose();
        }
        catch (final Exception ignored) {}
    }
}
