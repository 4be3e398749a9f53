package com.norsalix.tripletowerslots;

import com.norsalix.ScreenSwitcher;
import com.norsalix.tripletowerslots.a.GameScreen;
import com.badlogic.gdx.ApplicationAdapter;

public class SlotsApp extends ApplicationAdapter {
    ScreenSwitcher screen;
    public SlotMachineScreen host;

    public SlotsApp(SlotMachineScreen host) { this.host = host; }

    /**
     * screen is only set here. render() and resize() use it, so they must not run before create().
     */
    @Override
    public void create() {
        screen = new ScreenSwitcher(new GameScreen(host));
    }

    @Override
    public void render() { screen.screen.render(); }

    @Override
    public void resize(int width, int height) { screen.screen.resize(width, height); }
}
