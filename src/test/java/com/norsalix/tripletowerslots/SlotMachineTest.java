/*
 * Each test builds a fresh Machine and fixes the draw value, so that every reel stops on a known
 * symbol. It then checks credits and machine state after whole spins run through tick and play.
 * Some tests set GameSave fields such as ladder, bonus or freeSpins directly to reach a state
 * without spinning into it. A new game holds 10 credits, so many expected totals are 10 plus a
 * payout or 10 minus a bet.
 */
package com.norsalix.tripletowerslots;

import com.norsalix.tripletowerslots.GameSave.Achievement;
import com.norsalix.tripletowerslots.GameSave.BonusType;
import com.norsalix.tripletowerslots.GameSave.SpinState;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SlotMachineTest {
    // Fixed draws: 0.5 gives plain cherries ($30), 0.25 stars with a dot each ($10, hold bonus
    // offered), 0.1 plums marked PLUS ($5), 0.6 sevens ($40), 0.99 FREE symbols.

    @Test
    public void spinPaysByHorseshoesStopsLeftToRightAndPaysTheTriple() {
        Machine m = new Machine();
        // Clicking spin takes the 1-credit bet before any reel moves: 10 becomes 9.
        m.view.spinButton.clickable.call();
        assertEquals(9, m.game.credits);
        int[] stoppedAt = {-1, -1, -1};
        // Records the first tick on which each reel reports that it has stopped.
        for (int t = 0; m.game.spinState != SpinState.READY; t++) {
            m.tick(1);
            for (int reel = 0; reel < 3; reel++) {
                if (stoppedAt[reel] < 0 && m.view.isReelStopped(reel)) stoppedAt[reel] = t;
            }
        }
        // The reels stop in strict order: left, middle, right.
        assertTrue(stoppedAt[0] < stoppedAt[1] && stoppedAt[1] < stoppedAt[2]);
        assertEquals(30, m.view.spinResult.totalPayout);
        assertEquals(39, m.game.credits);
        assertEquals(39, m.game.totalWon);
        // Credits are already saved when the spin ends, so a restart reads 39.
        assertEquals(39, m.restart().credits);

        // Two horseshoes raise the bet to 5: 39 minus 5 plus 30 gives 64.
        m.game.horseshoes = 2;
        m.spin();
        assertEquals(39 - 5 + 30, m.game.credits);
        assertTrue(m.view.difficultyImages.get(2).visible);

        // With 4 credits the 5-credit bet is refused: spinReels returns false and neither credits
        // nor totalSpun change.
        m.game.credits = 4;
        long spun = m.game.totalSpun;
        assertFalse(m.view.spinReels());
        assertEquals(4, m.game.credits);
        assertEquals(spun, m.game.totalSpun);
    }

    @Test
    public void holdBonusLocksReelsThatThenDoNotMoveAndAPairPaysTwo() {
        Machine m = new Machine();
        m.random.value = 0.25f;
        m.spin();
        assertTrue(m.game.holdActive);
        // Three clicks lock only the first two reels; toggling afterwards flips each one, so at
        // most two reels are ever locked.
        for (int reel = 0; reel < 3; reel++) m.view.reelButtons.get(reel).clickable.call();
        assertEquals(Arrays.asList(true, true, false), m.view.lockedReels);
        m.view.toggleReelLock(0);
        m.view.toggleReelLock(1);
        m.view.toggleReelLock(2);
        assertEquals(Arrays.asList(false, false, true), m.view.lockedReels);

        // Reel 2 is locked, and its cell is kept to check that it is not redrawn.
        Options held = m.view.grid[2][2];
        m.random.value = 0.5f;
        m.spin();
        assertSame(held, m.view.grid[2][2]);
        // Cherries on reels 0 and 1 beside the held star make a pair, which pays 2.
        assertEquals(2, m.view.spinResult.totalPayout);
        // The locks and holdActive clear after the held spin, and toggling then changes nothing.
        assertEquals(Arrays.asList(false, false, false), m.view.lockedReels);
        assertFalse(m.game.holdActive);
        m.view.toggleReelLock(0);
        assertFalse(m.view.lockedReels.get(0));
    }

    @Test
    public void lampLadderWaitsForAcceptFrom16AndPaysAt25AtOnce() {
        Machine m = new Machine();
        m.random.value = 0.25f;
        // A free spin of stars adds 3 lamps, taking 13 to 16, where the ladder waits for accept.
        m.game.ladder = 13;
        m.game.freeSpins = 1;
        m.tick(1);
        m.play();
        assertEquals(16, m.game.ladder);
        m.tick(1);
        assertTrue(m.view.acceptButton.visible);
        long credits = m.game.credits;
        m.view.acceptButton.clickable.call();
        // Accept at 16 pays 10 and empties the ladder.
        assertEquals(credits + 10, m.game.credits);
        assertEquals(0, m.game.ladder);

        // From 22, three more lamps reach 25, which pays 100 with no accept; the stars' own 10 is
        // paid too.
        m.game.ladder = 22;
        m.game.freeSpins = 1;
        m.tick(1);
        m.play();
        assertEquals(0, m.game.ladder);
        assertEquals(credits + 10 + 10 + 100, m.game.credits);
    }

    @Test
    public void plusAndStarRunTheLampCursorUntilSpinStopsIt() {
        Machine m = new Machine();
        m.random.value = 0.1f;
        m.spin();
        assertEquals(BonusType.PLUS, m.game.bonus);
        // Thirty updates let the cursor move off lamp 0.
        m.tick(30);
        int lamp = m.view.plusIndex;
        assertTrue(lamp > 0);
        long credits = m.game.credits;
        // Here spinReels only stops the cursor: its lamp becomes the ladder, the bonus ends and no
        // credit is taken.
        assertTrue(m.view.spinReels());
        assertEquals(lamp, m.game.ladder);
        assertEquals(BonusType.NONE, m.game.bonus);
        assertEquals(credits, m.game.credits);

        m.game.ladder = 5;
        m.game.bonus = BonusType.STAR;
        m.tick(30);
        lamp = m.view.plusIndex;
        // With STAR the cursor stays between the current ladder of 5 and 15.
        assertTrue(lamp >= 5 && lamp < 16);
        m.view.spinReels();
        assertEquals(lamp, m.game.ladder);
        assertEquals(SpinState.READY, m.game.spinState);
    }

    @Test
    public void randomTowerClimbsWhileLitEndsOtherwiseAndAcceptCashesOut() {
        Machine m = new Machine();
        // Enters the random tower at level 1 without a spin.
        m.game.bonus = BonusType.RANDOM;
        m.game.gambleLevel = 1;
        // A spin while blinkTimer is positive climbs one level, so two such spins take level 1 to
        // 3, where accept is offered.
        m.tickUntil(() -> m.view.blinkTimer > 0);
        m.view.spinReels();
        m.tickUntil(() -> m.view.blinkTimer > 0);
        m.view.spinReels();
        assertEquals(3, m.game.gambleLevel);
        assertTrue(m.view.acceptButton.visible);

        // A spin while unlit ends the tower and pays 10 at level 3.
        m.tickUntil(() -> m.view.blinkTimer <= 0);
        long credits = m.game.credits;
        m.view.spinReels();
        assertEquals(credits + 10, m.game.credits);
        assertEquals(0, m.game.gambleLevel);
        assertEquals(BonusType.NONE, m.game.bonus);

        Machine cashOut = new Machine();
        cashOut.game.bonus = BonusType.RANDOM;
        cashOut.game.gambleLevel = 4;
        cashOut.view.acceptButton.clickable.call();
        // Accept at level 4 pays 50 on top of the starting 10.
        assertEquals(10 + 50, cashOut.game.credits);
        assertEquals(BonusType.NONE, cashOut.game.bonus);
    }

    @Test
    public void freeSymbolsGiveFreeSpinsAndWinSpinsRunByThemselves() {
        Machine m = new Machine();
        // resetState restores a new game, whose first spin is free and wins: credits stay at 10
        // and all three reels match.
        m.game.resetState();
        assertTrue(m.view.spinReels());
        assertEquals(10, m.game.credits);
        m.play();
        assertEquals(3, m.view.spinResult.matchCount);

        // FREE symbols award 9 free spins.
        m.random.value = 0.99f;
        m.spin();
        assertEquals(9, m.game.freeSpins);

        m.random.value = 0.5f;
        long credits = m.game.credits;
        // Free spins go first; a win spin waits for the next ready machine.
        m.game.winSpins = 1;
        m.tick(1);
        assertEquals(SpinState.SPINNING, m.game.spinState);
        assertEquals(8, m.game.freeSpins);
        assertEquals(1, m.game.winSpins);
        m.play();
        assertEquals(credits + 30, m.game.credits);

        m.game.freeSpins = 0;
        // Each win spin stops on three of winSymbol and pays that symbol's payout from the pool.
        m.game.winSpins = 2;
        m.tick(1);
        assertEquals(1, m.game.winSpins);
        credits = m.game.credits;
        m.play();
        assertEquals(3, m.view.spinResult.matchCount);
        assertEquals(credits + m.view.symbolPool.get(m.game.winSymbol).payout, m.game.credits);
    }

    @Test
    public void aPlayerWhoCannotPayIsToppedBackUpToTen() {
        Machine m = new Machine();
        // With 0 credits and 1 horseshoe the tick moves to RESETTING, which refills to 10 credits
        // and drops horseshoes to 0.
        m.game.credits = 0;
        m.game.horseshoes = 1;
        m.tick(1);
        assertEquals(SpinState.RESETTING, m.game.spinState);
        m.tickUntil(() -> m.game.spinState == SpinState.READY);
        assertEquals(10, m.game.credits);
        assertEquals(0, m.game.horseshoes);
    }

    @Test
    public void bonusPromptDismissWaitsForCountdownAndCollectGivesWinSpins() {
        Machine m = new Machine();
        // With 0 spins left this spin raises the prompt and redraws the counter between 30 and 39.
        m.game.spinsUntilBonus = 0;
        m.spin();
        assertTrue(m.view.showBonusPrompt);
        assertTrue(m.game.spinsUntilBonus >= 30 && m.game.spinsUntilBonus < 40);
        // Dismiss is ignored until a countdown runs out; 90 updates are enough.
        m.view.bonusDismiss.clickable.call();
        assertTrue(m.view.showBonusPrompt);
        m.tick(90);
        m.view.bonusDismiss.clickable.call();
        assertFalse(m.view.showBonusPrompt);

        m.game.spinsUntilBonus = 0;
        m.spin();
        // Collect gives 3 win spins, and the next tick starts one, leaving 2.
        m.view.bonusCollect.clickable.call();
        assertFalse(m.view.showBonusPrompt);
        assertEquals(3, m.game.winSpins);
        m.tick(1);
        assertEquals(2, m.game.winSpins);
        assertEquals(SpinState.SPINNING, m.game.spinState);
    }

    @Test
    public void achievementsProgressQueueAToastAndListScrollsByDragging() {
        Machine m = new Machine();
        m.random.value = 0.6f;
        m.spin();
        m.tick(1);
        // Index 27 is a SEVENS goal; its progress counts on the tick that follows the spin.
        Achievement sevens = m.game.achievements.get(27);
        assertEquals(GameSave.GoalType.SEVENS, sevens.type);
        assertEquals(1, sevens.progress);

        m.random.value = 0.5f;
        // The next win completes achievement 0 and queues it, and 180 updates later it has left
        // the queue.
        m.spin();
        Achievement score50 = m.game.achievements.get(0);
        assertTrue(score50.done);
        assertTrue(m.view.achievementQueue.contains(score50));
        m.tick(180);
        assertFalse(m.view.achievementQueue.contains(score50));

        m.view.achievementsButton.clickable.call();
        assertTrue(m.view.showAchievements);
        // A touch at y 600 dragged to 500, with ticks in between, scrolls the list negative.
        m.screen.input.touchDown(100, 600, 0, 0);
        m.tick(1);
        m.screen.input.touchDragged(100, 500, 0);
        m.tick(2);
        assertTrue(m.view.achievementsScroll < 0);
        m.view.achievementsBackButton.clickable.call();
        assertFalse(m.view.showAchievements);
    }
}
