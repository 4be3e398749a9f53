package com.norsalix.tripletowerslots;

import com.norsalix.ScreenSwitcher;
import com.norsalix.tripletowerslots.a.GameScreen;
import com.badlogic.gdx.b_2;

public class SlotsApp extends b_2 {
    ScreenSwitcher screen;
    public SlotMachineScreen host;

    public SlotsApp(SlotMachineScreen host) { this.host = host; }

    /**
     * screen is only set here. b() and resize() use it, so they must not run before a().
     */
    @Override
    public void a() {
        screen = new ScreenSwitcher(new GameScreen(host));
    }

    @Override
    public void b() { screen.screen.render(); }

    @Override
    public void resize(int width, int height) { screen.screen.resize(width, height); }
}
