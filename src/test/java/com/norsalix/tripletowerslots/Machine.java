/*
 * A test harness that builds a SlotMachine and GameSave outside any window. Every reel draw reads
 * FixedRandom, so a test sets random.value before a spin to choose its outcome. tick advances the
 * machine one update at a time. restart builds a second GameSave from the same save file to check
 * what was persisted.
 */
package com.norsalix.tripletowerslots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockAudio;
import com.norsalix.GameScreen;
import com.norsalix.TouchInput;
import com.norsalix.ads.AdManager;
import com.norsalix.network.HighscoreClient;

import java.io.File;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The machine joined as SlotMachineScreen.loadAssets joins it, without textures and fonts and with
 * libGDX's mock sounds, driven tick by tick as GameScreen drives it, with the reels' draws fixed.
 * A new game's first spin is a win spin; it starts here with that one used up.
 */
class Machine {
    static class FixedRandom extends Random {
        /**
         * Returned by every nextFloat call until a test changes it; only nextFloat is overridden.
         */
        float value = 0.5f;

        @Override
        public float nextFloat() {
            return value;
        }
    }

    final FixedRandom random = new FixedRandom();
    final SlotMachineScreen app = new SlotMachineScreen();
    /**
     * A screen with no logic of its own; it only carries the input that update reads.
     */
    final GameScreen screen = new GameScreen() {
        public void tick() {}

        public void draw(float f) {}
    };
    final GameSave game;
    final SlotMachine view;

    Machine() {
        Gdx.files = new Lwjgl3Files();
        Gdx.audio = new MockAudio();
        Assets.tower1Sounds.clear();
        Assets.tower2Sounds.clear();
        // The lists are cleared first because Assets is static and shared between tests; they are
        // then filled with 26 and 7 entries.
        for (int i = 0; i <= 25; i++) Assets.tower1Sounds.add(sound());
        for (int i = 0; i <= 6; i++) Assets.tower2Sounds.add(sound());
        Assets.spinSound = Assets.loseSound = Assets.winGambleSound = Assets.holdSound = sound();
        Assets.holdButtonsSound = Assets.freeSpinSound = Assets.winSpinSound = Assets.winSound = sound();
        // View and window are given the same size, so the scale between them is 1.
        GameScreen.viewWidth = GameScreen.windowWidth = 900;
        GameScreen.viewHeight = GameScreen.windowHeight = 1260;
        screen.input = new TouchInput();
        app.client.host = "127.0.0.1";
        app.client.disabled = true;
        game = app.game = new GameSave(app.client);
        new File(game.getSavePath()).delete();
        view = app.reelView = new SlotMachine(game, random, 3, 3, null, null, null);
        view.changeNameListener = app.changeNameListener;
        game.adManager = app.adManager;
        game.initAchievements();
        app.setupPayTable(view);
        game.nextSpinWins = false;
    }

    static Sound sound() {
        return Gdx.audio.newSound(Gdx.files.internal("spin.mp3"));
    }

    void tick(int updates) {
        for (int i = 0; i < updates; i++) {
            view.update(screen);
            screen.input.update();
        }
    }

    void tickUntil(BooleanSupplier condition) {
        // Gives up after 1000 updates and fails if the condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) tick(1);
        assertTrue(condition.getAsBoolean());
    }

    /** Spins as the space key does and runs the machine until it is ready again. */
    void spin() {
        // spinReels returns false when a spin cannot start, for example with too few credits, so a
        // refused spin fails here.
        assertTrue(view.spinReels());
        play();
    }

    void play() {
        tickUntil(() -> game.spinState == GameSave.SpinState.READY);
    }

    /** A new start of the game on the same save file. */
    GameSave restart() {
        // Reads the save at getSavePath with a new client; the file is the only thing it shares
        // with this harness.
        GameSave loaded = new GameSave(new HighscoreClient());
        loaded.adManager = new AdManager(loaded.client);
        loaded.initAchievements();
        return loaded;
    }
}
