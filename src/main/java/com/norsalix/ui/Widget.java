/*
 * Base node of a tree of rectangular widgets, each with a position, size, color, visibility flag
 * and children. A widget resolves its screen corner from x and y against the size of the area it
 * sits in. A touch descends only while each level contains the point. Drawing hands children the
 * enclosing origin and size. The subclasses shown call the base drawChildren before drawing
 * themselves, so children end up beneath their parent.
 */
package com.norsalix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class Widget
{
    public float x;
    public float y;

    public float width;
    public float height;

    public Color color;

    public Widget parent;

    public ArrayList<Widget> children;

    public boolean horizontalRelative;
    public boolean horizontalCentered;

    public boolean verticalRelative;
    public boolean verticalCentered;

    /**
     * Only WidgetContainer checks this, and only for top-level widgets. Child drawing and touch
     * routing pass over it.
     */
    public boolean visible;

    public Widget()
    {
        color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        parent = null;

        children = new ArrayList<>();

        verticalRelative = true;
        verticalCentered = false;
        horizontalRelative = true;
        horizontalCentered = false;

        visible = true;
    }

    // With the relative flag cleared, the centered flag aligns the widget to the far edge instead.
    public float computeX(float windowWidth)
    {
        if (horizontalRelative)
        {
            return horizontalCentered ? x + (windowWidth - width) / 2.0f : x;
        }

        return horizontalCentered ? x + windowWidth - width : x;
    }

    public float computeY(float windowHeight)
    {
        if (verticalRelative)
        {
            return verticalCentered ? y + (windowHeight - height) / 2.0f : y;
        }

        return verticalCentered ? y + windowHeight - height : y;
    }

    /**
     * All four edges count as inside. The rectangle is measured from the window origin, which
     * matches where draw places a top-level widget.
     */
    public boolean contains(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        float localX = computeX(windowWidth);
        float localY = computeY(windowHeight);

        return localX <= windowX && localY <= windowY && windowX <= localX + width && windowY <= localY + height;
    }

    /**
     * Children resolve against the whole window size rather than this widget's.
     */
    public void touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        if (contains(windowX, windowY, windowWidth, windowHeight))
        {
            for (Widget child : children)
            {
                child.touchDown(windowX, windowY, windowWidth, windowHeight);
            }
        }
    }

    public void touchUp(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        if (contains(windowX, windowY, windowWidth, windowHeight))
        {
            for (Widget child : children)
            {
                child.touchUp(windowX, windowY, windowWidth, windowHeight);
            }
        }
    }

    /**
     * Starts the tree at origin 0, 0 with the full window size.
     */
    public void draw(SpriteBatch batch, float windowWidth, float windowHeight)
    {
        drawChildren(batch, 0.0f, 0.0f, windowWidth, windowHeight);
    }

    protected void drawChildren(SpriteBatch batch, float rectX, float rectY, float rectWidth, float rectHeight)
    {
        for (Widget child : children)
        {
            child.drawChildren(batch, rectX, rectY, rectWidth, rectHeight);
        }
    }
}
