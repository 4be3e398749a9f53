package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stands in for the short name of {@link SpriteBatch}: a libGDX batch with the short calls handed on.
 */
public class e extends SpriteBatch {
    /** setProjectionMatrix */
    public void a(Matrix4 projection) { setProjectionMatrix(projection); }

    /** begin */
    public void b() { begin(); }

    /** end */
    public void d() { end(); }

    /** flush */
    public void e() { flush(); }

    /** getTransformMatrix */
    public Matrix4 f() { return getTransformMatrix(); }
}
