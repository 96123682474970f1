package app.util;

import e.c.a.InputProcessor;

// Consumes touch events from every pointer except the first one.
public class NoOpInputListener implements InputProcessor {
    @Override
    public boolean l(int screenX, int screenY, int pointer, int button) {
        // Pointer 0 returns false and passes on; a second finger, pointer 1, is consumed.
        return pointer > 0;
    }

    @Override
    public boolean i(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean r(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }

    /**
     * The remaining callbacks always return false, so those events pass on.
     */
    @Override
    public boolean k(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean D(char character) {
        return false;
    }

    @Override
    public boolean s(int code) {
        return false;
    }

    @Override
    public boolean y(int code) {
        return false;
    }

    @Override
    public boolean x(int code) {
        return false;
    }
}
