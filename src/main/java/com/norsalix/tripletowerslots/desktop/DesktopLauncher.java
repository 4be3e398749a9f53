/*
 * Wires up the desktop build. It installs a console log sink, points the highscore client at a
 * host and opens the libGDX window that runs SlotsApp. The SlotMachineScreen built here is handed
 * to SlotsApp, so whatever is set on it before the application is constructed is what the game
 * starts with.
 */
package com.norsalix.tripletowerslots.desktop;

import com.norsalix.Log;
import com.norsalix.LogSink;
import com.norsalix.tripletowerslots.SlotMachineScreen;
import com.norsalix.tripletowerslots.SlotsApp;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: logs to the console, takes the highscore host from the command line and runs
 * SlotsApp in a portrait window (the backdrop is 1.4 times as high as it is wide).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Assigned first so that everything logged from here on goes to stdout instead of the
        // silent default sink.
        Log.logger = new LogSink() {
            @Override
            public void log(String message) {
                System.out.println(message);
            }

            @Override
            public void logTagged(String tag, String message) {
                System.out.println(tag + ": " + message);
            }
        };

        SlotMachineScreen appData = new SlotMachineScreen();
        // With no argument the client targets the local machine.
        appData.client.host = args.length > 0 ? args[0] : "127.0.0.1";

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Triple Tower Slots");
        config.setWindowedMode(500, 700);
        // The Lwjgl3Application constructor runs the frame loop on this thread and returns only
        // when the window closes.
        new Lwjgl3Application(new SlotsApp(appData), config);
    }
}
