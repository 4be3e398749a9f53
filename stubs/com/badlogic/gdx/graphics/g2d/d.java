package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.m;

/**
 * Stands in for the short name of {@link Sprite}: a libGDX sprite with the short calls handed on.
 */
public class d extends Sprite {
    public d(m texture) { super(texture.texture); }

    public d(TextureRegion region) { super(region); }

    /** flip */
    public void a(boolean flipX, boolean flipY) { flip(flipX, flipY); }

    /** setOrigin */
    public void d(float originX, float originY) { setOrigin(originX, originY); }

    /** getTexture */
    public m j() { return new m(getTexture()); }

    /** setSize */
    public void a(float width, float height) { setSize(width, height); }

    /** setPosition */
    public void b(float x, float y) { setPosition(x, y); }

    /** setBounds */
    public void a(float x, float y, float width, float height) { setBounds(x, y, width, height); }

    /** draw */
    public void a(e batch) { draw(batch); }

    /** setColor */
    public void b(float red, float green, float blue, float alpha) { setColor(red, green, blue, alpha); }

    /** setColor */
    public void a(com.badlogic.gdx.graphics.b color) { setColor(color.red, color.green, color.blue, color.x); }

    /** setScale */
    public void a(float scale) { setScale(scale); }

    /** getX */
    public float b() { return getX(); }

    /** getY */
    public float c() { return getY(); }

    /** getHeight */
    public float e() { return getHeight(); }
}
