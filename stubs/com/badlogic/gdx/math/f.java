package com.badlogic.gdx.math;

/**
 * Stands in for the short name of {@link Rectangle}, with c, d as x, y and e, f as width, height;
 * rectangle() hands it to libGDX.
 */
public class f {
    public float c, d, e, f;

    public f() {}

    public f(float x, float y, float width, float height) { a(x, y, width, height); }

    /** set */
    public f a(float x, float y, float width, float height) {
        c = x;
        d = y;
        e = width;
        f = height;
        return this;
    }

    public Rectangle rectangle() { return new Rectangle(c, d, e, f); }
}
