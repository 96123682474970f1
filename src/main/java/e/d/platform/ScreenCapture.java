/*
 * Reads pixels from the frame buffer into a Pixmap, optionally flipping the rows top to bottom,
 * and saves a full-screen capture as a PNG file.
 */
package e.d.platform;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenCapture {
    public static Pixmap captureFrameBuffer(int x, int y, int w, int h, boolean yDown) {
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
        if (yDown) {
            // OpenGL returns rows starting at the bottom, so with yDown the rows are copied in
            // reverse order into a scratch array and then written back.
            ByteBuffer pixels = pixmap.getPixels();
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

    public static void saveScreenshot(final FileHandle file) {
        try
        {
            Pixmap pixmap = captureFrameBuffer(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            try {
                PixmapIO.writePNG(file, pixmap);
            } finally {
                // Frees the native pixmap memory even when writing the file throws.
                pixmap.dispose();
            }
        }
        catch (final Exception ignored) {}
    }
}
