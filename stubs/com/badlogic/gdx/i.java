package com.badlogic.gdx;

/**
 * Stands in for the short name of {@link InputProcessor}; f.d.a(processor) hands it on to libGDX.
 */
public interface i {
    boolean a(int keycode);

    boolean b(int keycode);

    boolean a(char character);

    boolean a(int screenX, int screenY, int pointer, int button);

    boolean b(int screenX, int screenY, int pointer, int button);

    boolean a(int screenX, int screenY, int pointer);

    boolean c(int amount);

    boolean a(int screenX, int screenY);
}
