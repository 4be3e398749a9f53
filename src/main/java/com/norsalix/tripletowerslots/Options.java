/*
 * Symbol settings kept as plain public fields; the copy constructor duplicates all eleven fields,
 * so a copy can be edited without changing its source.
 */
package com.norsalix.tripletowerslots;

/**
 * One reel symbol: which symbol it is, its triple payout, its draw weight and the marks it carries.
 */
public class Options {
    public int payout = 0;
    public int dots = 0;
    /**
     * Default draw weight when none is assigned.
     */
    public float weight = 0.1f;
    public boolean canRepeat = false;
    public boolean free = false;
    public int symbolIndex;
    public int reel;
    public boolean upArrow;
    public boolean downArrow;
    public boolean plus;
    public boolean star;

    public Options() {}

    public Options(Options other) {
        this.symbolIndex = other.symbolIndex;
        this.reel = other.reel;
        this.payout = other.payout;
        this.dots = other.dots;
        this.weight = other.weight;
        this.canRepeat = other.canRepeat;
        this.free = other.free;
        this.upArrow = other.upArrow;
        this.downArrow = other.downArrow;
        this.plus = other.plus;
        this.star = other.star;
    }

    /**
     * A symbol pays exactly when free is false.
     */
    public boolean isPaying() { return !free; }
}
