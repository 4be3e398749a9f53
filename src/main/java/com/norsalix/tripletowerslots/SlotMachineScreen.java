package com.norsalix.tripletowerslots;

import com.norsalix.Utils;
import com.norsalix.ValueCallback;
import com.norsalix.ads.AdManager;
import com.norsalix.network.HighscoreClient;
import com.norsalix.startup.Startup;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.m;

/**
 * Loads every asset into Assets and wires sprites, positions and pay rules onto the slot machine
 * view.
 */
public class SlotMachineScreen
{
    public SlotMachine reelView;
    public GameSave game;
    public com.badlogic.gdx.graphics.g2d.d resetSprite;
    public com.badlogic.gdx.graphics.g2d.d resetConfirmSprite;
    public com.badlogic.gdx.graphics.g2d.d backSprite;
    public com.badlogic.gdx.graphics.g2d.d speakerSprite;
    public com.badlogic.gdx.graphics.g2d.d speakerDisabledSprite;
    public com.badlogic.gdx.graphics.g2d.d changeNameSprite;
    /**
     * Result listener that ignores every result.
     */
    public ValueCallback<Boolean> booleanCallback = new ValueCallback<Boolean>()
    {
        @Override
        public void accept(Boolean flag)
        {

        }
    };
    public HighscoreClient settings = new HighscoreClient();
    public AdManager controller;

    public SlotMachineScreen()
    {
        // Set before this client is handed to AdManager and GameSave.
        settings.clientInfo.id = 3;

        controller = new AdManager(settings);
    }

    public void loadAssets()
    {
        Startup.init();

        Assets.font = Utils.createLabel(Utils.loadSpriteOpt("roboto_0.png", false), "roboto.fnt");

        Assets.whitePixel = Utils.loadSprite("white.png");
        // Nearest here and on the UI background; every other texture loaded here gets Linear.
        Assets.whitePixel.j().a(m.a.Nearest, m.a.Nearest);

        // Inclusive bound: 26 clips, tower1-0.mp3 to tower1-25.mp3, so a list index equals its
        // file suffix.
        for (int i = 0; i <= 25; i += 1)
        {
            Assets.tower1Sounds.add(com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("tower1-" + i + ".mp3")));
        }

        // Seven clips, tower2-0.mp3 to tower2-6.mp3.
        for (int i = 0; i <= 6; i += 1)
        {
            Assets.tower2Sounds.add(com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("tower2-" + i + ".mp3")));
        }

        Assets.spinSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("spin.mp3"));
        Assets.loseSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("lose-random-gamble.mp3"));
        Assets.winGambleSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("win-random-gamble.mp3"));
        Assets.holdSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("hold.mp3"));
        Assets.holdButtonsSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("hold-buttons.mp3"));
        Assets.freeSpinSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("free-spin.mp3"));
        Assets.winSpinSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("win-spin.mp3"));
        Assets.winSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("win.mp3"));

        // font2 uses the same files as Assets.font; font3 uses the outline variant.
        com.badlogic.gdx.graphics.g2d.b font2 = Utils.createLabel(Utils.loadSpriteOpt("roboto_0.png", false), "roboto.fnt");
        com.badlogic.gdx.graphics.g2d.b font3 = Utils.createLabel(Utils.loadSpriteOpt("roboto-outline_0.png", false), "roboto-outline.fnt");

        Assets.font.a().j().a(m.a.Linear, m.a.Linear);
        font2.a().j().a(m.a.Linear, m.a.Linear);
        font3.a().j().a(m.a.Linear, m.a.Linear);

        // The view is built from game, so game comes first. The client connects only after game,
        // its pending controller and achievements are set up.
        game = new GameSave(settings);
        reelView = new SlotMachine(game, Utils.random, 3, 3, Assets.font, font2, font3);
        reelView.resultListener = booleanCallback;
        game.pending = controller;
        game.initAchievements();
        settings.connect();

        g atlas = new g(com.badlogic.gdx.f.e.b("pack-result/pack.atlas"), true);

        // rankSprites index i holds atlas region rank<i>, 0 to 11.
        for (int i = 0; i < 12; i += 1)
        {
            Assets.rankSprites.add(loadSprite(atlas, "rank" + i));
        }

        resetSprite = loadSprite(atlas, "reset");
        resetConfirmSprite = loadSprite(atlas, "reset-yes");

        backSprite = loadSprite(atlas, "back");
        speakerSprite = loadSprite(atlas, "speaker");
        speakerDisabledSprite = loadSprite(atlas, "speaker-disabled");
        changeNameSprite = loadSprite(atlas, "change-name");

        Assets.backgroundDebugSprite = Utils.loadSprite("background-debug.png");
        Assets.backgroundDebugSprite.j().a(m.a.Linear, m.a.Linear);

        Assets.slotBackgroundSprite = Utils.loadSprite("slotmachine-background.png");
        Assets.slotBackgroundSprite.j().a(m.a.Linear, m.a.Linear);

        Assets.uiControlsSprite = Utils.loadSprite("ui-controls-01.png");
        Assets.uiControlsSprite.j().a(m.a.Linear, m.a.Linear);

        Assets.uiBackgroundSprite = Utils.loadSprite("ui-controls-background-01.png");
        Assets.uiBackgroundSprite.j().a(m.a.Nearest, m.a.Nearest);

        Assets.spinButtonSprite = loadSprite(atlas, "spin-button");
        Assets.holdButtonSprite = loadSprite(atlas, "hold-button");

        // List order gives each symbol its index, purple 0 through free 7. The first numbers
        // passed to addPayRule run 0 to 7 in the same order.
        Assets.symbolSprites.add(loadSprite(atlas, "purple"));
        Assets.symbolSprites.add(loadSprite(atlas, "star"));
        Assets.symbolSprites.add(loadSprite(atlas, "horseshoe"));
        Assets.symbolSprites.add(loadSprite(atlas, "cherries"));
        Assets.symbolSprites.add(loadSprite(atlas, "7"));
        Assets.symbolSprites.add(loadSprite(atlas, "clover"));
        Assets.symbolSprites.add(loadSprite(atlas, "diamond"));
        Assets.symbolSprites.add(loadSprite(atlas, "free"));

        Assets.yellowButtonSprite = loadSprite(atlas, "yellow-pushbutton");
        Assets.greenButtonSprite = loadSprite(atlas, "green-pushbutton");

        // The pay table runs fillGrid before configureWidgets assigns symbolSprites to the view.
        setupPayTable(reelView);

        configureWidgets(reelView, atlas);
    }

    /**
     * Every atlas sprite goes through here, so all of them get Linear.
     */
    com.badlogic.gdx.graphics.g2d.d loadSprite(g atlas, String name)
    {
        com.badlogic.gdx.graphics.g2d.d sprite = atlas.a(name);
        sprite.j().a(m.a.Linear, m.a.Linear);

        return sprite;
    }

    void configureWidgets(SlotMachine reelView, g atlas)
    {
        reelView.symbolSprites = Assets.symbolSprites;

        reelView.randomBackdrop = Assets.whitePixel;

        reelView.marqueeSprite = loadSprite(atlas, "highscores");

        reelView.closeButton.primarySprite = backSprite;
        reelView.wheelCancelButton.primarySprite = backSprite;
        reelView.okButton.primarySprite = changeNameSprite;

        reelView.playerProfile.a(70.0f, 15.0f);
        // 0.90 shrinks only the width: 480 * 0.90 = 432 and 425 * 0.90 = 382.5.
        reelView.targetViewport.a(175.0f, 408.0f, 480.0f * 0.90f, 384.0f);
        reelView.targetRect.a(200.0f, 430.0f, 425.0f * 0.90f, 235.0f);

        reelView.maxPayLevel = 8;

        reelView.overlaySprites.add(loadSprite(atlas, "nudge"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-1"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-2"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-3"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-5"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-9"));

        reelView.wildMarker = loadSprite(atlas, "up-arrow");
        reelView.blankMarker = loadSprite(atlas, "down-arrow");

        reelView.panel = Utils.loadSprite("view-ad-menu.png");

        reelView.bonusCollect.primarySprite = loadSprite(atlas, "yes-view-ad");
        reelView.bonusDismiss.primarySprite = loadSprite(atlas, "no-thanks");

        // The 128 by 89 markers scaled by 0.3 give 38.4 by 26.7.
        float as = 0.3f;

        reelView.wildMarker.a(128 * as, 89 * as);
        reelView.blankMarker.a(128 * as, 89 * as);
        reelView.doubleMarkerLeft = loadSprite(atlas, "nudge-plus");
        reelView.doubleMarkerRight = loadSprite(atlas, "nudge-star");

        for (com.badlogic.gdx.graphics.g2d.d overlaySprite : reelView.overlaySprites)
        {
            // Runs after all six nudge overlays are added, so each gets 0.75.
            overlaySprite.a(0.75f);
        }

        reelView.screenBatch = Assets.backgroundDebugSprite;
        reelView.backdrop = Assets.slotBackgroundSprite;
        reelView.lineFrame = Utils.loadSprite("reels-background.png");
        reelView.gridFrame = Utils.loadSprite("reels-foreground.png");
        reelView.markerBase = loadSprite(atlas, "block");

        reelView.itemOne.sprite = loadSprite(atlas, "rank-label");
        // The three labels share x 645 and size 214.2 by 84.6 (119 and 47 times 1.8), stacked at y
        // 402, 337 and 270.
        reelView.itemPosOne.a(640.0f + 5.0f, 397.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        reelView.itemTwo.sprite = loadSprite(atlas, "score-label");
        reelView.itemPosTwo.a(640.0f + 5.0f, 332.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        reelView.itemThree.sprite = loadSprite(atlas, "credits-label");
        reelView.itemPosThree.a(640.0f + 5.0f, 265.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        // extraItems needs at least four entries, easy to insane in index order.
        reelView.extraItems.get(0).sprite = loadSprite(atlas, "difficulty-easy");
        reelView.extraItems.get(1).sprite = loadSprite(atlas, "difficulty-medium");
        reelView.extraItems.get(2).sprite = loadSprite(atlas, "difficulty-hard");
        reelView.extraItems.get(3).sprite = loadSprite(atlas, "difficulty-insane");

        // Size 251.6 by 73.1, from 148 and 43 times 1.7.
        reelView.extraItemPos.a(280.0f, 360.0f, 148.0f * 1.70f, 43.0f * 1.70f);

        // Three hold buttons 128 apart at x 210, 338 and 466, each 106.4 by 67.2. reelButtons must
        // already hold three entries. Positions are appended, not replaced.
        for (int i = 0; i < 3; i += 1)
        {
            reelView.reelButtonPos.add(new com.badlogic.gdx.math.f(210 + i * 128, 610.0f, 76.0f * 1.4f, 48.0f * 1.4f));
            reelView.reelButtons.get(i).primarySprite = Assets.holdButtonSprite;
        }

        // Right column at x 785: gear at y 512 and cup at 582, each 76.8 square.
        reelView.continuePos.a(145.0f + 640.0f, 512.0f, 48.0f * 1.60f, 48.0f * 1.60f);
        reelView.continueButton.primarySprite = loadSprite(atlas, "gear");
        reelView.wheelPos.a(145.0f + 640.0f, 70.0f + 512.0f, 48.0f * 1.60f, 48.0f * 1.60f);
        reelView.wheelButton.primarySprite = loadSprite(atlas, "cup");
        // Left column at x 640: score at y 512, accept at 567 and spin at 624, each 121.6 by 76.8.
        reelView.scorePos.a(640.0f, 512.0f, 76.0f * 1.60f, 48.0f * 1.60f);
        reelView.scoreButton.primarySprite = loadSprite(atlas, "rank-button");

        reelView.acceptPos.a(640.0f, 55.0f + 512.0f, 76.0f * 1.6f, 48.0f * 1.6f);
        reelView.acceptButton.primarySprite = loadSprite(atlas, "accept-button");

        reelView.spinPos.a(640.0f, 512.0f + 112.0f, 76.0f * 1.60f, 48.0f * 1.60f);
        reelView.spinButton.primarySprite = Assets.spinButtonSprite;
        reelView.spinButtonIdle = Assets.spinButtonSprite;
        reelView.spinButtonRandom = loadSprite(atlas, "gamble-button");
        // Reuses the accept sprite, so it must stay after the accept button's sprite is loaded.
        reelView.spinButtonBusy = reelView.acceptButton.primarySprite;
    }

    /**
     * Rules 0 to 6 share scale 0.1 with paddingX rising from 5 to 100. Rule 7 gets paddingX 0 and
     * scale 0.02 and is paused. fillGrid runs only once all eight rules are added.
     */
    public void setupPayTable(SlotMachine reelView)
    {
        float fudge = 0.1f;
        float wildSpawnChance = 0.02f;

        int veryCommon = 5;
        int common = 10;
        int uncommon = 20;
        int rare = 30;
        int veryRare = 40;
        int extremelyRare = 50;
        int chargeThreshold = 100;

        addPayRule(reelView, 0, veryCommon, fudge, true);
        addPayRule(reelView, 1, common, fudge, true);
        addPayRule(reelView, 2, uncommon, fudge, true);
        addPayRule(reelView, 3, rare, fudge, true);
        addPayRule(reelView, 4, veryRare, fudge, true);
        addPayRule(reelView, 5, extremelyRare, fudge, true);
        addPayRule(reelView, 6, chargeThreshold, fudge, true);

        Options symbol = addPayRule(reelView, 7, 0, wildSpawnChance, true);
        symbol.paused = true;

        reelView.fillGrid();
    }

    /**
     * Returns the registered rule so the caller can still change it, as setupPayTable does with
     * the paused one.
     */
    Options addPayRule(SlotMachine reelMachine, int weight, int spacing, float scale, boolean muted)
    {
        Options rule = new Options();
        rule.reelWidth = weight;
        rule.paddingX = spacing;
        rule.scale = scale;
        rule.muted = muted;

        reelMachine.addSymbol(rule);

        return rule;
    }
}
