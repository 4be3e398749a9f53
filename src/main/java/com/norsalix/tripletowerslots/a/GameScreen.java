/*
 * Main play screen wrapping SlotMachineScreen's reel view. Construction loads assets and hooks the
 * reel view's settings callback. Each tick() routes key presses, the pointer position in world
 * coordinates and the reset timing into reelView.update(), and draw() renders the reel view
 * between batch.begin() and batch.end().
 */
package com.norsalix.tripletowerslots.a;

import com.norsalix.Callback;
import com.norsalix.Log;
import com.norsalix.tripletowerslots.Assets;
import com.norsalix.tripletowerslots.SlotMachineScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

public class GameScreen extends com.norsalix.GameScreen {
    com.norsalix.GameScreen screen;
    SlotMachineScreen game;

    public GameScreen(SlotMachineScreen game) {
        this.game = game;
        this.game.loadAssets();
        // The reel view's settingsListener callback opens the settings screen.
        this.game.reelView.settingsListener = new Callback() {
            @Override
            public void run() { openSettings(); }
        };
        fitToScreen = true;
        // Passed to SettingsScreen as its previous screen, so leaving settings returns to this
        // same instance and its state.
        screen = this;
        setZoom(2);
    }

    void openSettings() {
        switchTo(new SettingsScreen(game, Assets.font, screen));
    }

    @Override
    public void onStart() {
        Gdx.gl.glClearColor(0.5f, 0.1f, 0.1f, 1);
        // Layout runs on start and again on every resize, so the reels follow the window size.
        game.reelView.layoutScreen();
    }

    @Override
    public void tick() {
        switch (input.pressedKey) {
            case Input.Keys.SPACE:
                game.reelView.spinReels(); break;
            case Input.Keys.M:
                Log.logger.log("mouse: " + screenToWorldX(input.x) + ", " + screenToWorldY(input.y)); break;
            // -1 is skipped so it isn't logged like other unhandled keys.
            case -1: break;
            default: Log.logger.log("input.key: " + input.pressedKey); break;
        }
        game.reelView.cameraOffset.set(screenToWorldX(input.x), screenToWorldY(input.y));
        // resetTiming is copied in before update() and copied back after it, so whatever update()
        // changes carries over to the next tick.
        game.reelView.pendingReset = resetTiming;
        game.reelView.update(this);
        resetTiming = game.reelView.pendingReset;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        game.reelView.layoutScreen();
    }

    @Override
    public void draw(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        game.reelView.render(batch, camera);
        batch.end();
    }
}
