package com.norsalix.ui;

import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.e;

public class ImageWidget extends Widget
{
    public d sprite = null;

    public ImageWidget()
    {
    }

    /**
     * sprite must be set before any draw, since it is used unchecked. Children are drawn beneath
     * it.
     */
    @Override
    public void drawChildren(e batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        sprite.a(xx, yy, width, height);

        sprite.a(batch);
    }
}
