/*
 * A widget that draws one sprite stretched to its own width and height at its resolved corner, on
 * top of its children.
 */
package com.norsalix.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ImageWidget extends Widget
{
    public Sprite sprite = null;

    public ImageWidget()
    {
    }

    @Override
    public void drawChildren(SpriteBatch batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        // Children take this widget's corner as their origin but the outer width and height, so
        // they center within the outer area.
        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        sprite.setBounds(xx, yy, width, height);

        sprite.draw(batch);
    }
}
