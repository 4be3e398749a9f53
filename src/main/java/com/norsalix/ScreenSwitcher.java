/*
 * Holds the active GameScreen; replaceScreen links the new screen back to this switcher and has it
 * inherit from the old one.
 */
package com.norsalix;

public class ScreenSwitcher
{
	public GameScreen screen;
	public ScreenSwitcher(GameScreen startScreen)
	{
		this.screen = startScreen;
		startScreen.switcher = this;
	}

	public void replaceScreen(GameScreen newScreen)
	{
		GameScreen oldScreen = this.screen;
		this.screen = newScreen;
		this.screen.switcher = this;
		newScreen.inheritFrom(oldScreen);
	}
}
