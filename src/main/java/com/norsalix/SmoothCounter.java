package com.norsalix;

public class SmoothCounter
{
	public long value = 0;
	public long target = 0;
	public long holdFrames = 0;
	public boolean snapDown = false;

	/**
	 * Frames still to skip before the next move; reloaded from holdFrames after each move.
	 */
	long framesLeft;

	// Moves value towards target: one step at a time when close, otherwise by a 25th of the gap.
	public void step()
	{
		if (framesLeft > 0)
		{
			framesLeft--;
		}
		else
		{
			framesLeft = holdFrames;
			// With snapDown, falls reach target at once and only rises are smoothed.
			if (snapDown && target < value) value = target;
			final long diff = target - value;
			// A gap of 100 moves 4 per step; any fall without snapDown moves by 1.
			if (diff < 25)
			{
				if (value < target) value++;
				else if(value > target) value--;
			}
			else value += diff / 25;
		}
	}
}
