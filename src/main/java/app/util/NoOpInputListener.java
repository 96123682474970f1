/*
 * Lets only the first touch pass to later input processors: returning true stops propagation, for
 * example in an InputMultiplexer, so extra fingers are swallowed.
 */
package app.util;

import com.badlogic.gdx.InputProcessor;

// Consumes touch events from every pointer except the first one.
public class NoOpInputListener implements InputProcessor {
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Pointer 0 is the first touch and returns false; a second finger, with pointer 1, returns
        // true.
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Mouse, key and scroll events are never consumed here.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int code) {
        return false;
    }

    @Override
    public boolean keyDown(int code) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
