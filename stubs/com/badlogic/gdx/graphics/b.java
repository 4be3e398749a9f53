package com.badlogic.gdx.graphics;

/**
 * Stands in for the short name of {@link Color}, with x as its alpha; color() hands it to libGDX.
 */
public class b {
    public static final b b = new b(1, 1, 1, 1);

    public float red, green, blue, x;

    public b(float red, float green, float blue, float alpha) { a(red, green, blue, alpha); }

    /** set */
    public b a(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.x = alpha;
        return this;
    }

    public Color color() { return new Color(red, green, blue, x); }
}
