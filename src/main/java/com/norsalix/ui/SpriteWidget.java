/*
 * A clickable image widget. It draws up to three sprites over one another at its resolved corner
 * and calls its callback when a touch-down lands inside it. The primary and secondary sprites each
 * get their own tint and fill the widget's width and height. The overlay takes the full width and
 * a height of width times spacing. Bounds and tint are applied on every draw, so several widgets
 * can share one Sprite object.
 */
package com.norsalix.ui;

import com.norsalix.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpriteWidget extends Widget
{
    public Sprite primarySprite;
    public Sprite secondarySprite;
    Sprite overlaySprite;

    /**
     * Starts at 0, so the overlay draws zero-high until this is set.
     */
    float spacing;

    public Color primaryTint;
    public Color secondaryTint;

    public Callback clickable = null;

    public SpriteWidget(Callback clickable, Sprite primarySprite, Sprite secondarySprite)
    {
        super();

        this.clickable = clickable;
        this.primarySprite = primarySprite;
        this.secondarySprite = secondarySprite;

        // White tints draw the sprites in their own colors.
        primaryTint = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        secondaryTint = new Color(1.0f, 1.0f, 1.0f, 1.0f);

        overlaySprite = null;
    }

    @Override
    public void touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        super.touchDown(windowX, windowY, windowWidth, windowHeight);

        // The children were offered the touch first, so any callback of theirs fires before this
        // one.
        if (contains(windowX, windowY, windowWidth, windowHeight))
        {
            clickable.call();
        }
    }

    @Override
    public void drawChildren(SpriteBatch batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        // The order is primary, secondary, overlay, so each later sprite appears on top.
        if (primarySprite != null)
        {
            primarySprite.setColor(primaryTint);
            primarySprite.setBounds(xx, yy, this.width, this.height);
            primarySprite.draw(batch);
        }

        if (secondarySprite != null)
        {
            secondarySprite.setColor(secondaryTint);
            secondarySprite.setBounds(xx, yy, this.width, this.height);
            secondarySprite.draw(batch);
        }

        if (this.overlaySprite != null)
        {
            overlaySprite.setBounds(xx, yy, width, width * spacing);
            overlaySprite.draw(batch);
        }
    }
}
