/*
 * Base ad source with a selection weight of 1 and no-op hooks; show() reports false.
 */
package com.norsalix.ads;

public class AdProvider {
	public int weight = 1;
	
	public void load() {
	}
	
	public boolean show() {
		return false;
	}
	
	public void onAdFinished() {
	}
	
	public void init() {
		
	}
	
	public enum ShowMode {
		NOTHING,
		AUTO,
		WALL
	}
}
