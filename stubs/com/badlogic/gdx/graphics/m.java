package com.badlogic.gdx.graphics;

/**
 * Stands in for the short name of {@link Texture}: holds a libGDX texture; m.a is TextureFilter.
 */
public class m {
    public final Texture texture;

    public m(com.badlogic.gdx.c.a file) { this(new Texture(file.handle)); }

    public m(Texture texture) { this.texture = texture; }

    /** setFilter */
    public void a(a min, a mag) { texture.setFilter(min.filter, mag.filter); }

    public enum a {
        Nearest(Texture.TextureFilter.Nearest), Linear(Texture.TextureFilter.Linear);

        final Texture.TextureFilter filter;

        a(Texture.TextureFilter filter) { this.filter = filter; }
    }
}
