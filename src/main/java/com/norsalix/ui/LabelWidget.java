package com.norsalix.ui;

import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.graphics.g2d.e;

public class LabelWidget extends Widget
{
    String text;

    float textWidth;
    float textHeight;

    b font;

    public LabelWidget(String text_, b font_)
    {
        super();

        font = font_;

        setText(text_);
    }

    /**
     * Compares by reference, so only the same String instance skips re-measuring; an equal but
     * distinct string measures again.
     */
    public void setText(String text_)
    {
        if (text != text_)
        {
            text = text_;

            textWidth = font.a(text_).a;
            textHeight = font.a(text_).b;
        }
    }

    @Override
    public void touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        super.touchDown(windowX, windowY, windowWidth, windowHeight);
    }

    /**
     * Shifts by this label's computed position, and draws children before the text so the text
     * lands on top.
     */
    @Override
    public void drawChildren(e batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        font.a(color);
        font.a(batch, text, xx, yy);
    }
}
