/*
 * Screen built from widgets in one WidgetContainer: layout() creates them, tick() passes input to
 * the container, and resize() clears and rebuilds the container. Credit reset takes two presses:
 * the first button only reveals a warning note and a confirm button, and the confirm button calls
 * resetState() and save() on the shared GameSave, then hides both again. The sound toggle and the
 * reset both save at once. The back button switches to the screen passed in as previous.
 */
package com.norsalix.tripletowerslots.a;

import com.norsalix.GameScreen;
import com.norsalix.Callback;
import com.norsalix.tripletowerslots.SlotMachineScreen;
import com.norsalix.ui.LabelWidget;
import com.norsalix.ui.SpriteWidget;
import com.norsalix.ui.WidgetContainer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Settings with a two-step credit reset and a toggle of the saved soundOn flag.
 */
public class SettingsScreen extends GameScreen {
    SpriteWidget resetButton;
    SpriteWidget toggleButton;
    LabelWidget noteLabel;
    public Callback listener = new Callback() {
        @Override
        public void run() {}
    };
    public SlotMachineScreen game;
    public BitmapFont font;
    GameScreen previous;
    WidgetContainer stage;

    public SettingsScreen(SlotMachineScreen game, BitmapFont font, GameScreen previous) {
        this.game = game;
        this.font = font;
        this.previous = previous;
        fitToScreen = true;
        stage = new WidgetContainer();
        // layout() uses game's sprites and font, so those fields must be set before this call.
        layout();
    }

    void layout() {
        // Sets the clear colour here rather than on start, so it is also reapplied on every
        // resize.
        Gdx.gl.glClearColor(0, 0, 0, 1);

        LabelWidget label = new LabelWidget("Triple Tower Slots: Settings", font);
        label.x = 50;
        // Measured from viewBottom, so the title follows the visible area after a resize.
        label.y = viewBottom + 50;
        stage.addWidget(label);

        // Shared button size: 69*2 = 138 by 43*2 = 86.
        float width = 69*2;
        float height = 43*2;

        SpriteWidget firstResetButton = new SpriteWidget(new Callback() {
            @Override
            public void run() { showResetNote(); }
        }, game.resetSprite, null);
        firstResetButton.x = 100;
        firstResetButton.y = 10;
        firstResetButton.width = width;
        firstResetButton.height = height;
        stage.addWidget(firstResetButton);

        noteLabel = new LabelWidget("NOTE: this will reset your credits as well!", font);
        noteLabel.x = 100 + 100;
        noteLabel.y = 10 + 100;
        noteLabel.visible = false;
        stage.addWidget(noteLabel);

        resetButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                // Saves at once, then hides the confirm button and note, so another reset needs
                // the first button again.
                game.game.resetState();
                game.game.save();
                resetButton.visible = false;
                noteLabel.visible = false;
            }
        }, game.resetConfirmSprite, null);
        resetButton.x = 100 + 150 + 100;
        resetButton.y = 10;
        resetButton.width = width;
        resetButton.height = height;
        stage.addWidget(resetButton);
        // Hidden until showResetNote() runs from the first reset button.
        resetButton.visible = false;

        // Flips soundOn, shows the matching speaker sprite and saves, so the choice persists.
        toggleButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                game.game.soundOn = !game.game.soundOn;
                if (game.game.soundOn) {
                    toggleButton.primarySprite = game.speakerSprite;
                } else {
                    toggleButton.primarySprite = game.speakerDisabledSprite;
                }
                game.game.save();
            }
        }, game.game.soundOn ? game.speakerSprite : game.speakerDisabledSprite, null);
        toggleButton.x = 100;
        toggleButton.y = 150 + 10;
        toggleButton.width = 80;
        toggleButton.height = 80;
        stage.addWidget(toggleButton);

        SpriteWidget doneButton = new SpriteWidget(new Callback() {
            @Override
            public void run() { switchTo(previous); }
        }, game.backSprite, null);
        // Anchored to the right edge: viewRight minus 138 minus 50.
        doneButton.x = viewRight - width - 50;
        doneButton.y = 10 + 240;
        doneButton.width = width;
        doneButton.height = height;
        stage.addWidget(doneButton);
    }

    void showResetNote() {
        resetButton.visible = true;
        noteLabel.visible = true;
    }

    @Override
    public void tick() {
        stage.processInput(this);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Without clearing, each resize would add a second copy of every widget; the rebuild also
        // hides the note and confirm button again.
        stage.widgets.clear();
        layout();
    }

    @Override
    public void draw(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        stage.draw(batch, windowWidth, windowHeight);
        batch.end();
    }
}
