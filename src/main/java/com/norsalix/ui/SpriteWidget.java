package com.norsalix.ui;

import com.norsalix.Callback;
import com.badlogic.gdx.graphics.b;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.e;

/**
 * Button built from up to three stacked sprites; a touch inside its bounds runs the callback.
 */
public class SpriteWidget extends Widget
{
    public d primarySprite;
    public d secondarySprite;
    d overlaySprite;

    float spacing;

    public b primaryTint;
    public b secondaryTint;

    public Callback clickable = null;

    public SpriteWidget(Callback clickable, d primarySprite, d secondarySprite)
    {
        super();

        this.clickable = clickable;
        this.primarySprite = primarySprite;
        this.secondarySprite = secondarySprite;

        primaryTint = new b(1.0f, 1.0f, 1.0f, 1.0f);
        secondaryTint = new b(1.0f, 1.0f, 1.0f, 1.0f);

        overlaySprite = null;
    }

    @Override
    public void touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        super.touchDown(windowX, windowY, windowWidth, windowHeight);

        // clickable must be non-null whenever a touch can land inside, since it is called
        // unchecked.
        if (contains(windowX, windowY, windowWidth, windowHeight))
        {
            clickable.call();
        }
    }

    @Override
    public void drawChildren(e batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        float xx = rectX + computeX(rectWidth);
        float yy = rectY + computeY(rectHeight);

        super.drawChildren(batch, xx, yy, rectWidth, rectHeight);

        // Draw order puts the secondary sprite over the primary and the overlay over both; each is
        // skipped when null.
        if (primarySprite != null)
        {
            primarySprite.a(primaryTint);
            primarySprite.a(xx, yy, this.width, this.height);
            primarySprite.a(batch);
        }

        if (secondarySprite != null)
        {
            secondarySprite.a(secondaryTint);
            secondarySprite.a(xx, yy, this.width, this.height);
            secondarySprite.a(batch);
        }

        if (this.overlaySprite != null)
        {
            // The overlay gets width * spacing where the others get height: width 100 and spacing
            // 0.5 give 50.
            overlaySprite.a(xx, yy, width, width * spacing);
            overlaySprite.a(batch);
        }
    }
}
