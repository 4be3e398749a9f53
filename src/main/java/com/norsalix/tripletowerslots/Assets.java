/*
 * Static holders for the sprites, fonts and sounds that SlotMachineScreen.loadAssets fills in. The
 * list fields start empty and are only appended to, so loading twice would double their entries.
 */
package com.norsalix.tripletowerslots;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;

public class Assets
{
    /**
     * Filtered Nearest, unlike most textures here, and handed to the machine as its
     * randomBackdrop.
     */
    public static Sprite whitePixel;
    public static Sprite backgroundDebugSprite;

    public static Sprite yellowButtonSprite;
    public static Sprite greenButtonSprite;

    public static Sprite slotBackgroundSprite;
    public static Sprite uiControlsSprite;
    public static Sprite uiBackgroundSprite;

    public static Sprite spinButtonSprite;
    public static Sprite holdButtonSprite;

    public static BitmapFont font;

    /**
     * List index follows add order, from purple at 0 to free at 7.
     */
    public static ArrayList<Sprite> symbolSprites = new ArrayList<>();
    /**
     * Twelve sprites, rank0 to rank11, at their own index.
     */
    public static ArrayList<Sprite> rankSprites = new ArrayList<>();

    /**
     * Holds 26 clips numbered 0 to 25; tower2Sounds holds 7, numbered 0 to 6.
     */
    public static ArrayList<Sound> tower1Sounds = new ArrayList<>();
    public static ArrayList<Sound> tower2Sounds = new ArrayList<>();

    public static Sound spinSound;
    public static Sound loseSound;
    public static Sound winGambleSound;
    public static Sound holdSound;
    public static Sound holdButtonsSound;
    public static Sound freeSpinSound;
    public static Sound winSpinSound;
    public static Sound winSound;
}
