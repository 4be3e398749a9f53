/*
 * Runs a slot machine one frame at a time and draws it. update drives a spin state machine kept in
 * game.spinState: READY, then SPINNING, DONE, POST_SPIN and back to READY, with RESETTING when the
 * player is out of credits. Along the way it animates the reels, scores row 2 with scoreLines and
 * applies the result to credits, horseshoes, the lamp ladder, free spins and the bonus modes. The
 * spin and accept buttons double as controls for the RANDOM tower, the PLUS and STAR lamp cursors
 * and ladder payouts above 15. Symbols must be registered with addSymbol before fillGrid. fillGrid
 * must run before the first update, and layoutScreen before render, because drawing reads the cell
 * size, grid origin and widget positions it computes.
 */
package com.norsalix.tripletowerslots;

import com.norsalix.Callback;
import com.norsalix.GameScreen;
import com.norsalix.SmoothCounter;
import com.norsalix.Utils;
import com.norsalix.ValueCallback;
import com.norsalix.network.HighscoreClient.Highscore;
import com.norsalix.particles.Particle;
import com.norsalix.tripletowerslots.GameSave.Achievement;
import com.norsalix.ui.ImageWidget;
import com.norsalix.ui.SpriteWidget;
import com.norsalix.ui.Widget;
import com.norsalix.ui.WidgetContainer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;
import java.util.Random;

import static com.norsalix.GameScreen.designHeight;
import static com.norsalix.GameScreen.viewBottom;
import static com.norsalix.GameScreen.viewHeight;
import static com.norsalix.GameScreen.viewLeft;
import static com.norsalix.GameScreen.viewRight;
import static com.norsalix.GameScreen.viewTop;
import static com.norsalix.GameScreen.viewWidth;

/**
 * Reel machine with two bonus towers and a lamp ladder. It owns the symbol grid, the per-reel spin
 * animation and the overlays. All run state that persists (credits, bonuses, counters, spin state)
 * lives in game, and each state change is followed by game.save().
 */
public class SlotMachine {
    /**
     * Panel behind the bonus prompt's two buttons; render sizes it to 712 by 462 and centres it in
     * the view each frame it is shown.
     */
    public Sprite bonusPanel;

    public boolean pendingReset;
    /**
     * One animation state per column. initialize only allocates the array and fillGrid fills it,
     * so update, startSpin and drawSymbol need fillGrid to have run first.
     */
    public ReelState[] reelStates;
    /**
     * Counts down once per update from blinkRate to just below -blinkRate, then restarts. Its sign
     * chooses which neighbour of the tower level isPayoutLit lights, so the result of a RANDOM
     * step depends on when the player presses.
     */
    int blinkTimer;

    /**
     * update puts one of these three into spinButton.primarySprite by bonus state: the random
     * sprite for RANDOM, the idle sprite for NONE and the busy sprite for any other bonus.
     */
    public Sprite spinButtonRandom;
    public Sprite spinButtonIdle;
    public Sprite spinButtonBusy;

    /**
     * Placed by layoutScreen from rankLabelPos, scoreLabelPos and creditsLabelPos through
     * syncButton.
     */
    public ImageWidget rankLabel;
    public ImageWidget scoreLabel;
    public ImageWidget creditsLabel;

    /**
     * Buttons of the bonus prompt. render recomputes their bounds relative to bonusPanel on each
     * frame the prompt shows, and bonusGroup reads those bounds for input on the next update.
     */
    public SpriteWidget bonusDismiss;
    public SpriteWidget bonusCollect;
    public SpriteWidget acceptButton;
    public SpriteWidget changeNameButton;
    public SpriteWidget closeButton;
    /**
     * Input for these buttons is processed only while the machine is READY and no overlay is open,
     * so they cannot start anything during a spin.
     */
    public SpriteWidget achievementsBackButton;
    public SpriteWidget settingsButton;
    public SpriteWidget scoreButton;
    public SpriteWidget achievementsButton;
    public SpriteWidget spinButton;

    // Stack of current symbols: 0 is updating tile
    public Options[][] grid;

    /**
     * screenBackground fills the whole view. The backdrop keeps a fixed aspect ratio, and its
     * height is the scale toScreenY uses for every design coordinate.
     */
    public Sprite screenBackground;
    public Sprite backdrop;

    /**
     * Each overlay has its own container. update passes input to at most one of them per frame,
     * and spinGroup only gets input when no overlay is open.
     */
    public WidgetContainer spinGroup;
    public WidgetContainer popupGroup;
    public WidgetContainer bonusGroup;
    public WidgetContainer achievementsGroup;

    public Sprite randomBackdrop;
    /**
     * gridFrame is drawn over the symbols inside the reel clip and lineFrame over hudRect.
     * lampSprite is shared by every ladder lamp that drawLamp draws.
     */
    public Sprite gridFrame;
    public Sprite lineFrame;
    public Sprite lampSprite;

    /**
     * Drawn at the lower left of symbols flagged upArrow or downArrow.
     */
    public Sprite upArrowSprite;
    public Sprite downArrowSprite;

    /**
     * Drawn at the upper right of trigger symbols, which have no dots because pickSymbol zeroes
     * them.
     */
    public Sprite plusMarker;
    public Sprite starMarker;

    /**
     * Gap between neighbouring cells in screen units. layoutScreen subtracts it from the cell
     * side, and drawSymbol adds it between columns and rows.
     */
    public final Vector2 cellGap = new Vector2();
    /**
     * Rectangles in design coordinates. layoutScreen converts targetViewport into hudRect and
     * targetRect into gridRect, shifting x and y through toScreenX and toScreenY but copying width
     * and height unscaled.
     */
    public final Rectangle targetViewport = new Rectangle();
    public final Rectangle targetRect = new Rectangle();
    /**
     * gridRect is also the scissor area, so symbols outside it, including the entry row, are
     * clipped.
     */
    final Rectangle gridRect = new Rectangle();
    final Rectangle hudRect = new Rectangle();
    /**
     * Both are computed by layoutScreen. gridOrigin is the lower left corner of row 1 in column 0
     * when progress is 0.
     */
    final Vector2 gridOrigin = new Vector2();
    final Vector2 cellSize = new Vector2();

    public final Vector2 cameraOffset = new Vector2();

    /**
     * Drawn at the bottom of the scores overlay.
     */
    public Sprite marqueeSprite;

    public int maxPayLevel = 9;

    /**
     * symbolSprites is indexed by Options.symbolIndex. overlaySprites is indexed by icon type:
     * entry 0 is the dot and spin-counter lamp icon, and 1 to 5 are the ladder reward icons.
     */
    public ArrayList<Sprite> symbolSprites = new ArrayList<>();
    public ArrayList<Sprite> overlaySprites = new ArrayList<>();
    /**
     * Rebuilt on every active update, keeping only the particles that are still alive after their
     * own update.
     */
    ArrayList<Particle> tweens = new ArrayList<>();
    /**
     * Read-only templates. pickSymbol and the WIN and fillGrid overrides always insert copies.
     * Indexes into it are used for game.winSymbol and for the diagonal that fillGrid forces.
     */
    public ArrayList<Options> symbolPool = new ArrayList<>();
    /**
     * Cycles from 8 down to -8 and back to 8. The negative half dims unlocked reel buttons, so
     * they flash while a hold is on offer.
     */
    int pulseTimer = 0;
    public GameSave game;
    /**
     * Used for symbol draws and for the ladder-reset, hold and gamble rolls. Utils.randomInt and
     * Utils.pickWeighted are separate calls.
     */
    Random random;
    public int columns;
    public int rows;
    public BitmapFont fontLarge;
    public BitmapFont fontBright;
    public BitmapFont fontShadow;
    /**
     * Updates the bonus prompt must stay open before bonusDismiss closes it. It counts down only
     * while the prompt shows and goes back to 90 each time the prompt opens.
     */
    int bonusFramesLeft = 90;

    /**
     * Type of the running or most recent spin. pickSymbol, the reel loop, the hold offer and the
     * Win/Free label in render all read it, and it keeps its value after the spin ends.
     */
    SpinType spinType = SpinType.NORMAL;
    float totalWeight = 0;
    /**
     * One flag per column, added in initialize. A locked reel is neither shifted nor given speed
     * by startSpin. Scoring clears every lock, and so does a ladder payout.
     */
    public ArrayList<Boolean> lockedReels = new ArrayList<>();
    /**
     * Cleared when a spin starts, rebuilt by scoreLines when it ends, and cleared again by the
     * reset sequence. render lights the paytable and shows the payout only while it is set.
     */
    public SpinResult spinResult = null;

    /**
     * Layout rectangles in design coordinates, filled in from outside this class and applied to
     * the widgets by layoutScreen.
     */
    public final Rectangle rankLabelPos = new Rectangle();
    public final Rectangle scoreLabelPos = new Rectangle();
    public final Rectangle creditsLabelPos = new Rectangle();

    public final ArrayList<ImageWidget> difficultyImages = new ArrayList<>();
    public final Rectangle difficultyPos = new Rectangle();

    /**
     * reelButtonPos needs one rectangle per column, because layoutScreen reads it by column index.
     */
    public final ArrayList<SpriteWidget> reelButtons = new ArrayList<>();
    public final ArrayList<Rectangle> reelButtonPos = new ArrayList<>();

    public final Rectangle acceptPos = new Rectangle();
    public final Rectangle settingsPos = new Rectangle();
    public final Rectangle scorePos = new Rectangle();
    public final Rectangle achievementsPos = new Rectangle();
    public final Rectangle spinPos = new Rectangle();

    /**
     * Probability that a paid normal spin clears the held lamp ladder.
     */
    public float ladderResetChance = 0.4f;
    /**
     * Chances for 3, 2 and 1 dots in that order. pickSymbol walks them as consecutive ranges of
     * one roll, so together they give about a 26% chance of overriding the pool's dots.
     */
    public float[] dotChances = new float[]{0.06f, 0.1f, 0.1f};
    /**
     * triggerChance is the chance a paying symbol on a normal spin becomes a plus or star trigger.
     * arrowChance and upArrowChance give the odds of a horseshoe marker and of that marker
     * pointing up.
     */
    public float triggerChance = 0.15f;
    public float arrowChance = 0.0125f;
    public float upArrowChance = 0.65f;
    /**
     * Chance after a losing normal spin, with no free spins and no hold, that the RANDOM tower
     * starts at level 1.
     */
    public float gambleChance = 0.1f;

    /**
     * The settings button runs whatever callback is assigned here; by default that does nothing.
     */
    public Callback settingsListener = new Callback() {
        @Override
        public void run() {

        }
    };
    /**
     * The change-name button in the scores overlay calls this with true.
     */
    public ValueCallback<Boolean> changeNameListener = new ValueCallback<Boolean>() {
        @Override
        public void accept(Boolean aBoolean) {

        }
    };

    /**
     * Updates until the next highscore request. The first request goes out after 300 updates. An
     * accepted request waits 60*60*5 updates, a refused one 60*30.
     */
    int highscoreTimer = 300;

    /**
     * plusIndex is the lamp cursor for PLUS and STAR, and resetPlusState copies it into the
     * ladder. plusDirection is its step for PLUS, and plusCooldown the updates left before the
     * next step.
     */
    int plusIndex = 0;
    int plusDirection = 1;
    int plusCooldown = 10;
    float spinTime = 0;

    public boolean showScores = false;
    public boolean showBonusPrompt = false;
    public boolean showAchievements = false;
    /**
     * Eases the displayed credit number toward game.credits, one step per update.
     */
    SmoothCounter creditsCounter = new SmoothCounter();
    /**
     * Updates between steps of the out-of-credits reset. Each step takes 21 updates, because the
     * counter goes back to 20 and must reach 0 again.
     */
    int resetCooldown = 10;
    /**
     * Achievements that have just been completed and are shown as toasts. Each entry leaves once
     * its toastTicks count reaches 0.
     */
    public ArrayList<GameSave.Achievement> achievementQueue = new ArrayList<>();
    /**
     * Vertical offset of the achievements list. Drags add to it, and update pulls it halfway back
     * toward the range -5200 to 0 on each frame.
     */
    float achievementsScroll = 0;

    /**
     * Stores the collaborators and builds the widgets. The symbol grid and reel states stay empty
     * until fillGrid, which needs symbolPool filled through addSymbol.
     */
    public SlotMachine(GameSave game, Random random, int columns, int rows, BitmapFont fontLarge, BitmapFont fontBright, BitmapFont fontShadow) {
        this.game = game;
        this.random = random;
        this.columns = columns;
        this.rows = rows;
        this.fontLarge = fontLarge;
        this.fontBright = fontBright;
        this.fontShadow = fontShadow;

        initialize();
    }

    void initialize() {
        reelStates = new ReelState[columns];
        // Each column holds rows + 1 symbols. Row 0 is the entry row that shiftReel writes; it is
        // drawn one cell below row 1 and clipped by the scissor.
        grid = new Options[columns][rows + 1];
        // game.grid gets the same shape, but nothing in this class writes to it.
        game.grid = new int[columns][rows + 1];

        spinGroup = new WidgetContainer();
        popupGroup = new WidgetContainer();

        changeNameButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                changeNameListener.accept(true);
            }
        }, null, null);
        popupGroup.addWidget(changeNameButton);

        closeButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                showScores = false;
            }
        }, null, null);
        popupGroup.addWidget(closeButton);

        bonusGroup = new WidgetContainer();

        bonusCollect = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                // Collecting adds 3 win spins, capped at 9, the same cap used for free spins.
                game.winSpins = Math.min(9, game.winSpins + 3);
                game.adManager.rotate();
                showBonusPrompt = false;
                pendingReset = true;
            }
        }, null, null);
        bonusGroup.addWidget(bonusCollect);

        bonusDismiss = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                if (bonusFramesLeft <= 0) showBonusPrompt = false;
            }
        }, null, null);
        bonusGroup.addWidget(bonusDismiss);

        achievementsGroup = new WidgetContainer();

        achievementsBackButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                showAchievements = false;
            }
        }, null, null);
        achievementsGroup.addWidget(achievementsBackButton);

        rankLabel = new ImageWidget();
        spinGroup.addWidget(rankLabel);

        scoreLabel = new ImageWidget();
        spinGroup.addWidget(scoreLabel);

        creditsLabel = new ImageWidget();
        spinGroup.addWidget(creditsLabel);

        // One image per horseshoe count from 0 to 3. update shows only the image whose index
        // equals game.horseshoes.
        for (int i = 0; i < 4; i++) {
            ImageWidget image = new ImageWidget();
            difficultyImages.add(image);
            image.visible = false;
            spinGroup.addWidget(image);
        }

        // index is copied into a final local so each callback toggles its own column. One
        // lockedReels entry per column keeps that list the same size as reelButtons.
        for (int i = 0; i < columns; i++) {
            final int index = i;
            SpriteWidget reelButton = new SpriteWidget(new Callback() {
                @Override
                public void run() {
                    toggleReelLock(index);
                }
            }, null, null);
            reelButtons.add(reelButton);
            spinGroup.addWidget(reelButton);
            lockedReels.add(false);
        }

        settingsButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                settingsListener.run();
            }
        }, null, null);
        spinGroup.addWidget(settingsButton);

        scoreButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                // The scores overlay opens only once the server has given this player a positive
                // rank.
                if (game.client.ownHighscore != null && game.client.ownHighscore.rank > 0) {
                    showScores = true;
                }
            }
        }, null, null);
        spinGroup.addWidget(scoreButton);

        achievementsButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                showAchievements = true;
            }
        }, null, null);
        spinGroup.addWidget(achievementsButton);

        spinButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                spinReels();
            }
        }, null, null);
        spinGroup.addWidget(spinButton);

        acceptButton = new SpriteWidget(new Callback() {
            @Override
            public void run() {
                accept();
            }
        }, null, null);
        spinGroup.addWidget(acceptButton);
        // update makes it visible during the RANDOM tower and while the ladder is above 15.
        acceptButton.visible = false;
    }

    /**
     * Rebuilds every column with a fresh ReelState and rows + 1 symbols. Each row is drawn with
     * the row below it as previous, so neighbouring rows share a symbolIndex only when that symbol
     * canRepeat.
     */
    public void fillGrid() {
        // fill every reel with random symbols
        for (int col = 0; col < columns; col++) {
            reelStates[col] = new ReelState();
            grid[col] = new Options[rows + 1];
            for (int row = 0; row < rows + 1; row++) {
                if (row == 0) {
                    grid[col][row] = randomSymbol();
                } else {
                    grid[col][row] = pickSymbol(grid[col][row - 1]);
                }
                grid[col][row].reel = col;
            }
        }

        // Three plain copies of pool entry 0, without random dots, triggers or arrows, form a
        // diagonal on the starting screen. This needs at least 3 columns and 3 rows.
        grid[0][1] = new Options(symbolPool.get(0));
        grid[1][2] = new Options(symbolPool.get(0));
        grid[2][3] = new Options(symbolPool.get(0));

        // desktop builds use a fixed player name
        if (Utils.platform == Utils.Platform.DESKTOP) {
            game.client.playerName = "Yippeee";
        }
    }

    /**
     * Locks and unlocks only work while a hold is on offer. Example with 3 columns and 2 already
     * locked: lockCount 2 is not below 2, so the third reel cannot be locked, but either locked
     * reel can still be unlocked.
     */
    public void toggleReelLock(int index) {
        if (!game.holdActive) return;

        // tabulate how many are locked
        int lockCount = 0;
        for (boolean lock : lockedReels) {
            lockCount = lock ? lockCount + 1 : lockCount;
        }

        // refuse to lock the final one, but allow removing the lock
        if (lockCount < columns - 1 || lockedReels.get(index)) {
            lockedReels.set(index, !lockedReels.get(index));
        }
    }

    // Lower stack by appending single symbol
    void refillReel(int reel) {
        shiftReel(reel, null);
    }

    /**
     * Moves every symbol of the reel up one row, dropping row rows, and puts a new symbol in row
     * 0. A drawn symbol avoids repeating the new row 1. A replace symbol goes in as given, without
     * that check or the random flags.
     */
    void shiftReel(int reel, Options replace) {
        if (lockedReels.get(reel)) return;
        for (int row = rows; row >= 1; row--) {
            grid[reel][row] = grid[reel][row - 1];
        }

        if (replace == null) {
            grid[reel][0] = pickSymbol(grid[reel][1]);
        } else {
            grid[reel][0] = replace;
        }
        grid[reel][0].reel = reel;
    }

    /**
     * totalWeight must be the sum of weight over the whole pool, so symbols have to be added here
     * and not directly to symbolPool.
     */
    public void addSymbol(Options option) {
        totalWeight += option.weight;
        symbolPool.add(option);
    }

    /**
     * Handles the accept button. RANDOM cashes out the tower. STAR, PLUS and a held ladder go to
     * applyBonusLevel, which does nothing unless the ladder is above 15.
     */
    public void accept() {
        switch (game.bonus) {
            case RANDOM:
                resolveRandomSpin();
                break;
            case STAR:
                applyBonusLevel();
                break;
            case PLUS:
                applyBonusLevel();
                break;
            default:
                if (game.ladder > 0) applyBonusLevel();
                break;
        }
    }

    /**
     * Accept during the RANDOM tower cashes out the current level. gambleLevel must be at least 1
     * here, because tower2Counts is indexed with gambleLevel - 1.
     */
    public void resolveRandomSpin() {
        if (spinResult == null) spinResult = new SpinResult();
        playIfEnabled(Assets.winSound);
        // The level's payout is added to the spin's running total, and the whole total is then
        // credited below.
        spinResult.totalPayout += payoutForTowerLevel(game.gambleLevel);
        game.tower2Counts[game.gambleLevel - 1]++;
        // The k-th TOWER2 achievement in game.achievements takes tower2Counts[k], so the array and
        // the achievements must line up in order.
        int tower2Index = 0;
        for (Achievement achievement : game.achievements) {
            switch (achievement.type) {
                case TOWER2:
                    achievement.progress = game.tower2Counts[tower2Index];
                    tower2Index++;
                    break;
            }
        }
        // Each count is capped at its achievement's goal, so the stored counts never go past what
        // an achievement needs.
        clampTowerLevels(game.tower2Counts, GameSave.GoalType.TOWER2);
        game.gambleLevel = 0;
        game.credits += spinResult.totalPayout;
        game.bonus = GameSave.BonusType.NONE;
        game.save();
    }

    /**
     * Walks the achievements of the given type in list order and caps counters[k] at the goal of
     * the k-th one. counters needs at least as many entries as there are achievements of that
     * type.
     */
    void clampTowerLevels(int[] counters, GameSave.GoalType type) {
        int index = 0;
        for (Achievement achievement : game.achievements) {
            if (achievement.type != type) continue;
            counters[index] = Math.min(counters[index], (int) achievement.goal);
            index++;
        }
    }

    /**
     * Pays the ladder's reward only above 15. Ladder values 16 to 25 each map to one reward:
     * credits with a tower1 count, or win spins with a tower3 count. Example: a ladder of 18 sets
     * winSpins to 2, adds one to tower3Counts[1] and then draws a winSymbol for those spins.
     */
    public void applyBonusLevel() {
        // The ladder can climb past 25 after a spin, so it is capped here to land on the top
        // reward.
        game.ladder = Math.min(game.ladder, 25);
        if (game.ladder > 15) {
            // Every lock is released before paying, so the win spins that may follow move all
            // reels.
            for (int i = 0; i < lockedReels.size(); i++) {
                lockedReels.set(i, false);
            }
            switch (game.ladder) {
                case 16:
                    playIfEnabled(Assets.winSound);
                    game.credits += 10;
                    game.tower1Counts[0]++;
                    break;
                case 17:
                    // Win-spin rewards assign winSpins rather than add to it, replacing any win
                    // spins still left.
                    game.winSpins = 1;
                    game.tower3Counts[0]++;
                    break;
                case 18:
                    game.winSpins = 2;
                    game.tower3Counts[1]++;
                    break;
                case 19:
                    game.winSpins = 3;
                    game.tower3Counts[2]++;
                    break;
                case 20:
                    playIfEnabled(Assets.winSound);
                    game.credits += 30;
                    game.tower1Counts[1]++;
                    break;
                case 21:
                    playIfEnabled(Assets.winSound);
                    game.credits += 50;
                    game.tower1Counts[2]++;
                    break;
                case 22:
                    game.winSpins = 5;
                    game.tower3Counts[3]++;
                    break;
                case 23:
                    playIfEnabled(Assets.winSound);
                    game.credits += 80;
                    game.tower1Counts[3]++;
                    break;
                case 24:
                    game.winSpins = 9;
                    game.tower3Counts[4]++;
                    break;
                case 25:
                    playIfEnabled(Assets.winSound);
                    game.credits += 100;
                    game.tower1Counts[4]++;
                    break;
            }

            // Tower progress is copied in list order as in resolveRandomSpin: the k-th TOWER1
            // achievement takes tower1Counts[k], and the k-th TOWER3 achievement takes
            // tower3Counts[k].
            int tower1Index = 0;
            int tower3Index = 0;
            for (Achievement achievement : game.achievements) {
                switch (achievement.type) {
                    case TOWER1:
                        achievement.progress = game.tower1Counts[tower1Index];
                        tower1Index++;
                        break;
                    case TOWER3:
                        achievement.progress = game.tower3Counts[tower3Index];
                        tower3Index++;
                        break;
                }
            }

            clampTowerLevels(game.tower1Counts, GameSave.GoalType.TOWER1);
            clampTowerLevels(game.tower3Counts, GameSave.GoalType.TOWER3);

            // winSymbol picks the pool index forced onto the reels by the coming win spins.
            if (game.winSpins > 0) game.winSymbol = Utils.pickWeighted(0.5f, 6);

            // Clearing the ladder hides the accept button and unlights the lamps on the next
            // frame.
            game.ladder = 0;
            game.save();
        }
    }

    /**
     * One press during the RANDOM tower has three outcomes, decided by what isPayoutLit shows at
     * that moment. Example: at level 3 with blinkTimer at or below 0, level 4 is not lit, so level
     * 2 pays 10 and the tower ends. At level 5 with blinkTimer above 0, level 6 is lit and pays
     * 100.
     */
    void advanceRandomStep() {
        if (spinResult == null) spinResult = new SpinResult();
        if (game.gambleLevel + 1 >= 6 && isPayoutLit(game.gambleLevel + 1)) {
            // win if you already have 5 and it's about to come up again
            spinResult.totalPayout += payoutForTowerLevel(game.gambleLevel + 1);
            game.tower2Counts[game.gambleLevel]++;
            clampTowerLevels(game.tower2Counts, GameSave.GoalType.TOWER2);
            game.gambleLevel = 0;
            game.credits += spinResult.totalPayout;
            game.bonus = GameSave.BonusType.NONE;
            playIfEnabled(Assets.winGambleSound);
        } else if (!isPayoutLit(game.gambleLevel + 1)) {
            // stop and pay out the level below when the next level is not lit
            spinResult.totalPayout += payoutForTowerLevel(game.gambleLevel - 1);
            // At level 1 the level below is 0, which pays nothing and has no counter to raise.
            if (game.gambleLevel - 2 >= 0) game.tower2Counts[game.gambleLevel - 2]++;
            clampTowerLevels(game.tower2Counts, GameSave.GoalType.TOWER2);
            game.gambleLevel = 0;
            game.credits += spinResult.totalPayout;
            game.bonus = GameSave.BonusType.NONE;
            playIfEnabled(Assets.loseSound);
        } else {
            // otherwise advance
            game.gambleLevel++;
        }
    }

    /**
     * Stops the PLUS or STAR cursor. The ladder becomes the lamp the cursor was on and the bonus
     * ends. Example: ladder 4 with the cursor on 12 leaves a ladder of 12.
     */
    void resetPlusState() {
        game.ladder = plusIndex;
        game.bonus = GameSave.BonusType.NONE;
    }

    /**
     * Spin doubles as the bonus action. In RANDOM it steps the tower. In PLUS or STAR it stops the
     * lamp cursor. game.nextSpinWins turns the spin into a win spin. Only the last case costs
     * credits.
     */
    public boolean spinReels() {
        if (game.bonus == GameSave.BonusType.RANDOM) {
            // advance to the next level and end function
            advanceRandomStep();

            // advanceRandomStep changes tower2Counts but not the achievements, so their progress
            // is copied here before saving.
            int tower2Index = 0;
            for (Achievement achievement : game.achievements) {
                switch (achievement.type) {
                    case TOWER2:
                        achievement.progress = game.tower2Counts[tower2Index];
                        tower2Index++;
                        break;
                }
            }
            game.save();
            return true;
        } else if (game.bonus == GameSave.BonusType.PLUS) {
            resetPlusState();
            game.save();
            return true;
        } else if (game.bonus == GameSave.BonusType.STAR) {
            resetPlusState();
            game.save();
            return true;
        } else if (game.nextSpinWins) {
            game.nextSpinWins = false;
            // winSymbol is chosen before the spin starts because the reel loop in update reads it
            // while the WIN spin runs.
            game.winSymbol = Utils.pickWeighted(0.5f, 6);

            return startSpin(SpinType.WIN);
        } else {
            playIfEnabled(Assets.spinSound);

            return startSpin(SpinType.NORMAL);
        }
    }

    /**
     * Levels 1 to 6 pay 5, 10, 25, 50, 70 and 100, the same amounts render prints beside the tower
     * lamps. Level 0 and any other value pay 0.
     */
    int payoutForTowerLevel(int level) {
        int value = 0;
        switch (level) {
            case 1:
                value = 5;
                break;
            case 2:
                value = 10;
                break;
            case 3:
                value = 25;
                break;
            case 4:
                value = 50;
                break;
            case 5:
                value = 70;
                break;
            case 6:
                value = 100;
                break;
        }

        return value;

    }

    /**
     * Only a READY machine starts a spin. Any other state returns false and changes nothing, so
     * repeated calls in one frame are harmless. Only NORMAL spins cost credits. FREE and WIN spins
     * are paid for by the freeSpins and winSpins counters.
     */
    public boolean startSpin(SpinType spinType) {
        if (game.spinState == GameSave.SpinState.READY) {
            if (spinType == SpinType.NORMAL) {
                // The cost depends on the horseshoe count. Without enough credits the spin is
                // refused before anything is deducted or counted.
                if (game.credits < spinCost(game.horseshoes)) return false;
                game.credits -= spinCost(game.horseshoes);

                // On a normal spin there is a 40% chance the held lamp ladder is cleared.
                // Otherwise a non-zero ladder is kept and the hold sound plays.
                if (random.nextFloat() < ladderResetChance) {
                    game.ladder = 0;
                } else if (game.ladder > 0) {
                    playIfEnabled(Assets.holdSound);
                }
            }

            if (spinType == SpinType.FREE) {
                playIfEnabled(Assets.freeSpinSound);
            }

            if (spinType == SpinType.WIN) {
                playIfEnabled(Assets.winSpinSound);
            }

            // Every started spin counts, including free and win spins, and the SPINS achievement
            // reads this total.
            game.totalSpun += 1;
            this.spinType = spinType;
            // Clearing spinResult turns off the paytable highlight and the payout text while the
            // reels turn.
            spinResult = null;
            spinTime = 0;
            game.spinState = GameSave.SpinState.SPINNING;
            // Locked reels keep zero speed and frames, so they stay still. Unlocked reel i gets 15
            // + 3·i shifts: 15, 18 and 21 for three reels, so they stop left to right.
            for (int i = 0; i < columns; i++) {
                if (lockedReels.get(i)) continue;

                reelStates[i].velocity = 0.3f;
                reelStates[i].frames = 5 + 10 + i * 3;
            }
            return true;
        }

        return false;
    }

    /**
     * Maps the horseshoe count to a spin price: 0 → 1, 1 → 2, 2 → 5, and 3 or more → 10.
     */
    public int spinCost(int level) {
        switch (level) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            default:
                return 10;
        }
    }

    /**
     * Row 2 is the scored row. With progress 0 it is drawn one cell above row 1, the bottom row.
     */
    Options visibleSymbol(int reel) {
        return grid[reel][2];
    }

    /**
     * Scores only reels 0 to 2 on row 2, whatever the column count. dots is the sum of the
     * symbols' dots (0 to 9) and feeds the lamp ladder. horseshoeChange is the upArrow count minus
     * the downArrow count. freeCount is how many visible symbols are free.
     */
    SpinResult scoreLines() {
        SpinResult result = new SpinResult();
        result.matchCount = 0;
        Options s1 = visibleSymbol(0);
        Options s2 = visibleSymbol(1);
        Options s3 = visibleSymbol(2);

        // Example: visible symbols with 1, 0 and 2 dots give dots 3, which raises the ladder by 3
        // after the spin.
        result.dots = s1.dots + s2.dots + s3.dots;
        for (int i = 0; i < 3; i++) {
            if (visibleSymbol(i).upArrow) result.horseshoeChange++;
            if (visibleSymbol(i).downArrow) result.horseshoeChange--;
        }

        int count = 0;
        if (s1.free) count++;
        if (s2.free) count++;
        if (s3.free) count++;
        result.freeCount = count;
        // Triggers count only when no visible symbol is free. If both kinds show, plus wins and
        // plusTrigger is set alone.
        if (result.freeCount <= 0) {
            if (s1.star || s2.star || s3.star) result.starTrigger = true;
            if (s1.plus || s2.plus || s3.plus) {
                result.plusTrigger = true;
                result.starTrigger = false;
            }
        }

        // Three equal paying symbols pay the first symbol's payout. Otherwise an equal paying
        // pair on reels 0 and 1, or on reels 1 and 2, pays 2. A match of reels 0 and 2 alone pays
        // nothing.
        if (s1.isPaying() && s2.isPaying() && s3.isPaying() && s1.symbolIndex == s2.symbolIndex && s2.symbolIndex == s3.symbolIndex) {
            result.totalPayout = s1.payout;
            result.matchCount = 3;
        } else if (s1.isPaying() && s2.isPaying() && s1.symbolIndex == s2.symbolIndex) {
            result.totalPayout = 2;
            result.matchCount = 2;
        } else if (s2.isPaying() && s3.isPaying() && s2.symbolIndex == s3.symbolIndex) {
            result.totalPayout = 2;
            result.matchCount = 2;
        }

        return result;
    }

    /**
     * One frame of game logic. The overlays take priority in this order: scores, bonus prompt,
     * achievements. While any of them is open, only that overlay handles input and the machine
     * itself is paused.
     */
    public void update(GameScreen screen) {
        // The ad manager keeps updating while an overlay is open; the rest of the machine does
        // not.
        game.adManager.update();
        if (showScores) {
            popupGroup.processInput(screen);
        } else if (showBonusPrompt) {
            if (bonusFramesLeft > 0) bonusFramesLeft--;
            bonusGroup.processInput(screen);
        } else if (showAchievements) {
            achievementsGroup.processInput(screen);
            // Example: dragging the list to 100 gives farEnd 0, and the eased value becomes 50.
            // The next update moves it to 25, so overscroll springs back.
            achievementsScroll += screen.input.dragOffset.y;
            float farEnd = Utils.clampFloat(achievementsScroll, -5200, 0);
            achievementsScroll = Utils.lerp(achievementsScroll, farEnd, 0.5f);
        } else {
            // Triple counters are copied into the matching achievements on each active update,
            // before updateAchievements checks completion at the end of the frame.
            for (Achievement achievement : game.achievements) {
                switch (achievement.type) {
                    case PURPLES:
                        achievement.progress = game.triplePurples;
                        break;
                    case STARS:
                        achievement.progress = game.tripleStars;
                        break;
                    case HORSESHOES:
                        achievement.progress = game.tripleHorseshoes;
                        break;
                    case CHERRIES:
                        achievement.progress = game.tripleCherries;
                        break;
                    case SEVENS:
                        achievement.progress = game.tripleSevens;
                        break;
                    case CLOVERS:
                        achievement.progress = game.tripleClovers;
                        break;
                    case DIAMONDS:
                        achievement.progress = game.tripleDiamonds;
                        break;
                }
            }

            // A READY player who cannot spin and has nothing pending moves to RESETTING, which
            // starts the refill sequence below.
            if (game.spinState == GameSave.SpinState.READY && isIdle()) {
                game.spinState = GameSave.SpinState.RESETTING;
            }

            // A higher score from the server raises the local totalWon, so a player's best score
            // follows them across installs of the same account.
            if (game.client.ownHighscore != null && game.client.ownHighscore.rank > 0 && game.totalWon < game.client.ownHighscore.score) {
                game.totalWon = game.client.ownHighscore.score;
                game.save();
            }

            // requestHighscores returning true is treated as a request that went out, which waits
            // much longer before the next one.
            if (highscoreTimer <= 0) {
                if (game.client.requestHighscores()) {
                    highscoreTimer = 60 * 60 * 5;
                } else {
                    highscoreTimer = 60 * 30;
                }
            } else {
                highscoreTimer--;
            }

            game.tick();

            // handle starting a new spin
            if (game.spinState == GameSave.SpinState.READY) {
                // Free spins are used before win spins, and only one of the two is used in a frame.
                if (game.freeSpins > 0) {
                    game.freeSpins--;
                    startSpin(SpinType.FREE);
                } else if (game.winSpins > 0) {
                    game.winSpins--;
                    game.winSymbol = Utils.pickWeighted(0.5f, 6);
                    startSpin(SpinType.WIN);
                }

                // Input is read after the automatic spin start, so a free or win spin that just
                // began makes this frame's spin button press a no-op inside startSpin.
                spinGroup.processInput(screen);
            }

            // background logic for resetting the slot machine
            if (game.spinState == GameSave.SpinState.RESETTING) {
                if (resetCooldown <= 0) {
                    spinResult = null;
                    if (game.credits < 10) {
                        game.credits += 1;
                    } else if (game.horseshoes > 0) {
                        game.horseshoes--;
                    } else {
                        game.spinState = GameSave.SpinState.READY;
                        game.resetState();
                        game.save();
                    }
                    resetCooldown = 20;
                } else {
                    resetCooldown--;
                }
            }

            // Accept is offered only when it can do something: cashing out the tower, or a ladder
            // reward above 15.
            acceptButton.visible = game.bonus == GameSave.BonusType.RANDOM || game.ladder > 15;
            // PLUS runs the lamp cursor back and forth between the held ladder value and 15, one
            // step every 3 updates. Pressing spin in this state (resetPlusState) keeps whatever
            // plusIndex the cursor was on.
            if (game.bonus == GameSave.BonusType.PLUS) {
                if (plusCooldown <= 0) {
                    plusCooldown = 3;
                    plusIndex += plusDirection;
                    playIfEnabled(Assets.tower1Sounds.get(plusIndex));
                }
                plusCooldown--;

                // The cursor turns back up when it reaches the held ladder value and turns down at
                // 15, so it moves between those two lamps.
                if (plusIndex <= game.ladder) plusDirection = 1;
                if (plusIndex >= 15) plusDirection = -1;
            }

            if (game.bonus == GameSave.BonusType.STAR) {
                // STAR jumps the cursor to a random lamp every 10 updates, starting from the held
                // ladder value. It is also stopped through resetPlusState.
                if (plusCooldown <= 0) {
                    plusCooldown = 10;
                    plusIndex = Utils.randomInt(game.ladder, 16);
                    playIfEnabled(Assets.tower1Sounds.get(plusIndex));
                }
                plusCooldown--;
            }

            // totalWon records the highest credit balance ever reached and is the score sent to
            // the server.
            game.totalWon = Math.max(game.totalWon, game.credits);

            blinkTimer--;
            // The tower blinks faster at higher levels: level 1 gives 12 updates, level 5 gives 4,
            // and level 6 or more hits the floor of 3.
            int blinkRate = Math.max(3, 14 - game.gambleLevel * 2);
            // The upper neighbour's sound plays when the timer wraps, and the lower neighbour's
            // sound plays as it crosses 0, matching the neighbour isPayoutLit lights next.
            if (blinkTimer < -blinkRate) {
                blinkTimer = blinkRate;
                if (game.gambleLevel > 0) {
                    playIfEnabled(Assets.tower2Sounds.get(game.gambleLevel + 1));
                }
            } else if (blinkTimer == 0) {
                if (game.gambleLevel > 0) {
                    playIfEnabled(Assets.tower2Sounds.get(game.gambleLevel - 1));
                }
            }

            if (game.bonus == GameSave.BonusType.RANDOM) {
                spinButton.primarySprite = spinButtonRandom;
            } else if (game.bonus == GameSave.BonusType.NONE) {
                spinButton.primarySprite = spinButtonIdle;
            } else {
                spinButton.primarySprite = spinButtonBusy;
            }

            for (int i = 0; i < difficultyImages.size(); i++) {
                difficultyImages.get(i).visible = i == game.horseshoes;
            }

            // update tween particles
            ArrayList<Particle> newTweens = new ArrayList<>();
            // Particles are updated first and then filtered, so a particle that dies during this
            // update is dropped at once.
            for (Particle tween : tweens) {
                tween.update();
                if (tween.isAlive()) newTweens.add(tween);
            }

            tweens = newTweens;
            pulseTimer--;
            if (pulseTimer < -8) pulseTimer = 8;

            // Locked reels show full brightness. Unlocked reels flash with pulseTimer while a hold
            // can be placed, and are dimmed otherwise.
            for (int i = 0; i < columns; i++) {
                if (lockedReels.get(i)) {
                    reelButtons.get(i).primaryTint.set(1, 1, 1, 1);
                } else {
                    if (game.spinState == GameSave.SpinState.READY && game.holdActive) {
                        if (pulseTimer < 0) {
                            reelButtons.get(i).primaryTint.set(0.5f, 0.5f, 0.5f, 1);
                        } else {
                            reelButtons.get(i).primaryTint.set(1, 1, 1, 1);
                        }
                    } else {
                        reelButtons.get(i).primaryTint.set(0.5f, 0.5f, 0.5f, 1);
                    }
                }

                ReelState state = reelStates[i];
                // progress is the fraction of a cell the reel has moved past its last shift. Each
                // time it passes 1 the reel shifts one symbol, and progress keeps the leftover.
                state.progress += state.velocity;

                if (state.frames > 0) {
                    // Speed falls as the last shifts approach: frames·0.02, kept between 0.15 and
                    // 0.3. Example: 15 frames give 0.3, 10 give 0.2, and 7 give 0.14, raised to
                    // 0.15.
                    state.velocity = Utils.clampFloat(state.frames * 0.3f / 15, 0.15f, 0.3f);
                    if (state.progress > 1f) {
                        state.frames--;
                        state.progress--;
                        // A symbol inserted at row 0 when frames reaches 2 is pushed down by the
                        // last two shifts and ends on row 2, the row scoreLines reads. A WIN spin
                        // therefore always lands symbolPool[game.winSymbol] on every moving reel.
                        if (spinType == SpinType.WIN && state.frames == 2) {
                            shiftReel(i, new Options(symbolPool.get(game.winSymbol)));
                        } else if (spinType == SpinType.FREE && state.frames == 2) {
                            refillReel(i);
                            grid[i][0].star = false;
                            grid[i][0].plus = false;
                        } else {
                            refillReel(i);
                        }
                    }
                } else {
                    // With no frames left the reel coasts. Speed drops by 0.015 per update, so the
                    // reel moves on briefly, then falls back until progress is held at 0, the
                    // value isReelStopped needs.
                    state.velocity -= 0.015f;
                    if (state.progress < 0) state.progress = 0;
                }
            }

            if (game.spinState == GameSave.SpinState.SPINNING) {
                // Only the highest unlocked reel is checked, and the loop breaks after it. That
                // reel has the most frames, so it is the last to come to rest.
                for (int i = columns-1; i >= 0; i--) {
                    if (lockedReels.get(i)) continue;
                    if (isReelStopped(i)) {
                        game.spinState = GameSave.SpinState.DONE;
                    }
                    break;
                }
            }

            // reel has finished spinning
            if (game.spinState == GameSave.SpinState.DONE) {
                // DONE moves to POST_SPIN at once, so the scoring below runs a single time per
                // spin. Any RANDOM tower still open is dropped here.
                game.spinState = GameSave.SpinState.POST_SPIN;
                game.bonus = GameSave.BonusType.NONE;
                plusDirection = 1;
                spinResult = scoreLines();
                // A pair pays 2 and plays no sound. Only payouts above 5 play the win sound.
                if (spinResult.totalPayout > 5) {
                    playIfEnabled(Assets.winSound);
                }

                if (spinResult.freeCount <= 0) {
                    // STAR is checked first and PLUS second, so PLUS wins if both trigger. Either
                    // one starts the cursor from the current ladder value.
                    if (spinResult.starTrigger && game.ladder < 10) {
                        game.bonus = GameSave.BonusType.STAR;
                        plusIndex = game.ladder;
                    }
                    if (spinResult.plusTrigger && game.ladder < 10) {
                        game.bonus = GameSave.BonusType.PLUS;
                        plusIndex = game.ladder;
                    }
                }

                // Offers the hold bonus on 30% of plain normal spins, meaning spins with no new
                // bonus and a zero horseshoeChange. Locks from the previous spin are always
                // released.
                game.holdActive = game.bonus == GameSave.BonusType.NONE && spinType == SpinType.NORMAL && spinResult.horseshoeChange == 0 && random.nextFloat() < 0.3f;
                if (game.holdActive) playIfEnabled(Assets.holdButtonsSound);
                for (int i = 0; i < columns; i++) lockedReels.set(i, false);

                // The horseshoe count stays between 0 and 3, which matches the four
                // difficultyImages and the spinCost levels.
                game.horseshoes = Utils.clampInt(game.horseshoes + spinResult.horseshoeChange, 0, 3);
                // The ladder grows by the visible dots. Example: ladder 23 plus 3 dots is 26,
                // which pays the level-25 reward at once. Values from 16 to 24 wait for the accept
                // button.
                game.ladder = game.ladder + spinResult.dots;
                if (game.ladder >= 25) {
                    applyBonusLevel();
                }
                if (spinResult.dots > 0) {
                    playIfEnabled(Assets.tower1Sounds.get(game.ladder));
                }
                // Free symbols grant free spins: 1 gives 3, 2 give 5, 3 give 9. The total is
                // capped at 9, the number of lamps drawn in render.
                if (spinResult.freeCount == 1) game.freeSpins += 3;
                if (spinResult.freeCount == 2) game.freeSpins += 5;
                if (spinResult.freeCount == 3) game.freeSpins += 9;
                game.freeSpins = Math.min(9, game.freeSpins);

                // occasionally start the random tower after a spin without wins
                if (spinResult.freeCount <= 0 && spinResult.totalPayout <= 0 && random.nextFloat() < gambleChance && game.freeSpins <= 0 && !game.holdActive) {
                    game.gambleLevel = 1;
                    game.bonus = GameSave.BonusType.RANDOM;
                }

                // Per-symbol triple counters for the achievements. They are indexed by the
                // symbolIndex of the matched symbol, 0 to 6. Unlike the payout check, this one does
                // not test whether reels 1 and 2 are paying.
                if (visibleSymbol(0).isPaying() && visibleSymbol(0).symbolIndex == visibleSymbol(1).symbolIndex && visibleSymbol(1).symbolIndex == visibleSymbol(2).symbolIndex) {
                    switch (visibleSymbol(0).symbolIndex) {
                        case 0:
                            game.triplePurples++;
                            break;
                        case 1:
                            game.tripleStars++;
                            break;
                        case 2:
                            game.tripleHorseshoes++;
                            break;
                        case 3:
                            game.tripleCherries++;
                            break;
                        case 4:
                            game.tripleSevens++;
                            break;
                        case 5:
                            game.tripleClovers++;
                            break;
                        case 6:
                            game.tripleDiamonds++;
                            break;
                    }
                }

                // The payout is credited only after the bonus and counter changes are saved
                // together, and the best score is then sent to the highscore client.
                game.credits += spinResult.totalPayout;
                game.totalWon = Math.max(game.totalWon, game.credits);
                game.save();

                game.client.score = game.totalWon;
                game.client.sendHighscore();
            } else if (game.spinState == GameSave.SpinState.POST_SPIN) {
                game.spinState = GameSave.SpinState.READY;
                if (game.spinsUntilBonus <= 0) {
                    if (game.totalWon < 500) {
                        showBonusPrompt = true;
                        bonusFramesLeft = 90;
                        game.spinsUntilBonus = Utils.randomInt(30, 40);
                    }
                } else {
                    game.spinsUntilBonus--;
                }

                game.save();
            }

            creditsCounter.target = game.credits;
            creditsCounter.step();
            // Runs last, so completions caused by this frame's spin are queued in the same frame.
            updateAchievements();
        }
    }

    void updateAchievements() {
        // Old toasts are aged and dropped before new completions are added, so a new toast starts
        // with its full 180 ticks.
        ArrayList<Achievement> newQueue = new ArrayList<>();
        for (Achievement achievement : achievementQueue) {
            achievement.toastTicks--;
            if (achievement.toastTicks > 0) {
                newQueue.add(achievement);
            }
        }
        achievementQueue = newQueue;
        // SCORE and SPINS progress can only rise. Every progress value is capped at its goal, and
        // an achievement is marked done and queued the first time it reaches the goal.
        for (Achievement achievement : game.achievements) {
            switch (achievement.type) {
                case SCORE:
                    achievement.progress = Math.max(achievement.progress, game.totalWon);
                    break;
                case SPINS:
                    achievement.progress = Math.max(achievement.progress, game.totalSpun);
                    break;
            }

            achievement.progress = Math.min(achievement.progress, achievement.goal);
            if (achievement.progress >= achievement.goal && !achievement.done) {
                achievement.done = true;
                achievement.toastTicks = 60 * 3;
                achievementQueue.add(achievement);
            }
        }
    }

    /**
     * Every sound in this class plays through here, so the soundOn setting covers all of them.
     */
    public void playIfEnabled(Sound sound) {
        if (game.soundOn) sound.play();
    }

    /**
     * The player counts as idle when the next spin cannot be paid for and no bonus, tower, free
     * spin, win spin or pending ladder payout (a ladder over 15) is left.
     */
    public boolean isIdle() {
        return (game.credits == 0 || game.credits < spinCost(game.horseshoes)) && game.bonus == GameSave.BonusType.NONE && game.gambleLevel <= 0 && game.freeSpins <= 0 && game.winSpins <= 0 && game.ladder <= 15;
    }

    /**
     * Needs progress exactly 0, which the coasting clamp in update produces once the reel has
     * fallen back.
     */
    boolean isReelStopped(int index) {
        return reelStates[index].frames == 0 && reelStates[index].progress == 0;
    }

    /**
     * Draws one cell, scaled about its centre. The symbol, dot and marker sprites are shared, so
     * colour, size and position are set on every call.
     */
    void drawSymbol(SpriteBatch batch, int col, int row, float scale) {
        Options token = grid[col][row];
        Sprite sprite = symbolSprites.get(token.symbolIndex);
        sprite.setSize(cellSize.x * scale, cellSize.y * scale);
        float dx = gridOrigin.x + col * cellSize.x + col * cellGap.x + cellSize.x * 0.5f - cellSize.x * scale * 0.5f;
        // Vertical position follows the reel animation. Row 1 sits at gridOrigin.y when progress
        // is 0, each row is one cell plus gap higher, and a rising progress scrolls the whole
        // column up.
        float dy = gridOrigin.y + (reelStates[col].progress + row - 1) * (cellSize.y + cellGap.y) + cellSize.y * 0.5f - cellSize.y * scale * 0.5f;
        sprite.setColor(1, 1, 1, 1);
        sprite.setPosition(dx, dy);
        sprite.draw(batch);

        Sprite dot = overlaySprites.get(0);
        dot.setColor(1, 1, 1, 1);
        dot.setSize(10, 10);
        // One to three dots show the symbol's dots. A symbol without dots shows its trigger marker
        // instead, with plus taking precedence as in scoreLines.
        switch (token.dots) {
            case 3:
                dot.setPosition(dx + cellSize.x * 0.9f, dy + cellSize.y * 0.9f);
                dot.draw(batch);
                dot.setPosition(dx + cellSize.x * 0.7f, dy + cellSize.y * 0.9f);
                dot.draw(batch);
                dot.setPosition(dx + cellSize.x * 0.8f, dy + cellSize.y * 0.7f);
                dot.draw(batch);
                break;
            case 2:
                dot.setPosition(dx + cellSize.x * 0.9f, dy + cellSize.y * 0.9f);
                dot.draw(batch);
                dot.setPosition(dx + cellSize.x * 0.7f, dy + cellSize.y * 0.9f);
                dot.draw(batch);
                break;
            case 1:
                dot.setPosition(dx + cellSize.x * 0.9f, dy + cellSize.y * 0.9f);
                dot.draw(batch);
                break;
            case 0:
                if (token.plus) {
                    plusMarker.setPosition(dx + cellSize.x * 0.8f, dy + cellSize.y * 0.8f);
                    plusMarker.draw(batch);
                } else if (token.star) {
                    starMarker.setPosition(dx + cellSize.x * 0.8f, dy + cellSize.y * 0.8f);
                    starMarker.draw(batch);
                }
                break;
        }

        if (token.upArrow) {
            upArrowSprite.setPosition(dx + cellSize.x * -0.1f, dy + cellSize.y * 0.1f);
            upArrowSprite.draw(batch);
        }
        if (token.downArrow) {
            downArrowSprite.setPosition(dx + cellSize.x * -0.1f, dy + cellSize.y * 0.1f);
            downArrowSprite.draw(batch);
        }
    }

    void drawText(SpriteBatch batch, String text, float x, float y) {
        drawTextLeft(batch, text, x, y, new Color(1, 1, 1, 1));
    }

    void drawTextDefault(SpriteBatch batch, String text, float x, float y) {
        drawTextCentered(batch, text, x, y, Color.WHITE);
    }

    /**
     * Measures with fontShadow, so both layers centre on the same width. The shadow is drawn black
     * with the colour's alpha at y, and the coloured text at y + 14 in design units.
     */
    void drawTextCentered(SpriteBatch batch, String text, float x, float y, Color color) {
        float screenX = toScreenX(x);
        float screenY = toScreenY(y);
        float textWidth = new GlyphLayout(fontShadow, text).width;
        fontShadow.setColor(0, 0, 0, color.a);
        fontShadow.draw(batch, text, screenX - textWidth * 0.5f, screenY);

        fontBright.setColor(color);
        fontBright.draw(batch, text, screenX - textWidth * 0.5f, toScreenY(y + 14));
    }

    /**
     * Same two-layer text as drawTextCentered but left aligned, with the coloured layer at y + 13.
     */
    void drawTextLeft(SpriteBatch batch, String text, float x, float y, Color color) {
        float screenX = toScreenX(x);
        float screenY = toScreenY(y);

        fontShadow.setColor(0, 0, 0, color.a);
        fontShadow.draw(batch, text, screenX, screenY);

        fontBright.setColor(color);
        fontBright.draw(batch, text, screenX, toScreenY(y + 13));
    }

    /**
     * x and y are design coordinates. size is in screen units, and type selects an overlaySprites
     * entry.
     */
    public void drawIconAt(SpriteBatch batch, float x, float y, float size, int type, Color color) {
        float screenX = toScreenX(x);
        float screenY = toScreenY(y);

        overlaySprites.get(type).setSize(size, size);
        overlaySprites.get(type).setColor(color);
        overlaySprites.get(type).setPosition(screenX, screenY);
        overlaySprites.get(type).draw(batch);
    }

    void drawLabelLeft(SpriteBatch batch, float x, float y, String text, Color color) {
        drawTextLeft(batch, text, toScreenX(x + 10), y + 5, color);
    }

    void drawLabelRight(SpriteBatch batch, float x, float y, String text, Color color) {
        drawTextLeft(batch, text, toScreenX(x + 220), y + 5, color);
    }

    /**
     * Three copies of the symbol icon, 73 design units apart, followed by the payout label.
     */
    void drawPayoutRow(SpriteBatch batch, int index, float x, float y, String label, Color tint) {
        Sprite icon = symbolSprites.get(index);
        icon.setColor(tint);
        for (int i = 0; i < 3; i++) {
            icon.setPosition(toScreenX(x + i * 73), toScreenY(y));
            icon.draw(batch);
        }
        drawLabelRight(batch, x, y, label, tint);
    }

    // the lit neighbour of the current tower level alternates with the blink timer
    boolean isPayoutLit(int level) {
        // Example: at tower level 3, levels 3 and 4 are lit while blinkTimer is positive, and
        // levels 3 and 2 otherwise. With no tower running nothing is lit.
        if (game.gambleLevel <= 0) return false;
        if (game.gambleLevel == level) return true;

        if (blinkTimer > 0) {
            if (game.gambleLevel == level - 1) return true;
        } else {
            if (game.gambleLevel == level + 1) return true;
        }

        return false;
    }

    /**
     * Draws in layers: backgrounds, the clipped reel grid, the spin widgets, tower and
     * spin-counter lamps, paytable, lamp ladder, counters and toasts, then any open overlay on top
     * of all of these.
     */
    public void render(SpriteBatch batch, Camera target) {
        screenBackground.draw(batch);
        backdrop.draw(batch);

        Color disabledTint = new Color(0.7f, 0.7f, 0.7f, 1);
        Color activeTint = new Color(1, 1, 1, 1);

        Rectangle inset = new Rectangle();
        lineFrame.setBounds(hudRect.x, hudRect.y, hudRect.width, hudRect.height);
        lineFrame.draw(batch);

        // The batch is flushed before the scissor is pushed and again before it is popped, so only
        // the grid sprites are clipped.
        batch.flush();
        // Converts gridRect through the camera and the batch transform into window pixels stored
        // in inset.
        ScissorStack.calculateScissors(target, batch.getTransformMatrix(), gridRect, inset);

        ScissorStack.pushScissors(inset);
        // Row 0 is drawn as well, so the incoming symbol scrolls into view from below the grid
        // instead of appearing suddenly.
        for (int row = 0; row < rows + 1; row++) {
            for (int col = 0; col < columns; col++) {
                drawSymbol(batch, col, row,1f);
            }
        }


        gridFrame.setBounds(gridRect.x, gridRect.y, gridRect.width, gridRect.height);
        gridFrame.draw(batch);

        batch.flush();
        ScissorStack.popScissors();

        spinGroup.draw(batch, GameScreen.windowWidth, GameScreen.windowHeight);

        Color tint;
        float labelY = 315;
        float labelY2 = 280;
        float labelY3 = 260;
        float labelY4 = 240;
        float labelY5 = 220;
        float labelY6 = 200;
        float labelY7 = 160;

        float col3 = 308;

        // Tower labels for levels 0 to 6. Their amounts match payoutForTowerLevel.
        tint = isPayoutLit(0) ? activeTint : disabledTint;
        drawTextLeft(batch, "Zero", 228 + 30, labelY, tint);
        tint = isPayoutLit(1) ? activeTint : disabledTint;
        drawTextLeft(batch, "$5", col3, labelY2, tint);
        tint = isPayoutLit(2) ? activeTint : disabledTint;
        drawTextLeft(batch, "$10", 228, labelY3, tint);
        tint = isPayoutLit(3) ? activeTint : disabledTint;
        drawTextLeft(batch, "$25", col3, labelY4, tint);
        tint = isPayoutLit(4) ? activeTint : disabledTint;
        drawTextLeft(batch, "$50", 228, labelY5, tint);
        tint = isPayoutLit(5) ? activeTint : disabledTint;
        drawTextLeft(batch, "$70", col3, labelY6, tint);
        tint = isPayoutLit(6) ? activeTint : disabledTint;
        drawTextLeft(batch, "$100", 228 + 20, labelY7, tint);

        float cherryX = 512f - 50;
        // Nine lamps show the larger of the winSpins and freeSpins counts. Lamp k lights when
        // either count exceeds k. Rows at y 280, 245 and 210 cover counts 1 to 3, 4 to 6 and 7 to 9.
        tint = (game.winSpins <= 6) && (game.freeSpins <= 6) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX, 210, 25, 0, tint);

        tint = (game.winSpins <= 7) && (game.freeSpins <= 7) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50, 210, 25, 0, tint);

        tint = (game.winSpins <= 8) && (game.freeSpins <= 8) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50 + 50, 210, 25, 0, tint);

        tint = (game.winSpins <= 3) && (game.freeSpins <= 3) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX, 245, 25, 0, tint);

        tint = (game.winSpins <= 4) && (game.freeSpins <= 4) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50, 245, 25, 0, tint);

        tint = (game.winSpins <= 5) && (game.freeSpins <= 5) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50 + 50, 245, 25, 0, tint);

        tint = (game.winSpins <= 0) && (game.freeSpins <= 0) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX, 280, 25, 0, tint);

        tint = (game.winSpins <= 1) && (game.freeSpins <= 1) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50, 280, 25, 0, tint);

        tint = (game.winSpins <= 2) && (game.freeSpins <= 2) ? disabledTint : activeTint;
        drawIconAt(batch, cherryX + 50 + 50, 280, 25, 0, tint);

        // The Win label takes precedence when win and free spins are both pending.
        if (game.winSpins > 0 || spinType == SpinType.WIN) {
            drawText(batch, "Win", 512f - 2, 315);
        } else if (game.freeSpins > 0 || spinType == SpinType.FREE) {
            drawText(batch, "Free", 512f - 12, 315);
        }

        // litRow picks the paytable row to highlight: the symbolIndex for a triple, or 7 for the
        // Any Double row. The middle reel's symbol is checked because it is part of every triple
        // and of both pairs scoreLines pays.
        int litRow = -1;
        if (spinResult != null) {
            if (spinResult.matchCount == 3 && grid[1][2].isPaying()) {
                litRow = grid[1][2].symbolIndex;
            } else if (spinResult.matchCount == 2 && grid[1][2].isPaying()) {
                litRow = 7;
            }
        }

        float col2 = 204;
        col3 = 534;
        // The amounts printed here are fixed text. The credits actually paid for a triple come
        // from the symbol's payout field.
        drawPayoutRow(batch, 0, col2, 830, "$5", litRow == 0 ? activeTint : disabledTint);
        drawPayoutRow(batch, 1, col3, 780, "$10", litRow == 1 ? activeTint : disabledTint);
        drawPayoutRow(batch, 2, col2, 780, "$20", litRow == 2 ? activeTint : disabledTint);
        drawPayoutRow(batch, 3, col3, 740, "$30", litRow == 3 ? activeTint : disabledTint);
        drawPayoutRow(batch, 4, col2, 735, "$40", litRow == 4 ? activeTint : disabledTint);
        drawPayoutRow(batch, 5, col3, 690, "$50", litRow == 5 ? activeTint : disabledTint);
        drawPayoutRow(batch, 6, col2, 690, "$100", litRow == 6 ? activeTint : disabledTint);

        drawLabelLeft(batch, col3, 830, "Any Double", litRow == 7 ? activeTint : disabledTint);
        drawLabelRight(batch, col3, 830, "$2", litRow == 7 ? activeTint : disabledTint);

        float lampX = 28;
        float lampY = 840;
        // During PLUS and STAR the lamps follow the cursor instead of the held ladder, so the
        // player sees where a stop would land.
        int bright = game.ladder;
        if (game.bonus == GameSave.BonusType.PLUS || game.bonus == GameSave.BonusType.STAR) {
            bright = plusIndex;
        }
        // The 15 lamps cover ladder 1 to 15. bright is counted down by one per lamp, so what
        // remains lights the labels for 16 to 25. With a ladder of 18, all lamps are lit plus
        // "$10" and the first two icons.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                drawLamp(batch, lampX + col * 45, lampY - row * 35, bright > 0);
                bright--;
            }
        }

        labelY = 640;
        labelY2 = 600f;
        labelY3 = 540f;
        labelY4 = 480f;
        labelY5 = 415f;
        labelY6 = 370f;
        labelY7 = 330f;
        float labelY8 = 265f;
        float labelY9 = 225f;
        float labelY10 = 160f;

        col3 = lampX + 45;
        // Each reward label takes one more step of the remaining count, in ladder order from 16 to
        // 25.
        tint = bright > 0 ? activeTint : disabledTint;
        drawTextLeft(batch, "$10", lampX + 30, labelY, tint);
        bright--;
        drawIconAt(batch, col3, labelY2, 35, 1, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawIconAt(batch, col3, labelY3, 35, 2, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawIconAt(batch, col3, labelY4, 35, 3, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawTextLeft(batch, "$30", lampX + 30, labelY5, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawTextLeft(batch, "$50", lampX + 30, labelY6, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawIconAt(batch, col3, labelY7, 35, 4, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawTextLeft(batch, "$80", lampX + 30, labelY8, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawIconAt(batch, col3, labelY9, 35, 5, bright > 0 ? activeTint : disabledTint);
        bright--;
        drawTextLeft(batch, "$100", lampX + 25, labelY10, bright > 0 ? activeTint : disabledTint);
        bright--;

        if (spinResult != null && spinResult.totalPayout > 0) {
            drawText(batch, "" + spinResult.totalPayout, 512 + 188, 210);
        }
        drawTextDefault(batch, "" + creditsCounter.value, 755,  285);
        drawTextDefault(batch, "" + game.totalWon, 755, 415 - 65);
        // The rank is shown from 0 upward, while the scores overlay only opens for a rank above 0.
        if (game.client.ownHighscore != null && game.client.ownHighscore.rank >= 0) {
            drawTextDefault(batch, "" + game.client.ownHighscore.rank, 755, 415);
        }

        drawAchievements(batch);

        float padding = 50;
        if (showScores) {
            Assets.whitePixel.setColor(0, 0, 0, 0.6f);
            Assets.whitePixel.setBounds(viewLeft, viewBottom, viewWidth, viewHeight);
            Assets.whitePixel.draw(batch);

            Assets.whitePixel.setColor(0f, 0, 0, 1);
            Assets.whitePixel.setBounds(viewLeft + padding, viewBottom + padding, viewWidth - 2 * padding, viewHeight - 2 * padding);
            Assets.whitePixel.draw(batch);
            marqueeSprite.setPosition(viewLeft + padding + 120, viewBottom + padding / 2);
            marqueeSprite.draw(batch);

            int downY = 80;
            Assets.whitePixel.setColor(0.2f, 0.2f, 0.2f, 1);
            boolean zebra = false;
            // Rows are 30 design units apart, and every other row gets a 40-unit stripe. The
            // player's own entry is highlighted and shows the local name and score instead of the
            // server's copy.
            for (Highscore highscore : game.client.highscores) {
                if (zebra) {
                    Assets.whitePixel.setBounds(viewLeft + padding, toScreenY(downY) + 20, viewWidth - 2 * padding, 40);
                    Assets.whitePixel.draw(batch);
                }
                if (game.client.ownHighscore.id == highscore.id) {
                    tint = activeTint;
                    highscore.name = game.client.playerName;
                    highscore.score = game.client.score;
                } else {
                    tint = disabledTint;
                }
                drawTextLeft(batch, highscore.rank + ". " + highscore.name, padding + 20, downY, tint);
                String score = "" + highscore.score;
                drawTextLeft(batch, score, viewRight - padding - 20 - new GlyphLayout(fontShadow, score).width, downY, tint);

                zebra = !zebra;
                downY += 30;
            }

            // The overlay's button bounds are set here each frame, and popupGroup uses them for
            // input on the next update.
            changeNameButton.width = 344;
            changeNameButton.height = 82;
            changeNameButton.x = viewLeft + padding + 20;
            changeNameButton.y = viewTop - changeNameButton.height - padding - 20;
            closeButton.width = 138;
            closeButton.height = 86;
            closeButton.x = viewRight - closeButton.width - padding - 20;
            closeButton.y = viewTop - closeButton.height - padding - 20;

            popupGroup.draw(batch, GameScreen.windowWidth, GameScreen.windowHeight);
        }

        float panelWidth = 712;
        float panelHeight = 462;
        if (showBonusPrompt) {
            Assets.whitePixel.setColor(0, 0, 0, 0.6f);
            Assets.whitePixel.setBounds(viewLeft, viewBottom, viewWidth, viewHeight);
            Assets.whitePixel.draw(batch);

            bonusPanel.setSize(panelWidth, panelHeight);
            bonusPanel.setPosition(viewLeft + (viewWidth - panelWidth) * 0.5f, viewBottom + (viewHeight - panelHeight) * 0.5f);
            bonusPanel.draw(batch);

            bonusDismiss.width = 216;
            bonusDismiss.height = 60;
            bonusDismiss.x = bonusPanel.getX() + 20;
            bonusDismiss.y = bonusPanel.getY() + panelHeight - bonusDismiss.height - 20;
            bonusCollect.width = 346;
            bonusCollect.height = 95;
            bonusCollect.x = bonusPanel.getX() + panelWidth + 20 - bonusCollect.width;
            bonusCollect.y = bonusPanel.getY() + panelHeight - bonusCollect.height + 20;

            bonusGroup.draw(batch, GameScreen.windowWidth, GameScreen.windowHeight);
        }

        // The full list is drawn in achievements order, 130 design units apart, shifted by the
        // eased scroll offset.
        if (showAchievements) {
            Assets.whitePixel.setBounds(viewLeft, viewBottom, viewWidth, viewHeight);
            Assets.whitePixel.setColor(0, 0, 0, 0.6f);
            Assets.whitePixel.draw(batch);
            float offset = 10;

            for (Achievement achievement : game.achievements) {
                drawAchievement(batch, achievement, padding, offset + achievementsScroll, 1);
                offset += 130;
            }


            achievementsBackButton.width = 138;
            achievementsBackButton.height = 86;
            achievementsBackButton.x = viewRight - achievementsBackButton.width - 20 - 20;
            achievementsBackButton.y = viewTop - achievementsBackButton.height - 20 - 20;

            achievementsGroup.draw(batch, GameScreen.windowWidth, GameScreen.windowHeight);
        }
    }

    /**
     * Toasts stack 130 design units apart from the top of the list area, in the order they
     * completed.
     */
    void drawAchievements(SpriteBatch batch) {
        float padding = 50;
        float offset = 10;
        for (Achievement achievement : achievementQueue) {
            // Entries show at full alpha until their final 60 updates, then fade with the
            // remaining toastTicks.
            drawAchievement(batch, achievement, padding, offset, Math.min(1, achievement.toastTicks / 60f));
            offset += 130;
        }
    }

    /**
     * One achievement card: a green background when done and red otherwise, a title and a progress
     * / goal line at design x 450, a progress bar, and a tier badge tinted by type.
     */
    void drawAchievement(SpriteBatch batch, Achievement achievement, float dx, float dy, float alpha) {
        Color tint = new Color(1, 1, 1, 1);
        float w = 700;
        float h = 150;
        float x = toScreenX(dx);
        float y = toScreenY(dy);

        tint.a = alpha;
        Sprite rankSprite = Assets.rankSprites.get(achievement.tier);
        rankSprite.setPosition(x, y);

        Assets.whitePixel.setBounds(x, y, w, h);
        if (achievement.done) {
            Assets.whitePixel.setColor(0.1f, 0.3f, 0.1f, alpha);
        } else {
            Assets.whitePixel.setColor(0.3f, 0, 0, alpha);
        }
        Assets.whitePixel.draw(batch);

        switch (achievement.type) {
            case TOWER2:
                rankSprite.setColor(0.4f, 1, 0.4f, alpha);
                drawTextCentered(batch, "Tower II", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case TOWER1:
                rankSprite.setColor(0.5f, 0.5f, 1, alpha);
                drawTextCentered(batch, "Tower I", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case TOWER3:
                rankSprite.setColor(1, 0.4f, 0.4f, alpha);
                drawTextCentered(batch, "Tower III", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case PURPLES:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Plums", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case STARS:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Stars", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case HORSESHOES:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Horseshoes", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case CHERRIES:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Cherries", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case SEVENS:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Sevens", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case CLOVERS:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Clovers", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case DIAMONDS:
                rankSprite.setColor(1, 0.3f, 1, alpha);
                drawTextCentered(batch, "Three Diamonds", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case SCORE:
                rankSprite.setColor(1, 1, 1, alpha);
                drawTextCentered(batch, "Score Achievement", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
            case SPINS:
                rankSprite.setColor(1, 1, 0, alpha);
                drawTextCentered(batch, "Spins", 450, dy, tint);
                drawTextCentered(batch, achievement.progress + " / " + achievement.goal, 450, dy + 30, tint);
                break;
        }

        Assets.whitePixel.setColor(0f, 0f, 0f, 0.6f * alpha);
        Assets.whitePixel.setBounds(200 + x, 100 + y, 400, 40);
        Assets.whitePixel.draw(batch);
        if (achievement.done) {
            Assets.whitePixel.setColor(1, 1, 1, alpha);
        } else {
            Assets.whitePixel.setColor(1, 0, 0, alpha);
        }
        // Bar width scales with progress. Example: progress 25 of 100 gives 97.5 of the 390 units.
        // updateAchievements caps progress at the goal, so the bar stays within its 400-unit
        // backing.
        Assets.whitePixel.setBounds(205 + x, 105 + y, 390 * (achievement.progress / (float) achievement.goal), 30);
        Assets.whitePixel.draw(batch);

        rankSprite.draw(batch);
    }

    /**
     * Each lamp is a 40-unit square at a design position. Lit lamps are white, and unlit ones are
     * grey at half brightness.
     */
    private void drawLamp(SpriteBatch batch, float dx, float dy, boolean bright) {
        float side = 40;
        float x = toScreenX(dx);
        float y = toScreenY(dy);

        lampSprite.setSize(side, side);
        if (bright) {
            lampSprite.setColor(1, 1, 1, 1);
        } else {
            lampSprite.setColor(0.5f, 0.5f, 0.5f, 1);
        }
        lampSprite.setPosition(x, y);
        lampSprite.draw(batch);
    }

    /**
     * NORMAL spins cost credits and can bring triggers and horseshoe markers. FREE spins land
     * symbols without triggers. WIN spins land game.winSymbol on every moving reel.
     */
    public enum SpinType {
        NORMAL, FREE, WIN
    }

    public void layoutScreen() {
        float safeWidth = viewRight - viewLeft;

        // resize symbol sprites to the current cell size
        for (Options token : symbolPool) {
            Sprite sprite = symbolSprites.get(token.symbolIndex);
            sprite.setSize(cellSize.x, cellSize.y);
        }
        float referenceSide = Math.min(viewWidth, viewHeight);
        float zoom = referenceSide / designHeight;
        // Font scale grows with the safe width and shrinks with zoom. Example: a safe width of 720
        // with zoom 0.5 gives 720 / 600 / 0.5 = 2.4.
        fontBright.getData().setScale(safeWidth / 600f / zoom);
        fontShadow.getData().setScale(safeWidth / 600f / zoom);

        // The backdrop is sized before any rectangle is converted, because toScreenY reads the
        // backdrop's height.
        backdrop.setSize(viewWidth, 1.3985239f * viewWidth);
        backdrop.setPosition(viewLeft, viewBottom);

        float cols = columns;
        float rows = this.rows;

        gridRect.x = toScreenX(targetRect.x);
        gridRect.y = toScreenY(targetRect.y);
        gridRect.width = targetRect.width;
        gridRect.height = targetRect.height;

        hudRect.x = toScreenX(targetViewport.x);
        hudRect.y = toScreenY(targetViewport.y);
        hudRect.width = targetViewport.width;
        hudRect.height = targetViewport.height;

        // Cells are square. For example, gridRect.height 600 with 3 rows and cellGap.y 10
        // gives a side of 190.
        cellSize.x = cellSize.y = gridRect.height / rows - cellGap.y;

        // Centres the columns in gridRect. Example: gridRect.x 100, width 600, 3 columns of 190
        // with gaps of 10: the span is 590, so the origin x is 100 + 300 - 295 = 105.
        gridOrigin.x = gridRect.x + gridRect.width * 0.5f - ((cols - 1) * cellGap.x + cols * cellSize.x) * 0.5f;
        gridOrigin.y = gridRect.y;

        screenBackground.setSize(viewWidth, viewHeight);
        screenBackground.setPosition(viewLeft, viewBottom);

        syncButton(rankLabel, rankLabelPos);
        syncButton(scoreLabel, scoreLabelPos);
        syncButton(creditsLabel, creditsLabelPos);

        for (int i = 0; i < 4; i++) {
            ImageWidget difficultyImage = difficultyImages.get(i);
            syncButton(difficultyImage, difficultyPos);
        }

        for (int i = 0; i < columns; ++i) {
            syncButton(reelButtons.get(i), reelButtonPos.get(i));
        }

        syncButton(acceptButton, acceptPos);

        syncButton(spinButton, spinPos);
        syncButton(scoreButton, scorePos);
        syncButton(achievementsButton, achievementsPos);
        syncButton(settingsButton, settingsPos);
    }

    /**
     * Shifts only. Design x and screen x share the same scale.
     */
    float toScreenX(float worldX) {
        return viewLeft + worldX;
    }

    // design coordinates are scaled to the backdrop's height
    float toScreenY(float worldY) {
        // viewTop cancels, so this equals worldY * backdrop.getHeight() / designHeight + viewBottom,
        // provided viewTop is not zero.
        return (backdrop.getHeight() / viewTop) * (worldY / designHeight * viewTop) + viewBottom;
    }

    /**
     * Position goes through the design-to-screen conversion, but width and height are copied as
     * they are.
     */
    void syncButton(Widget widget, Rectangle layout) {
        widget.x = toScreenX(layout.x);
        widget.y = toScreenY(layout.y);
        widget.width = layout.width;
        widget.height = layout.height;
    }

    /**
     * No previous symbol, so the first weighted draw is accepted whatever its symbolIndex.
     */
    Options randomSymbol() {
        return pickSymbol(null);
    }

    /**
     * Weighted draw from symbolPool using each option's weight, then random tier, trigger and
     * marker flags on the copy. The pool entry itself is never changed. A symbol whose symbolIndex
     * equals previous.symbolIndex is redrawn unless it canRepeat, so neighbouring rows only repeat
     * through such symbols. A null previous accepts the first draw.
     */
    Options pickSymbol(Options previous) {
        Options result = null;
        // Example with weights 1 and 3 (totalWeight 4) and v = 0.5: threshold is 2. The cursor
        // reaches 1 and skips, then reaches 4 and picks the second option. Every option with a
        // positive weight can be picked, in proportion to its weight.
        while (result == null) {
            float v = random.nextFloat();
            float threshold = v * totalWeight;
            float cursor = 0;
            for (Options option : symbolPool) {
                cursor += option.weight;
                if (cursor < threshold) continue;
                result = new Options(option);
                break;
            }

            // If v·totalWeight lands just above the float sum of the weights, no option is
            // reached, and the last pool entry is used.
            if (result == null) {
                result = new Options(symbolPool.get(symbolPool.size() - 1));
            }

            if (!result.canRepeat && previous != null && result.symbolIndex == previous.symbolIndex) {
                result = null;
            }
        }

        // roll is reduced by each chance in turn, so the checks are cumulative. With {0.06, 0.1,
        // 0.1}: roll < 0.06 sets dots 3, [0.06, 0.16) sets 2, [0.16, 0.26) sets 1, and
        // anything higher keeps the pool value.
        float roll = random.nextFloat();
        for (int i = 0; i < dotChances.length; i++) {
            if (roll < dotChances[i]) {
                result.dots = dotChances.length - i;
                break;
            }
            roll -= dotChances[i];
        }

        // Trigger symbols only come up on normal spins while the ladder is under 10, and only
        // on paying symbols. Each is plus or star with even odds, and dots is zeroed, so
        // a trigger never also adds to the lamp ladder.
        if (random.nextFloat() < triggerChance && game.ladder < 10 && spinType == SpinType.NORMAL && result.isPaying()) {
            if (random.nextFloat() < 0.5f) {
                result.plus = true;
            } else {
                result.star = true;
            }

            result.dots = 0;
        }

        // About 1.25% of normal-spin symbols get a marker, 65% of them upArrow and the rest
        // downArrow. In scoreLines these add or subtract one from horseshoeChange, which moves the
        // horseshoe count.
        if (spinType == SpinType.NORMAL && random.nextFloat() < arrowChance) {
            if (random.nextFloat() < upArrowChance) {
                result.upArrow = true;
            } else {
                result.downArrow = true;
            }
        }
        return result;
    }


    /**
     * Animation state of one reel. progress is the fraction of a cell moved since the last shift,
     * velocity is added to it on each update, and frames counts the shifts still to come.
     */
    public class ReelState {
        public float progress = 0;
        public float velocity = 0;
        public int frames = 0;
    }

    /**
     * Built by scoreLines when a spin ends. The tower cash-outs also use totalPayout as a running
     * total, creating an empty result if none exists.
     */
    public class SpinResult {
        public int totalPayout;
        public int freeCount;
        public int dots;
        public int matchCount;
        public int horseshoeChange;
        public boolean plusTrigger;
        public boolean starTrigger;
    }
}
