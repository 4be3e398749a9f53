package com.norsalix.tripletowerslots;

import com.norsalix.ScreenSwitcher;
import com.norsalix.tripletowerslots.a.GameScreen;
import com.badlogic.gdx.ApplicationAdapter;

public class SlotsApp extends ApplicationAdapter {
    ScreenSwitcher switcher;
    public SlotMachineScreen host;

    public SlotsApp(SlotMachineScreen host) { this.host = host; }

    /**
     * switcher is only set here. render() and resize() use it, so they must not run before create().
     */
    @Override
    public void create() {
        switcher = new ScreenSwitcher(new GameScreen(host));
    }

    @Override
    public void render() { switcher.screen.render(); }

    @Override
    public void resize(int width, int height) { switcher.screen.resize(width, height); }
}
