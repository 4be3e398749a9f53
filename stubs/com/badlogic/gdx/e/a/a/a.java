package com.badlogic.gdx.e.a.a;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Stands in for the short name of {@link ScissorStack}: hands each call on to libGDX.
 */
public class a {
    /** calculateScissors */
    public static void a(com.badlogic.gdx.graphics.a camera, Matrix4 batchTransform, com.badlogic.gdx.math.f area, com.badlogic.gdx.math.f scissor) {
        Rectangle result = new Rectangle();
        ScissorStack.calculateScissors(camera.camera, batchTransform, area.rectangle(), result);
        scissor.a(result.x, result.y, result.width, result.height);
    }

    /** pushScissors */
    public static boolean a(com.badlogic.gdx.math.f scissor) { return ScissorStack.pushScissors(scissor.rectangle()); }

    /** popScissors */
    public static void a() { ScissorStack.popScissors(); }
}
