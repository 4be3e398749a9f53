/*
 * Plays the real game in a desktop window. Steps are queued before the application starts, and one
 * is checked per frame from an overridden render. act wraps an action as a step that runs once and
 * passes; waitFor keeps polling its condition until it holds. Taps convert view coordinates into
 * window pixels and feed touchDown and touchUp to the current input processor. A failure inside
 * render is stored, the queue is cleared and the app exits; the failure is then rethrown once new
 * Lwjgl3Application returns.
 */
package com.norsalix.tripletowerslots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.norsalix.GameScreen;
import com.norsalix.Log;
import com.norsalix.LogSink;
import com.norsalix.tripletowerslots.a.SettingsScreen;
import com.norsalix.ui.SpriteWidget;
import com.norsalix.ui.Widget;
import com.norsalix.ui.WidgetContainer;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Starts the real SlotsApp with the real assets in a desktop window (under Xvfb) and plays it
 * through the window's input: spin, settings, achievements, keys and a resize.
 */
public class DesktopStartTest {
    /**
     * Every log line the game writes during the run, searched by later steps.
     */
    final List<String> log = new ArrayList<>();
    /**
     * The head step is polled once per frame and removed when it returns true.
     */
    final ArrayDeque<BooleanSupplier> steps = new ArrayDeque<>();
    final SlotMachineScreen appData = new SlotMachineScreen();
    /**
     * The spin button's height before the window is widened, used to see the layout move.
     */
    float spinButtonY;

    @Test
    public void everyScreenOpensAndTakesInput() throws Throwable {
        Log.logger = new LogSink() {
            public void log(String message) { log.add(message); }

            public void logTagged(String tag, String message) { log.add(tag + ": " + message); }
        };
        appData.client.host = "127.0.0.1";
        // Deleting the desktop save makes the game start new, with the 10 credits that the first
        // wait expects.
        new File("../desktop-gamedata/game.data").delete();
        // An array so that the anonymous render override can set it.
        final Throwable[] failure = {null};
        SlotsApp app = new SlotsApp(appData) {
            int frames;

            @Override
            public void render() {
                super.render();
                try {
                    // A step that has not passed within 3600 frames fails; at the 60 fps set
                    // below, that is about a minute.
                    assertTrue("step timed out", ++frames < 3600);
                    // An empty queue means every step passed, so the app closes and the
                    // constructor at the end returns.
                    if (steps.isEmpty()) Gdx.app.exit();
                    else if (steps.peek().getAsBoolean()) {
                        steps.poll();
                        // The frame count restarts so that each step gets its own limit.
                        frames = 0;
                    }
                } catch (Throwable t) {
                    failure[0] = t;
                    steps.clear();
                    Gdx.app.exit();
                }
            }
        };
        SlotMachine view = appData.reelView;

        // These calls only enqueue; nothing runs until the application is constructed at the end
        // of the method.
        waitFor(() -> app.switcher.screen instanceof com.norsalix.tripletowerslots.a.GameScreen && appData.reelView.creditsCounter.value == 10);
        // Space makes the first spin of a new game, which wins, so credits rise above 10.
        act(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.SPACE));
        waitFor(() -> appData.game.totalSpun == 1 && appData.game.spinState == GameSave.SpinState.READY);
        act(() -> assertTrue(appData.game.credits > 10));
        act(() -> tap(appData.reelView.spinButton));
        // Free spins won by spin 2 run on their own, up to 9 of them, and take no taps; the gear
        // is tapped once they are used up.
        waitFor(() -> appData.game.totalSpun >= 2 && appData.game.freeSpins == 0 && appData.game.spinState == GameSave.SpinState.READY);

        act(() -> tap(appData.reelView.settingsButton));
        waitFor(() -> app.switcher.screen instanceof SettingsScreen);
        // After these three taps on the settings screen, the next wait needs credits back at 10.
        act(() -> tap(350 + 69, 10 + 43));
        act(() -> tap(100 + 69, 10 + 43));
        act(() -> tap(350 + 69, 10 + 43));
        waitFor(() -> appData.game.credits == 10);
        // Tapping here turns sound off, as the next wait checks.
        act(() -> tap(100 + 40, 160 + 40));
        waitFor(() -> !appData.game.soundOn);
        // Placed from the view's right edge, so the tap tracks viewRight; it leads back to the
        // game screen.
        act(() -> tap(GameScreen.viewRight - 138 - 50 + 69, 250 + 43));
        waitFor(() -> app.switcher.screen instanceof com.norsalix.tripletowerslots.a.GameScreen);
        // Opened again while muted it shows the muted speaker, and a resize keeps its six widgets.
        act(() -> tap(appData.reelView.settingsButton));
        waitFor(() -> app.switcher.screen instanceof SettingsScreen);
        // Index 4 is the speaker widget, in the order SettingsScreen adds its widgets.
        act(() -> assertSame(appData.speakerDisabledSprite, ((SpriteWidget) widgets(app.switcher.screen).get(4)).primarySprite));
        // A resize to the same size must not add the widgets again; six is the count after the
        // first layout.
        act(() -> app.resize(GameScreen.windowWidth, GameScreen.windowHeight));
        act(() -> assertEquals(6, widgets(app.switcher.screen).size()));
        act(() -> tap(GameScreen.viewRight - 138 - 50 + 69, 250 + 43));
        waitFor(() -> app.switcher.screen instanceof com.norsalix.tripletowerslots.a.GameScreen);

        act(() -> tap(appData.reelView.achievementsButton));
        waitFor(() -> appData.reelView.showAchievements);
        // Raw touch events in window pixels, not tap, so that down, drag and up each land in a
        // separate frame.
        act(() -> Gdx.input.getInputProcessor().touchDown(250, 500, 0, 0));
        act(() -> Gdx.input.getInputProcessor().touchDragged(250, 400, 0));
        waitFor(() -> appData.reelView.achievementsScroll < 0);
        act(() -> Gdx.input.getInputProcessor().touchUp(250, 400, 0, 0));
        act(() -> tap(appData.reelView.achievementsBackButton));
        waitFor(() -> !appData.reelView.showAchievements);

        act(() -> Gdx.input.getInputProcessor().mouseMoved(200, 300));
        // M logs the last mouse position mapped into view coordinates. The expected string repeats
        // that mapping: 200 pixels across a 500-wide window becomes viewLeft plus 200 times
        // viewWidth over 500.
        act(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.M));
        waitFor(() -> log.stream().anyMatch(line -> line.startsWith("mouse: ")));
        act(() -> assertEquals("mouse: "
                + (GameScreen.viewLeft + 200f * GameScreen.viewWidth / GameScreen.windowWidth) + ", "
                + (GameScreen.viewBottom + 300f * GameScreen.viewHeight / GameScreen.windowHeight),
                log.stream().filter(line -> line.startsWith("mouse: ")).findFirst().get()));
        // A logs its key code under input.key.
        act(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.A));
        waitFor(() -> log.contains("input.key: " + Input.Keys.A));

        // Read inside a step so that it holds the layout for the 500 by 700 window.
        act(() -> spinButtonY = appData.reelView.spinButton.y);
        // Widening to 600 must update windowWidth and move the spin button.
        act(() -> Gdx.graphics.setWindowedMode(600, 700));
        waitFor(() -> GameScreen.windowWidth == 600 && appData.reelView.spinButton.y != spinButtonY);

        // This call runs the whole queue and returns only after Gdx.app.exit.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(500, 700);
        config.setForegroundFPS(60);
        new Lwjgl3Application(app, config);
        // Rethrows the failure captured in render.
        if (failure[0] != null) throw failure[0];
        // Zero left means the run ended by finishing the queue, not by closing early.
        assertEquals(0, steps.size());
    }

    /**
     * The step stays at the head of the queue until its condition holds.
     */
    void waitFor(BooleanSupplier condition) {
        steps.add(condition);
    }

    /**
     * A step that runs its action and passes at once, so it takes exactly one frame.
     */
    void act(Runnable action) {
        steps.add(() -> {
            action.run();
            return true;
        });
    }

    void tap(Widget widget) {
        // Taps the widget's centre.
        tap(widget.x + widget.width / 2, widget.y + widget.height / 2);
    }

    /** The settings screen's widgets, in the order it adds them. */
    static List<Widget> widgets(GameScreen settings) {
        try {
            // stage is private in SettingsScreen, so it is read by reflection; a missing field
            // fails the test as an assertion.
            Field stage = SettingsScreen.class.getDeclaredField("stage");
            stage.setAccessible(true);
            return ((WidgetContainer) stage.get(settings)).widgets;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the window where the view point x, y is shown. */
    void tap(float x, float y) {
        // Linear map from view to window pixels, truncated by the int cast: with viewLeft 0, a
        // view 900 wide shown in a 500-pixel window maps x 450 to pixel 250.
        int screenX = (int) ((x - GameScreen.viewLeft) * GameScreen.windowWidth / GameScreen.viewWidth);
        int screenY = (int) ((y - GameScreen.viewBottom) * GameScreen.windowHeight / GameScreen.viewHeight);
        Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, 0);
        Gdx.input.getInputProcessor().touchUp(screenX, screenY, 0, 0);
    }
}
