package com.badlogic.gdx.math;

/**
 * Stands in for the short name of {@link Vector2}, with d and e as x and y; each call hands the
 * arithmetic on to a libGDX vector.
 */
public class g {
    public float d, e;

    /** set */
    public g a(float x, float y) {
        d = x;
        e = y;
        return this;
    }

    /** set */
    public g set(float x, float y) { return a(x, y); }

    /** set */
    public g a(g other) { return a(other.d, other.e); }

    /** add */
    public g b(g other) { return a(new Vector2(d, e).add(other.d, other.e)); }

    /** scl */
    public g a(float scalar) { return a(new Vector2(d, e).scl(scalar)); }

    g a(Vector2 v) { return a(v.x, v.y); }
}
