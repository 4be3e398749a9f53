package com.badlogic.gdx.b;

import com.badlogic.gdx.audio.Sound;

/**
 * Stands in for the short name of {@link Sound}: hands play on to libGDX.
 */
public class b {
    public final Sound sound;

    public b(Sound sound) { this.sound = sound; }

    /** play */
    public long a() { return sound.play(); }
}
