/*
 * Holds the slot game's saved state, keeps the player's score in step with a HighscoreClient, and
 * stores everything in one local binary file. initAchievements() sets defaults and builds the
 * fixed achievement list, then calls load() and save(), so the list exists before any read. save()
 * streams the fields through write() in a fixed order behind a version number. load() verifies the
 * file check, picks a reader by that version and fills the fields back in the same order. tick()
 * counts down two tick counters that pace highscore sends and requests, and saveEnabled set to
 * false turns every save and load path into a no-op.
 */
package com.norsalix.tripletowerslots;

import com.norsalix.Log;
import com.norsalix.Utils;
import com.norsalix.ads.AdManager;
import com.norsalix.network.HighscoreClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameSave {
    public boolean nextSpinWins;
    public int[][] grid;
    /**
     * Not part of the save file; tick() copies it from the client's own highscore once one exists.
     */
    public long serverScore;
    public long credits;
    public long totalWon;
    public long totalSpun;
    public int triplePurples;
    public int tripleStars;
    public int tripleHorseshoes;
    public int tripleCherries;
    public int ladder;
    public int tripleClovers;
    public int tripleDiamonds;
    public int tripleSevens;
    public int purples;
    public int gambleLevel;
    public int horseshoes;
    public int freeSpins;
    public int winSpins;
    public int winSymbol;
    public boolean soundOn;
    public boolean holdActive;
    /**
     * The lengths 5, 6 and 5 set how many ints write() stores and readCurrent() reads for each
     * tower, so changing a length shifts every later value in an existing version-1 file.
     */
    public int[] tower1Counts = new int[5];
    public int[] tower2Counts = new int[6];
    public int[] tower3Counts = new int[5];
    /**
     * bonus and spinState are stored by ordinal, so reordering or inserting enum constants changes
     * what saved files mean.
     */
    public BonusType bonus = BonusType.NONE;
    public SpinState spinState = SpinState.READY;
    public boolean saveEnabled = true;
    public AdManager adManager = null;
    public int spinsUntilBonus = 30;
    /**
     * List order is file order: one saved state per entry, matched by position.
     */
    public ArrayList<Achievement> achievements = new ArrayList();
    /**
     * Ticks left before the next highscore request while logged in without an own highscore;
     * starts at 20, then gets a random delay.
     */
    int highscoreRetryTicks = 20;
    /**
     * Ticks until the next sendHighscore(); starts at 20, so the first send happens on the 21st
     * tick() call, then every 1801 calls.
     */
    int syncTicks = 20;
    public HighscoreClient client;

    public GameSave(HighscoreClient client) {
        this.client = client;
    }

    public void initAchievements() {
        // Defaults come first, so a missing or rejected file leaves 10 credits and sound on.
        resetState();
        soundOn = true;
        // readCurrent() restores states by position, so inserting, removing or reordering any of
        // these 46 entries shifts every later saved state; each call to this method also appends
        // another full set.
        achievements.add(createAchievement(0, GoalType.SCORE, 0, 50));
        achievements.add(createAchievement(1, GoalType.SCORE, 0, 100));
        achievements.add(createAchievement(2, GoalType.SCORE, 0, 200));
        achievements.add(createAchievement(3, GoalType.SCORE, 0, 300));
        achievements.add(createAchievement(4, GoalType.SCORE, 0, 500));
        achievements.add(createAchievement(5, GoalType.SCORE, 0, 1000));
        achievements.add(createAchievement(6, GoalType.SCORE, 0, 2000));
        achievements.add(createAchievement(7, GoalType.SCORE, 0, 3500));
        achievements.add(createAchievement(9, GoalType.SCORE, 0, 5000));
        achievements.add(createAchievement(10, GoalType.SCORE, 0, 7500));
        achievements.add(createAchievement(11, GoalType.SCORE, 0, 10000));
        achievements.add(createAchievement(0, GoalType.SPINS, 0, 50));
        achievements.add(createAchievement(1, GoalType.SPINS, 0, 75));
        achievements.add(createAchievement(2, GoalType.SPINS, 0, 100));
        achievements.add(createAchievement(3, GoalType.SPINS, 0, 250));
        achievements.add(createAchievement(4, GoalType.SPINS, 0, 500));
        achievements.add(createAchievement(5, GoalType.SPINS, 0, 750));
        achievements.add(createAchievement(6, GoalType.SPINS, 0, 1000));
        achievements.add(createAchievement(7, GoalType.SPINS, 0, 2000));
        achievements.add(createAchievement(8, GoalType.SPINS, 0, 3500));
        achievements.add(createAchievement(9, GoalType.SPINS, 0, 5000));
        achievements.add(createAchievement(10, GoalType.SPINS, 0, 7500));
        achievements.add(createAchievement(11, GoalType.SPINS, 0, 10000));
        achievements.add(createAchievement(0, GoalType.PURPLES, 0, 10));
        achievements.add(createAchievement(1, GoalType.STARS, 0, 10));
        achievements.add(createAchievement(2, GoalType.HORSESHOES, 0, 10));
        achievements.add(createAchievement(3, GoalType.CHERRIES, 0, 10));
        achievements.add(createAchievement(9, GoalType.SEVENS, 0, 10));
        achievements.add(createAchievement(10, GoalType.CLOVERS, 0, 10));
        achievements.add(createAchievement(11, GoalType.DIAMONDS, 0, 10));
        achievements.add(createAchievement(0, GoalType.TOWER1, 0, 25));
        achievements.add(createAchievement(1, GoalType.TOWER1, 0, 25));
        achievements.add(createAchievement(9, GoalType.TOWER1, 0, 10));
        achievements.add(createAchievement(10, GoalType.TOWER1, 0, 5));
        achievements.add(createAchievement(11, GoalType.TOWER1, 0, 5));
        achievements.add(createAchievement(0, GoalType.TOWER2, 0, 25));
        achievements.add(createAchievement(1, GoalType.TOWER2, 0, 25));
        achievements.add(createAchievement(2, GoalType.TOWER2, 0, 10));
        achievements.add(createAchievement(9, GoalType.TOWER2, 0, 5));
        achievements.add(createAchievement(10, GoalType.TOWER2, 0, 3));
        achievements.add(createAchievement(11, GoalType.TOWER2, 0, 1));
        achievements.add(createAchievement(0, GoalType.TOWER3, 0, 10));
        achievements.add(createAchievement(1, GoalType.TOWER3, 0, 10));
        achievements.add(createAchievement(9, GoalType.TOWER3, 0, 10));
        achievements.add(createAchievement(10, GoalType.TOWER3, 0, 5));
        achievements.add(createAchievement(11, GoalType.TOWER3, 0, 5));
        // load() overwrites the defaults from a valid file; save() then writes the state back,
        // which creates the file on a first run and rewrites a version-0 file in the version-1
        // layout.
        load();
        save();
    }

    Achievement createAchievement(int tier, GoalType type, int progress, int goal) {
        // The id is the list size before adding, so ids run 0 to 45 in add order; every entry
        // starts with done false.
        return new Achievement(achievements.size(), tier, type, progress, goal, false);
    }

    /**
     * Sets credits back to 10 and clears the bonus and some symbol counters. Totals, winSymbol, the
     * count arrays and achievements keep their values.
     */
    public void resetState() {
        credits = 10;
        freeSpins = 0;
        winSpins = 0;
        purples = 0;
        gambleLevel = 0;
        horseshoes = 0;
        bonus = BonusType.NONE;
        holdActive = false;
        nextSpinWins = true;
    }

    public String getSavePath() {
        return Utils.platform == Utils.Platform.DESKTOP ? "../desktop-gamedata/game.data" : "game.data";
    }

    public void tick() {
        // Counts down once per call; at zero it reloads 30*60 = 1800 and sends, so sends are 1801
        // calls apart.
        if (syncTicks <= 0) {
            syncTicks = 30*60;
            client.sendHighscore();
        } else {
            syncTicks -= 1;
        }

        // Runs on every call, whatever the counters do.
        client.tick();

        if (client.state == HighscoreClient.ConnectionState.LOGGED_IN) {
            if (client.ownHighscore == null) {
                if (highscoreRetryTicks > 0) {
                    highscoreRetryTicks -= 1;
                } else {
                    // The retry delay is 60 times a random value from Utils.randomInt(15, 30); for
                    // example 60*20 = 1200 ticks.
                    highscoreRetryTicks = 60*Utils.randomInt(15, 30);
                    client.requestHighscores();
                }
            } else {
                // serverScore follows the server score only once it has arrived. Until then it
                // keeps its previous value.
                serverScore = client.ownHighscore.score;
            }
        }
    }

    public void save() {
        if (!saveEnabled) return;
        FileHandle save = Gdx.files.local(getSavePath());
        // write(false) replaces the old file rather than appending; an IOException is only logged,
        // so callers can't tell the save failed.
        try (DataOutputStream output = new DataOutputStream(save.write(false))) {
            write(output);
        } catch (IOException error) {
            Log.logger.log("save(): " + error.getMessage());
        }
    }

    public void write(DataOutputStream output) throws IOException {
        if (!saveEnabled) return;
        // save format version
        output.writeInt(1);

        // From here the order must match readCurrent() exactly, since nothing in the file names
        // the fields.
        output.writeLong(credits);
        output.writeLong(totalWon);
        output.writeLong(totalSpun);
        output.writeInt(triplePurples);
        output.writeInt(tripleStars);
        output.writeInt(tripleHorseshoes);
        output.writeInt(tripleCherries);
        output.writeInt(ladder);
        output.writeInt(tripleClovers);
        output.writeInt(tripleDiamonds);
        output.writeInt(tripleSevens);
        output.writeInt(purples);
        output.writeInt(gambleLevel);
        output.writeInt(horseshoes);
        output.writeInt(freeSpins);
        output.writeInt(winSpins);
        // Ordinals, read back with values()[...].
        output.writeInt(bonus.ordinal());
        output.writeInt(winSymbol);
        output.writeInt(spinState.ordinal());
        output.writeBoolean(holdActive);
        output.writeBoolean(soundOn);
        output.writeBoolean(nextSpinWins);
        output.writeInt(spinsUntilBonus);

        // Nothing in the file marks whether this block is present. adManager must therefore be set,
        // or null, both when the file is written and when it is read back.
        if (adManager != null) {
            adManager.save(output);
        }
        client.save(output);
        // Length-prefixed UTF-8 bytes; for example "abc" is written as the int 3 followed by 3
        // bytes.
        byte[] playerName = client.playerName.getBytes("UTF8");
        output.writeInt(playerName.length);
        output.write(playerName);
        // Each state is 9 bytes: a boolean then a long.
        for (Achievement a : achievements) {
            a.writeState(output);
        }
        for (int i = 0; i < tower1Counts.length; ++i) output.writeInt(tower1Counts[i]);
        for (int i = 0; i < tower2Counts.length; ++i) output.writeInt(tower2Counts[i]);
        for (int i = 0; i < tower3Counts.length; ++i) output.writeInt(tower3Counts[i]);

        // stores the file check that load() verifies
        Utils.appendCheck(getSavePath());
    }

    public void load() {
        if (!saveEnabled) return;
        FileHandle save = Gdx.files.local(getSavePath());
        try (DataInputStream input = new DataInputStream(save.read())) {

            // The check is compared before any field is read; on a mismatch nothing is read and
            // every field keeps its current value.
            int calculatedCheck = Utils.calculateCheck(getSavePath(), true);
            int storedCheck = Utils.getCheck(getSavePath());

            if (calculatedCheck != storedCheck) {
                Log.logger.log("file check failed: " + calculatedCheck + ", " + storedCheck);
            } else {
                int version = input.readInt();
                // Only 0 and 1 are accepted; any other value throws and is logged below.
                switch (version) {
                    case 0: readLegacy(input); break;
                    case 1: readCurrent(input); break;
                    default: throw new Exception("invalid version: " + version);
                }
            }
        } catch (Exception error) {
            // Also catches a missing file (read() throws on a first run) and errors mid-read;
            // fields assigned before the error keep their new values.
            Log.logger.log("load(): " + error.getMessage());
        }
    }

    /**
     * Version 0 layout. It has no totalSpun, triplePurples, tripleStars, tripleHorseshoes,
     * tripleCherries, ladder, tripleClovers, tripleDiamonds, achievement states or count arrays, so
     * those keep their in-memory values.
     */
    public void readLegacy(DataInputStream input) throws Exception {
        if (!saveEnabled) return;
        // tripleSevens is not read here either and keeps its in-memory value.
        credits = input.readLong();
        totalWon = input.readLong();
        purples = input.readInt();
        gambleLevel = input.readInt();
        horseshoes = input.readInt();
        freeSpins = input.readInt();
        winSpins = input.readInt();
        // An ordinal out of range throws ArrayIndexOutOfBoundsException, which load() logs.
        bonus = BonusType.values()[input.readInt()];
        winSymbol = input.readInt();
        spinState = SpinState.values()[input.readInt()];
        holdActive = input.readBoolean();
        soundOn = input.readBoolean();
        nextSpinWins = input.readBoolean();
        spinsUntilBonus = input.readInt();
        if (adManager != null) {
            adManager.load(input);
        }
        client.load(input);
        int length = input.readInt();
        byte[] temp = new byte[length];
        input.read(temp);
        client.playerName = new String(temp, "UTF8");
    }

    public void readCurrent(DataInputStream input) throws Exception {
        if (!saveEnabled) return;
        credits = input.readLong();
        totalWon = input.readLong();
        // Mirrors write() field for field.
        totalSpun = input.readLong();
        triplePurples = input.readInt();
        tripleStars = input.readInt();
        tripleHorseshoes = input.readInt();
        tripleCherries = input.readInt();
        ladder = input.readInt();
        tripleClovers = input.readInt();
        tripleDiamonds = input.readInt();
        tripleSevens = input.readInt();
        purples = input.readInt();
        gambleLevel = input.readInt();
        horseshoes = input.readInt();
        freeSpins = input.readInt();
        winSpins = input.readInt();
        bonus = BonusType.values()[input.readInt()];
        winSymbol = input.readInt();
        spinState = SpinState.values()[input.readInt()];
        holdActive = input.readBoolean();
        soundOn = input.readBoolean();
        nextSpinWins = input.readBoolean();
        spinsUntilBonus = input.readInt();
        if (adManager != null) {
            adManager.load(input);
        }
        client.load(input);
        int length = input.readInt();
        byte[] temp = new byte[length];
        input.read(temp);
        client.playerName = new String(temp, "UTF8");
        // Reads as many states as the list holds, so the list must match what was written; with a
        // shorter list the tower counts below would be read from achievement bytes.
        for (int i = 0; i < achievements.size(); ++i) {
            Achievement a = achievements.get(i);
            a.readState(input);
        }
        for (int i = 0; i < tower1Counts.length; ++i) tower1Counts[i] = input.readInt();
        for (int i = 0; i < tower2Counts.length; ++i) tower2Counts[i] = input.readInt();
        for (int i = 0; i < tower3Counts.length; ++i) tower3Counts[i] = input.readInt();
    }

    public enum BonusType { NONE, RANDOM, PLUS, STAR }
    public enum GoalType { SCORE, SPINS, TOWER1, TOWER2, TOWER3, PURPLES, STARS, HORSESHOES, CHERRIES, SEVENS, CLOVERS, DIAMONDS }
    enum SpinState { READY, SPINNING, DONE, POST_SPIN, RESETTING }

    /**
     * Only done and progress are saved; id, tier, type and goal come from initAchievements(), and
     * toastTicks is never stored.
     */
    public class Achievement {
        public GoalType type = GoalType.SCORE;
        public boolean done;
        public int id;
        public int toastTicks;
        public int tier;
        public long progress;
        public long goal;

        public Achievement(int id, int tier, GoalType type, long progress, long goal, boolean done) {
            this.id = id;
            this.tier = tier;
            this.type = type;
            this.progress = progress;
            this.goal = goal;
            this.done = done;
        }

        /**
         * Must read the same 9 bytes, in the same order, that writeState() writes.
         */
        public void readState(DataInputStream input) throws Exception {
            done = input.readBoolean();
            progress = input.readLong();
        }

        public void writeState(DataOutputStream output) throws IOException {
            output.writeBoolean(done);
            output.writeLong(progress);
        }
    }
}
