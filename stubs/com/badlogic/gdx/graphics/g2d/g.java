package com.badlogic.gdx.graphics.g2d;

/**
 * Stands in for the short name of {@link TextureAtlas}: a libGDX atlas whose a(name) makes a sprite.
 */
public class g extends TextureAtlas {
    public g(com.badlogic.gdx.c.a packFile, boolean flip) { super(packFile.handle, flip); }

    /** createSprite */
    public d a(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : new d(region);
    }
}
