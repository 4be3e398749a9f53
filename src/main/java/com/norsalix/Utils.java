/*
 * Static helpers shared by the game: random picks, clamping, interpolation, sprite and font
 * loading, digests, a mixing hash, exception text and a 4-byte checksum trailer on local files.
 * appendCheck hashes a whole file and appends the result; calculateCheck with skipTrailer
 * recomputes it over all but the trailer and getCheck reads the stored value, so the two can be
 * compared.
 */
package com.norsalix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

public class Utils {

    public static Platform platform = Platform.DESKTOP;
    public static Random random = new Random();
    static MessageDigest sha1 = null;
    static MessageDigest sha128 = null;
    static MessageDigest sha256 = null;

    /**
     * Must run before hashBytes, which uses sha1; any algorithm the runtime lacks is left null by
     * getDigest.
     */
    public static void initDigests() {
        sha1 = getDigest("SHA-1");
        sha128 = getDigest("SHA-128");
        sha256 = getDigest("SHA-256");
    }

    public static MessageDigest getDigest(String algorithm) {
        MessageDigest result = null;
        try {
            result = MessageDigest.getInstance(algorithm);
        } catch (Exception ignored) {
        }

        return result;
    }

    public static float clampFloat(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int clampInt(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static Sprite loadSprite(String name) {
        return loadSpriteOpt(name, true);
    }

    /**
     * Flipping on the y axis, like the flipped font in loadFont, matches the y-down cameras in
     * GameScreen; the origin is moved to the corner at 0,0 for rotation and scaling.
     */
    public static Sprite loadSpriteOpt(String name, boolean flipY) {
        Sprite sprite = new Sprite(new Texture(Gdx.files.internal(name)));
        sprite.flip(false, flipY);
        sprite.setOrigin(0, 0);
        return sprite;
    }

    public static BitmapFont loadFont(Sprite region, String fontFile) {
        return new BitmapFont(Gdx.files.internal(fontFile), region, true);
    }

    /**
     * amount 0 gives min and 1 gives max; lerp(10, 20, 0.25) is 12.5.
     */
    public static float lerp(float min, float max, float amount) {
        return (min * (1f - amount)) + (max * amount);
    }

    /**
     * Keeps the first 16 of SHA-1's 20 digest bytes.
     */
    public static byte[] hashBytes(byte[] in) {
        Utils.sha1.reset();
        Utils.sha1.update(in);
        return Arrays.copyOf(Utils.sha1.digest(), 16);
    }

    /**
     * Counts how many draws in a row are at most weight, wrapping to 0 after numberToPick, so
     * weight 0.5 returns 0 about half the time and 1 about a quarter.
     */
    public static int pickWeighted(float weight, int numberToPick) {
        int result = 0;
        while (!(weight < random.nextFloat())) {
            result++;
            if (result > numberToPick) result = 0;
        }
        return result;
    }

    /**
     * Returns min up to max - 1; max must exceed min or nextInt throws.
     */
    public static int randomInt(int min, int max) {
        return random.nextInt(max - min) + min;
    }

    public enum Platform {
        DESKTOP,
        ANDROID
    }

    /**
     * Copies the remaining bytes of both buffers without moving their positions; the result's
     * position is left at its end, so flip it before reading.
     */
    public static ByteBuffer concat(ByteBuffer buffer1, ByteBuffer buffer2) {
        ByteBuffer combined = ByteBuffer.allocate(buffer1.limit() - buffer1.position() + buffer2.limit() - buffer2.position());
        combined.put(buffer1.slice());
        combined.put(buffer2.slice());
        return combined;
    }

    public static String randomName() {
        String[] adjectives = new String[]{"Ice", "Fire", "Black", "White", "Steel", "Wood", "Glass", "Frozen", "Charged", "Frenzy", "Fiery", "Red", "Fast", "Hot", "Quick", "Running", "Jumping", "Hopping", "Punching", "Kicking", "Slamming", "Falling", "Throwing", "Flying", "Crawling", "Ducking"};
        String[] nouns = new String[]{"Chair", "Table", "Mouse", "Lion", "Elephant", "Snake", "Monkey", "Bird", "Horse", "Tiger", "Shark", "Fish", "Banana", "Apple", "Ice", "Fire", "Blizzard", "Storm", "Ocean", "Rain", "Window", "Stone", "Rock", "Pie", "Cake", "Tree", "Leaf", "Sword", "Axe", "Gun", "Staff", "Shoe", "Phone", "Knife", "Spoon", "Fork", "Nail", "Hammer", "Glove", "Ball", "Light", "Candle", "Tile", "Cube", "Carpet", "Curtain", "Gauntlet", "Wheel", "Bell", "Tower", "Castle", "Helmet", "Shield", "Iron", "Copper", "Silver", "Gold", "Pen", "Wire"};
        return adjectives[random.nextInt(adjectives.length)] + nouns[random.nextInt(nouns.length)];
    }

    /**
     * Mixes three ints with subtract, shift and xor rounds so each input bit spreads into the
     * returned c.
     */
    public static int mixHash(int a, int b, int c) {
        a = a - b - c;
        a ^= c >>> 13;
        b = b - c - a;
        b ^= a << 8;
        c = c - a - b;
        c ^= b >>> 13;
        a = a - b - c;
        a ^= c >>> 12;
        b = b - c - a;
        b ^= a << 16;
        c = c - a - b;
        c ^= b >>> 5;
        a = a - b - c;
        a ^= c >>> 3;
        b = b - c - a;
        b ^= a << 10;
        c = c - a - b;
        c ^= b >>> 15;
        return c;
    }

    /**
     * Produces "[tag]: {message}" followed by one line per stack frame, indented four spaces.
     */
    public static String formatException(String tag, Exception exception) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        builder.append(tag);
        builder.append("]: ");
        builder.append("{" + exception.getMessage() + "}\n");

        for (StackTraceElement element : exception.getStackTrace()) {
            builder.append("    " + element.toString() + "\n");
        }

        return builder.toString();
    }

    // When skipTrailer is set, the last 4 bytes (a stored checksum) are left out of the hash.
    public static int calculateCheck(String path, boolean skipTrailer) throws Exception {
        FileHandle file = Gdx.files.local(path);
        int reserved = skipTrailer ? 4 : 0;
        int previous = -559038737;
        int hash = 0;

        try (DataInputStream stream = new DataInputStream(file.read())) {
            // Files shorter than 4 bytes raise a plain Exception, which the IOException catch does
            // not take, so it reaches the caller.
            if (stream.available() < 4) {
                throw new Exception("filesize of '" + path + "' < 4");
            }
            hash = 0;
            int state = -889275714;
            // Each byte, times 17, is mixed with the previous hash and a running state, so the
            // result depends on byte order; a 4-byte file with skipTrailer set returns 0.
            while (stream.available() > reserved) {
                hash = mixHash(stream.readByte() * 17, previous, state);
                state = hash;
                previous = hash;
            }
        } catch (IOException e) {
            // A read error is logged and the hash computed so far is returned.
            Log.logger.log("calculate_check(): " + e.getMessage());
        }

        return hash;
    }

    public static void appendCheck(String path) {
        FileHandle file = Gdx.files.local(path);

        try {
            // The check covers the file before the trailer is added, so calculateCheck with
            // skipTrailer true later gives the same value.
            int check = calculateCheck(path, false);
            try (DataOutputStream stream = new DataOutputStream(file.write(true))) {
                stream.writeInt(check);
            }
        } catch (Exception e) {
            Log.logger.log("append_check(): " + e.getMessage());
        }

    }

    public static int getCheck(String path) throws Exception {
        FileHandle file = Gdx.files.local(path);

        try (DataInputStream stream = new DataInputStream(file.read())) {
            if (stream.available() < 4) {
                throw new Exception("filesize of '" + path + "' < 4");
            } else {
                // Skipping to the last 4 bytes reads the big-endian trailer written by
                // appendCheck.
                stream.skip(stream.available() - 4);
                return stream.readInt();
            }
        } catch (IOException e) {
            Log.logger.log("get_check(): " + e.getMessage());
            return 0;
        }
    }
}
