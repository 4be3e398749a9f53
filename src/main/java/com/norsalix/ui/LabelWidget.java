/*
 * A widget that draws a string in one font at its resolved corner, using the widget's color. It
 * measures the text again only when setText gets a different String.
 */
package com.norsalix.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LabelWidget extends Widget
{
    String text;

    float textWidth;
    float textHeight;

    BitmapFont font;

    /**
     * The font is set before setText, because measuring needs it.
     */
    public LabelWidget(String text_, BitmapFont font_)
    {
        super();

        font = font_;

        setText(text_);
    }

    public void setText(String text_)
    {
        // The check compares references. Passing the same String object skips measuring, while an
        // equal but distinct string is measured again.
        if (text != text_)
        {
            text = text_;

            textWidth = new GlyphLayout(font, text_).width;
            textHeight = new GlyphLayout(font, text_).height;
        }
    }

    @Override
    public void touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        super.touchDown(windowX, windowY, windowWidth, windowHeight);
    }

    @Override
    public void drawChildren(SpriteBatch batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        // The font may be shared with other users, so its color is set on every draw.
        font.setColor(color);
        font.draw(batch, text, xx, yy);
    }
}
