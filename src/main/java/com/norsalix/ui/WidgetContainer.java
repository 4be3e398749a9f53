/*
 * Holds the top-level widgets and passes drawing and touches to them. A touch goes only to the
 * first visible widget in insertion order that contains it. The boolean result reports whether any
 * widget took it. On each call, processInput treats any active touch as touch-down and otherwise
 * as touch-up. Mouse coordinates are shifted by the screen's view corner.
 */
package com.norsalix.ui;

import com.norsalix.GameScreen;
import com.norsalix.TouchInput;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class WidgetContainer
{
    public ArrayList<Widget> widgets;

    public WidgetContainer()
    {
        widgets = new ArrayList<>();
    }

    public void addWidget(Widget widget)
    {
        widgets.add(widget);
    }

    public void draw(SpriteBatch batch, float windowWidth, float windowHeight)
    {
        for (Widget widget : widgets)
        {
            if (widget.visible)
            {
                widget.draw(batch, windowWidth, windowHeight);
            }
        }
    }

    /**
     * The first match wins: where widgets overlap, the earlier-added one takes the touch, even
     * though later ones draw on top of it.
     */
    public boolean touchDown(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        for (Widget widget : widgets)
        {
            if (widget.visible)
            {
                if (widget.contains(windowX, windowY, windowWidth, windowHeight))
                {
                    widget.touchDown(windowX, windowY, windowWidth, windowHeight);
                    return true;
                }
            }
        }

        return false;
    }

    public boolean touchUp(float windowX, float windowY, float windowWidth, float windowHeight)
    {
        for (Widget widget : widgets)
        {
            if (widget.visible && widget.contains(windowX, windowY, windowWidth, windowHeight))
            {
                widget.touchUp(windowX, windowY, windowWidth, windowHeight);
                return true;
            }
        }

        return false;
    }

    public void routeInput(TouchInput input, GameScreen screen)
    {
        if (input.touchCount > 0)
        {
            // Adding viewLeft and viewBottom moves the input by the view's corner before hit
            // testing.
            touchDown(GameScreen.viewLeft + input.mouseX, GameScreen.viewBottom + input.mouseY, GameScreen.windowWidth, GameScreen.windowHeight);
        }
        else
        {
            // With no active touch, touchUp is routed on every call, not only when a touch ends.
            touchUp(GameScreen.viewLeft + input.mouseX, GameScreen.viewBottom + input.mouseY, GameScreen.windowWidth, GameScreen.windowHeight);
        }
    }

    public void processInput(GameScreen screen)
    {
        // A null screen makes this a no-op.
        if (screen != null)
        {
            routeInput(screen.input, screen);
        }
    }
}
