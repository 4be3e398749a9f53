package com.badlogic.gdx.graphics.g2d;

/**
 * Stands in for the short name of {@link BitmapFont}: a libGDX font with the short calls handed on;
 * a(text) gives the text's bounds, a its width and b its height.
 */
public class b extends BitmapFont {
    final d region;
    final GlyphLayout layout = new GlyphLayout();

    public b(com.badlogic.gdx.c.a fontFile, d region, boolean flip) {
        super(fontFile.handle, region, flip);
        this.region = region;
    }

    public TextBounds a(String text) {
        layout.setText(this, text);
        return new TextBounds(layout.width, layout.height);
    }

    /** draw */
    public void a(e batch, String text, float x, float y) { draw(batch, text, x, y); }

    /** setColor */
    public void a(com.badlogic.gdx.graphics.b color) { setColor(color.red, color.green, color.blue, color.x); }

    /** setColor */
    public void a(float red, float green, float blue, float alpha) { setColor(red, green, blue, alpha); }

    /** setScale */
    public void a(float scale) { getData().setScale(scale); }

    /** the region the font was made with */
    public d a() { return region; }

    public static class TextBounds {
        public final float a, b;

        TextBounds(float width, float height) {
            a = width;
            b = height;
        }
    }
}
