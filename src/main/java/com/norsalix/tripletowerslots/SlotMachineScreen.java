/*
 * Builds the slot machine game. The constructor sets up the highscore client and ad manager.
 * loadAssets then loads fonts, sounds and textures into Assets, creates the GameSave and
 * SlotMachine, registers the pay table and wires sprites and layout rectangles into the machine's
 * widgets. reelView and game stay null until loadAssets has run. Atlas sprites all pass through
 * loadSprite for Linear filtering, while loose image files come from Utils.loadSprite.
 * setupPayTable runs before configureWidgets, so the symbols exist and the grid is filled before
 * sprites and positions are assigned.
 */
package com.norsalix.tripletowerslots;

import com.norsalix.Utils;
import com.norsalix.ValueCallback;
import com.norsalix.ads.AdManager;
import com.norsalix.network.HighscoreClient;
import com.norsalix.startup.Startup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

public class SlotMachineScreen
{
    /**
     * Null until loadAssets creates it from game.
     */
    public SlotMachine reelView;
    public GameSave game;
    public Sprite resetSprite;
    public Sprite resetConfirmSprite;
    public Sprite backSprite;
    public Sprite speakerSprite;
    public Sprite speakerDisabledSprite;
    public Sprite changeNameSprite;
    /**
     * Asks for a new player name; the flag says whether Cancel is offered. This one does nothing:
     * the Android launcher replaces it, and the desktop keeps its fixed name.
     */
    public ValueCallback<Boolean> changeNameListener = new ValueCallback<Boolean>()
    {
        @Override
        public void accept(Boolean flag)
        {

        }
    };
    /**
     * Shared with adManager and GameSave, and connected only at the end of the game setup in
     * loadAssets.
     */
    public HighscoreClient client = new HighscoreClient();
    public AdManager adManager;

    public SlotMachineScreen()
    {
        // Set before the AdManager receives this client.
        client.clientInfo.id = 3;

        adManager = new AdManager(client);
    }

    public void loadAssets()
    {
        Startup.init();

        Assets.font = Utils.loadFont(Utils.loadSpriteOpt("roboto_0.png", false), "roboto.fnt");

        Assets.whitePixel = Utils.loadSprite("white.png");
        Assets.whitePixel.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);

        // The bound is inclusive, so this loads 26 clips, tower1-0.mp3 to tower1-25.mp3. A clip's
        // list index equals its file number.
        for (int i = 0; i <= 25; i += 1)
        {
            Assets.tower1Sounds.add(Gdx.audio.newSound(Gdx.files.internal("tower1-" + i + ".mp3")));
        }

        // Loads 7 clips, tower2-0.mp3 to tower2-6.mp3.
        for (int i = 0; i <= 6; i += 1)
        {
            Assets.tower2Sounds.add(Gdx.audio.newSound(Gdx.files.internal("tower2-" + i + ".mp3")));
        }

        Assets.spinSound = Gdx.audio.newSound(Gdx.files.internal("spin.mp3"));
        Assets.loseSound = Gdx.audio.newSound(Gdx.files.internal("lose-random-gamble.mp3"));
        Assets.winGambleSound = Gdx.audio.newSound(Gdx.files.internal("win-random-gamble.mp3"));
        Assets.holdSound = Gdx.audio.newSound(Gdx.files.internal("hold.mp3"));
        Assets.holdButtonsSound = Gdx.audio.newSound(Gdx.files.internal("hold-buttons.mp3"));
        Assets.freeSpinSound = Gdx.audio.newSound(Gdx.files.internal("free-spin.mp3"));
        Assets.winSpinSound = Gdx.audio.newSound(Gdx.files.internal("win-spin.mp3"));
        Assets.winSound = Gdx.audio.newSound(Gdx.files.internal("win.mp3"));

        // brightFont uses the same files as Assets.font; outlineFont uses the outline variant.
        BitmapFont brightFont = Utils.loadFont(Utils.loadSpriteOpt("roboto_0.png", false), "roboto.fnt");
        BitmapFont outlineFont = Utils.loadFont(Utils.loadSpriteOpt("roboto-outline_0.png", false), "roboto-outline.fnt");

        // All three font textures switch to Linear for both minification and magnification once
        // loaded.
        Assets.font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        brightFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        outlineFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // The view is built from game, so game comes first. The client connects only after game,
        // its adManager and achievements are set up.
        game = new GameSave(client);
        reelView = new SlotMachine(game, Utils.random, 3, 3, Assets.font, brightFont, outlineFont);
        // The listener object is copied onto the view here. A launcher must therefore replace
        // changeNameListener before loadAssets runs, or reelView keeps the empty one.
        reelView.changeNameListener = changeNameListener;
        game.adManager = adManager;
        game.initAchievements();
        client.connect();

        // The true argument tells libGDX to flip the atlas regions vertically.
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("pack-result/pack.atlas"), true);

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
        Assets.backgroundDebugSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        Assets.slotBackgroundSprite = Utils.loadSprite("slotmachine-background.png");
        Assets.slotBackgroundSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        Assets.uiControlsSprite = Utils.loadSprite("ui-controls-01.png");
        Assets.uiControlsSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        Assets.uiBackgroundSprite = Utils.loadSprite("ui-controls-background-01.png");
        Assets.uiBackgroundSprite.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);

        Assets.spinButtonSprite = loadSprite(atlas, "spin-button");
        Assets.holdButtonSprite = loadSprite(atlas, "hold-button");

        // Add order sets each symbol's list index, purple 0 through free 7. setupPayTable marks
        // index 7 as the free rule.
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

        // Pay rules are registered and the grid filled before any widget sprite or position is
        // set.
        setupPayTable(reelView);

        configureWidgets(reelView, atlas);
    }

    /**
     * Each call makes a new Sprite with Linear filtering. An unknown region name makes
     * createSprite return null, so setFilter then throws a NullPointerException.
     */
    Sprite loadSprite(TextureAtlas atlas, String name)
    {
        Sprite sprite = atlas.createSprite(name);
        sprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        return sprite;
    }

    /**
     * Assigns sprites, sizes and screen rectangles to reelView's existing widgets.
     * difficultyImages must hold at least four entries and reelButtons at least three.
     */
    void configureWidgets(SlotMachine reelView, TextureAtlas atlas)
    {
        reelView.symbolSprites = Assets.symbolSprites;

        reelView.randomBackdrop = Assets.whitePixel;

        reelView.marqueeSprite = loadSprite(atlas, "highscores");

        // Both back buttons share one Sprite object. This works because SpriteWidget resets a
        // sprite's bounds and tint each time it draws it.
        reelView.closeButton.primarySprite = backSprite;
        reelView.achievementsBackButton.primarySprite = backSprite;
        reelView.changeNameButton.primarySprite = changeNameSprite;

        reelView.cellGap.set(70.0f, 15.0f);
        // The width works out to 480 * 0.90 = 432; the targetRect width below is 425 * 0.90 =
        // 382.5.
        reelView.targetViewport.set(175.0f, 408.0f, 480.0f * 0.90f, 384.0f);
        reelView.targetRect.set(200.0f, 430.0f, 425.0f * 0.90f, 235.0f);

        reelView.maxPayLevel = 8;

        reelView.overlaySprites.add(loadSprite(atlas, "nudge"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-1"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-2"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-3"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-5"));
        reelView.overlaySprites.add(loadSprite(atlas, "nudge-9"));

        reelView.upArrowSprite = loadSprite(atlas, "up-arrow");
        reelView.downArrowSprite = loadSprite(atlas, "down-arrow");

        reelView.bonusPanel = Utils.loadSprite("view-ad-menu.png");

        reelView.bonusCollect.primarySprite = loadSprite(atlas, "yes-view-ad");
        reelView.bonusDismiss.primarySprite = loadSprite(atlas, "no-thanks");

        float arrowScale = 0.3f;

        // 128 by 89 at scale 0.3 gives 38.4 by 26.7.
        reelView.upArrowSprite.setSize(128 * arrowScale, 89 * arrowScale);
        reelView.downArrowSprite.setSize(128 * arrowScale, 89 * arrowScale);
        reelView.plusMarker = loadSprite(atlas, "nudge-plus");
        reelView.starMarker = loadSprite(atlas, "nudge-star");

        for (Sprite overlaySprite : reelView.overlaySprites)
        {
            // Scale stays separate from size, so later setBounds calls leave it at 0.75.
            overlaySprite.setScale(0.75f);
        }

        reelView.screenBackground = Assets.backgroundDebugSprite;
        reelView.backdrop = Assets.slotBackgroundSprite;
        reelView.lineFrame = Utils.loadSprite("reels-background.png");
        reelView.gridFrame = Utils.loadSprite("reels-foreground.png");
        reelView.lampSprite = loadSprite(atlas, "block");

        reelView.rankLabel.sprite = loadSprite(atlas, "rank-label");
        // The three labels share x 645 and size 214.2 by 84.6 (119 by 47 times 1.8), with y at
        // 402, 337 and 270.
        reelView.rankLabelPos.set(640.0f + 5.0f, 397.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        reelView.scoreLabel.sprite = loadSprite(atlas, "score-label");
        reelView.scoreLabelPos.set(640.0f + 5.0f, 332.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        reelView.creditsLabel.sprite = loadSprite(atlas, "credits-label");
        reelView.creditsLabelPos.set(640.0f + 5.0f, 265.0f + 5.0f, 119.0f * 1.80f, 47.0f * 1.80f);

        // difficultyImages needs at least four entries, easy to insane in index order.
        reelView.difficultyImages.get(0).sprite = loadSprite(atlas, "difficulty-easy");
        reelView.difficultyImages.get(1).sprite = loadSprite(atlas, "difficulty-medium");
        reelView.difficultyImages.get(2).sprite = loadSprite(atlas, "difficulty-hard");
        reelView.difficultyImages.get(3).sprite = loadSprite(atlas, "difficulty-insane");

        // 148 * 1.7 by 43 * 1.7 gives 251.6 by 73.1.
        reelView.difficultyPos.set(280.0f, 360.0f, 148.0f * 1.70f, 43.0f * 1.70f);

        // Three hold buttons step 128 apart from x 210, landing at 210, 338 and 466, each 106.4 by
        // 67.2. All three share the hold Sprite.
        for (int i = 0; i < 3; i += 1)
        {
            reelView.reelButtonPos.add(new Rectangle(210 + i * 128, 610.0f, 76.0f * 1.4f, 48.0f * 1.4f));
            reelView.reelButtons.get(i).primarySprite = Assets.holdButtonSprite;
        }

        // The gear sits at 785, 512 and is 76.8 square; the cup sits 70 higher, at y 582.
        reelView.settingsPos.set(145.0f + 640.0f, 512.0f, 48.0f * 1.60f, 48.0f * 1.60f);
        reelView.settingsButton.primarySprite = loadSprite(atlas, "gear");
        reelView.achievementsPos.set(145.0f + 640.0f, 70.0f + 512.0f, 48.0f * 1.60f, 48.0f * 1.60f);
        reelView.achievementsButton.primarySprite = loadSprite(atlas, "cup");
        // The score button is 121.6 by 76.8 at 640, 512. Accept sits at y 567 and spin at y 624,
        // both in the same column.
        reelView.scorePos.set(640.0f, 512.0f, 76.0f * 1.60f, 48.0f * 1.60f);
        reelView.scoreButton.primarySprite = loadSprite(atlas, "rank-button");

        reelView.acceptPos.set(640.0f, 55.0f + 512.0f, 76.0f * 1.6f, 48.0f * 1.6f);
        reelView.acceptButton.primarySprite = loadSprite(atlas, "accept-button");

        reelView.spinPos.set(640.0f, 512.0f + 112.0f, 76.0f * 1.60f, 48.0f * 1.60f);
        reelView.spinButton.primarySprite = Assets.spinButtonSprite;
        reelView.spinButtonIdle = Assets.spinButtonSprite;
        reelView.spinButtonRandom = loadSprite(atlas, "gamble-button");
        // This is the accept button's Sprite object itself, so it must be assigned first, as it is
        // above.
        reelView.spinButtonBusy = reelView.acceptButton.primarySprite;
    }

    /**
     * Rules 0 to 6 share weight 0.1 with payout rising from 5 to 100. Rule 7 gets payout 0 and
     * weight 0.02 and is free. fillGrid runs only once all eight rules are added.
     */
    public void setupPayTable(SlotMachine reelView)
    {
        // The weights sum to 0.72, and the free rule's 0.02 is a fifth of each other rule's
        // weight.
        float weight = 0.1f;
        float freeWeight = 0.02f;

        int veryCommon = 5;
        int common = 10;
        int uncommon = 20;
        int rare = 30;
        int veryRare = 40;
        int extremelyRare = 50;
        int rarest = 100;

        addPayRule(reelView, 0, veryCommon, weight, true);
        addPayRule(reelView, 1, common, weight, true);
        addPayRule(reelView, 2, uncommon, weight, true);
        addPayRule(reelView, 3, rare, weight, true);
        addPayRule(reelView, 4, veryRare, weight, true);
        addPayRule(reelView, 5, extremelyRare, weight, true);
        addPayRule(reelView, 6, rarest, weight, true);

        Options symbol = addPayRule(reelView, 7, 0, freeWeight, true);
        symbol.free = true;

        reelView.fillGrid();
    }

    /**
     * Returns the registered rule so the caller can still change it, as setupPayTable does with
     * the free one.
     */
    Options addPayRule(SlotMachine machine, int symbolIndex, int payout, float weight, boolean canRepeat)
    {
        // A fresh Options per call, so no two rules share one object.
        Options rule = new Options();
        rule.symbolIndex = symbolIndex;
        rule.payout = payout;
        rule.weight = weight;
        rule.canRepeat = canRepeat;

        machine.addSymbol(rule);

        return rule;
    }
}
