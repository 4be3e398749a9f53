package com.norsalix.tripletowerslots;

/**
 * Display, audio and debug settings.
 */
public class Options {
    public int paddingX = 0;
    public int paddingY = 0;
    public float scale = 0.1f;
    public boolean muted = false;
    public boolean paused = false;
    public int reelWidth;
    public int reelHeight;
    public boolean fullscreen;
    public boolean vsync;
    public boolean debug;
    public boolean showFps;

    public Options() {}

    /**
     * Copies field by field, so any new field must be added here too, or copies get its default.
     */
    public Options(Options other) {
        this.reelWidth = other.reelWidth;
        this.reelHeight = other.reelHeight;
        this.paddingX = other.paddingX;
        this.paddingY = other.paddingY;
        this.scale = other.scale;
        this.muted = other.muted;
        this.paused = other.paused;
        this.fullscreen = other.fullscreen;
        this.vsync = other.vsync;
        this.debug = other.debug;
        this.showFps = other.showFps;
    }

    public boolean isRunning() { return !paused; }
}
