/*
 * Saves a game by spinning once and reloads it as a fresh GameSave. It then flips one bit in the
 * save file and expects the load to fall back to a new game's 10 credits.
 */
package com.norsalix.tripletowerslots;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

public class GameSaveTest {
    @Test
    public void stateSurvivesARestartAndAChangedByteRefusesTheLoad() throws Exception {
        Machine m = new Machine();
        m.random.value = 0.6f;
        m.spin();
        GameSave loaded = m.restart();
        // 10 minus the 1-credit bet plus 40 for sevens gives 49.
        assertEquals(49, loaded.credits);
        assertEquals(1, loaded.tripleSevens);
        assertEquals(1, loaded.totalSpun);

        Path file = Paths.get(m.game.getSavePath());
        byte[] data = Files.readAllBytes(file);
        data[10] ^= 1;
        Files.write(file, data);
        assertEquals(10, m.restart().credits);
    }
}
