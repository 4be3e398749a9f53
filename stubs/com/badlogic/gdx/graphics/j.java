package com.badlogic.gdx.graphics;

/**
 * Stands in for the short name of {@link OrthographicCamera}: hands each call on to libGDX.
 */
public class j extends a {
    public j() { super(new OrthographicCamera()); }

    /** setToOrtho */
    public void a(boolean yDown, float viewportWidth, float viewportHeight) {
        ((OrthographicCamera) camera).setToOrtho(yDown, viewportWidth, viewportHeight);
    }

    /** translate */
    public void a(float x, float y) { ((OrthographicCamera) camera).translate(x, y); }

    /** update */
    public void a() { camera.update(); }
}
