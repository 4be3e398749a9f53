package com.norsalix.tripletowerslots;

import java.util.ArrayList;

/**
 * Static holders filled by SlotMachineScreen.loadAssets; fields stay null or empty until it runs.
 * The lists are only appended to, so a second load doubles their entries.
 */
public class Assets
{
    public static com.badlogic.gdx.graphics.g2d.d whitePixel;
    public static com.badlogic.gdx.graphics.g2d.d backgroundDebugSprite;

    public static com.badlogic.gdx.graphics.g2d.d yellowButtonSprite;
    public static com.badlogic.gdx.graphics.g2d.d greenButtonSprite;

    public static com.badlogic.gdx.graphics.g2d.d slotBackgroundSprite;
    public static com.badlogic.gdx.graphics.g2d.d uiControlsSprite;
    public static com.badlogic.gdx.graphics.g2d.d uiBackgroundSprite;

    public static com.badlogic.gdx.graphics.g2d.d spinButtonSprite;
    public static com.badlogic.gdx.graphics.g2d.d holdButtonSprite;

    public static com.badlogic.gdx.graphics.g2d.b font;

    /**
     * symbolSprites order sets each symbol's index. In the sound lists, an index matches its file
     * number.
     */
    public static ArrayList<com.badlogic.gdx.graphics.g2d.d> symbolSprites = new ArrayList<>();
    public static ArrayList<com.badlogic.gdx.graphics.g2d.d> rankSprites = new ArrayList<>();

    public static ArrayList<com.badlogic.gdx.b.b> tower1Sounds = new ArrayList<>();
    public static ArrayList<com.badlogic.gdx.b.b> tower2Sounds = new ArrayList<>();

    public static com.badlogic.gdx.b.b spinSound;
    public static com.badlogic.gdx.b.b loseSound;
    public static com.badlogic.gdx.b.b winGambleSound;
    public static com.badlogic.gdx.b.b holdSound;
    public static com.badlogic.gdx.b.b holdButtonsSound;
    public static com.badlogic.gdx.b.b freeSpinSound;
    public static com.badlogic.gdx.b.b winSpinSound;
    public static com.badlogic.gdx.b.b winSound;
}
