/*
 * Turns libGDX input events into per-frame fields that screen logic reads; GameScreen calls update
 * after every tick, which clears the one-frame values such as deltas, key codes, touch count and
 * the drag flag. Positions are kept in window pixels and scaled to view units through GameScreen's
 * static sizes. Every handler returns false, so no event is marked as handled.
 */
package com.norsalix;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class TouchInput implements InputProcessor {

    public float mouseX = 0;
    public float mouseY = 0;
    public float x = 0;
    public float y = 0;
    public float lastX = 0;
    public float lastY = 0;
    public float deltaX = 0;
    public float deltaY = 0;
    public int button = 0;
    public int touchCount = 0;
    /**
     * Indexed by libGDX button code, covering codes 0 to 15.
     */
    public boolean[] buttonDown = new boolean[16];
    public boolean dragged = false;
    public int pressedKey = -1;
    public int releasedKey = -1;
    public final Vector2 dragAccumulator = new Vector2();
    public final Vector2 dragOffset = new Vector2();
    /**
     * Per-tick decay of the drag offset after release; at 0.95, 60 ticks leave about 4.6% of it.
     */
    public float damping = .95f;

    public void update() {
        if (anyButtonDown()) {
            // Only a nonzero delta replaces the accumulator, so holding the pointer still keeps
            // the last motion instead of zeroing it.
            if (deltaX != 0 || deltaY != 0) dragAccumulator.set(deltaX, deltaY);
        } else dragAccumulator.scl(damping);

        dragOffset.set(dragAccumulator);
        this.touchCount = 0;
        this.dragged = false;
        this.deltaX = 0;
        this.deltaY = 0;
        this.pressedKey = -1;
        this.releasedKey = -1;
    }

    // Converts window coordinates to view coordinates.
    void setPointer(float x, float y) {
        this.x = x;
        this.y = y;
        // For example, a view 900 wide in a 1800-pixel window maps x 900 to mouseX 450.
        this.mouseX = GameScreen.viewWidth * x / GameScreen.windowWidth;
        this.mouseY = (GameScreen.viewHeight * y / GameScreen.windowHeight);
    }

    @Override
    public boolean keyDown(int keycode) {
        this.pressedKey = keycode;
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        this.releasedKey = keycode;
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        setPointer(screenX, screenY);
        this.touchCount++;
        // Resetting the last position makes the first drag delta start from the touch point.
        this.lastX = this.mouseX;
        this.lastY = this.mouseY;
        this.deltaX = 0;
        this.deltaY = 0;
        this.button = button;
        this.buttonDown[button] = true;
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        this.buttonDown[button] = false;
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        setPointer(screenX, screenY);
        this.deltaX = mouseX - lastX;
        this.deltaY = mouseY - lastY;
        this.lastX = mouseX;
        this.lastY = mouseY;
        this.dragged = true;
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        // Runs with no button held, yet still updates the deltas and sets dragged like a drag
        // does.
        setPointer(screenX, screenY);
        this.deltaX = mouseX - lastX;
        this.deltaY = mouseY - lastY;
        this.lastX = mouseX;
        this.lastY = mouseY;
        this.dragged = true;
        return false;
    }

    public boolean anyButtonDown() {
        boolean anyDown = false;
        for (boolean isDown : buttonDown) {
            if (isDown) {
                anyDown = true;
                break;
            }
        }
        return anyDown;
    }
}
