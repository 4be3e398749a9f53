package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stands in for the short name of {@link Camera}: holds a libGDX camera; f is its combined matrix.
 */
public class a {
    public final Camera camera;
    public final Matrix4 f;

    protected a(Camera camera) {
        this.camera = camera;
        this.f = camera.combined;
    }
}
