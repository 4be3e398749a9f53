/*
 * Base for screens that run logic at a fixed 60 ticks per second and draw with an interpolation
 * fraction. View and window sizes are static, shared by every screen and by TouchInput.setPointer.
 * resize calls applyViewport, which rebuilds the camera, on first use creates the input handler
 * and calls onStart, then calls onResize; render banks elapsed time and runs tick then
 * input.update once per whole frame.
 */
package com.norsalix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class GameScreen
{
	public static int viewWidth, viewHeight;
	public static int windowWidth, windowHeight;

	public static float upScale;
	public static float downScale;

	public static float viewLeft, viewRight, viewBottom, viewTop;

	static float aspect;
	static double frameTime = 1.0/60;
	public static float designHeight = 900;
	static float zoom = 2;
	public OrthographicCamera camera;
	public SpriteBatch batch;
    public SpriteBatch uiBatch;
	long currentNanos;
	long previousNanos;
	double accumulator;
	public TouchInput input;
	public ScreenSwitcher switcher = null;
	public boolean initialized = false;
	protected boolean fitToScreen = false;
	public boolean resetTiming = false;

	/**
	 * Restarts the clock at now so time spent before the switch is not counted, and reuses the old
	 * screen's batches. Because a new screen is not yet initialized, applyViewport then still
	 * resets the accumulator, installs a fresh TouchInput and calls onStart.
	 */
	public void inheritFrom(GameScreen screen) {
		accumulator = screen.accumulator;
		currentNanos = System.nanoTime();
		previousNanos = currentNanos;
		input = screen.input;
		batch = screen.batch;
        uiBatch = screen.uiBatch;
		applyViewport(viewWidth, viewHeight, windowWidth, windowHeight);
    }

	/**
	 * zoom 2 gives upScale 1 and downScale 0.5; zoom 0.5 gives the reverse, so neither ever
	 * exceeds 1.
	 */
	public static void updateScale() {
		upScale = Math.min(1, zoom);
		downScale = Math.min(1, 1 / zoom);
	}

	public static void setZoom(final float amount) {
		zoom = amount;
		updateScale();
	}

	public void switchTo(GameScreen screen) {

		switcher.replaceScreen(screen);
	}

	public void onResize() {
	}

	
	public void resize(int width, int height) {
		applyViewport(width, height, width, height);
	}

	public void applyViewport(int width, int height, int windowWidth1, int windowHeight1) {
		this.windowWidth = windowWidth1;
		this.windowHeight = windowHeight1;
		aspect = (float) windowWidth1 / windowHeight1;

		// Fit mode keeps a designHeight square fully visible and centred, extending the world on
		// the longer axis; a 1600x900 window gives aspect 1.78, view width 1600, viewLeft -350 and
		// viewRight 1250.
		if (this.fitToScreen) {
			if (aspect < 1) {
				viewLeft = 0;
				viewRight = designHeight;
				float viewHeightWorld = designHeight / aspect;
				viewBottom = 0.5f * (designHeight - viewHeightWorld);
				viewTop = viewBottom + viewHeightWorld;
			} else {
				viewBottom = 0;
				viewTop = designHeight;
				float viewWidthWorld = designHeight * aspect;
				viewLeft = 0.5f * (designHeight - viewWidthWorld);
				viewRight = viewLeft + viewWidthWorld;
			}
		} else {
			viewLeft = 0;
			viewBottom = 0;
			viewRight = windowWidth;
			viewTop = windowHeight;
		}

		viewWidth = (int) (viewRight - viewLeft);
		viewHeight = (int) (viewTop - viewBottom);
        GameScreen.updateScale();
		camera = new OrthographicCamera();

		if (this.fitToScreen) {
			if (aspect < 1) {
				// Cameras are y-down; the translate shifts the origin by the same margin as
				// viewBottom or viewLeft above.
				camera.setToOrtho(true, designHeight, designHeight / aspect);
				camera.translate(0, -designHeight * (1 / aspect - 1) * .5f);
			} else {
				camera.setToOrtho(true, designHeight * aspect, designHeight);
				camera.translate(-designHeight * (aspect - 1) * .5f, 0);
			}
		}
		else {
			camera.setToOrtho(true, width, height);
		}
		camera.update();
		if (batch == null) {
			batch = new SpriteBatch();
		}
		batch.setProjectionMatrix(camera.combined);
        if (uiBatch == null) {
            uiBatch = new SpriteBatch();
        }
        uiBatch.setProjectionMatrix(camera.combined);

		if (!initialized) {
			accumulator = frameTime;
			currentNanos = System.nanoTime();
			previousNanos = currentNanos;
			input = new TouchInput();
			Gdx.input.setInputProcessor(input);
			initialized = true;
			onStart();
		}

		onResize();
	}

	public void onStart() {
	}

	/**
	 * Inverse of the fit-mode mapping: with a 1600x900 window, x 0 maps to -350 and x 1600 to
	 * 1250.
	 */
	public float screenToWorldX(float x) {
		float result = designHeight * x / windowWidth;
		if (aspect < 1) return result;
		else {
			result *= aspect;
			result -= designHeight * (aspect - 1) * .5f;
		}

		return result;
	}

	public float screenToWorldY(float y) {
		float result = designHeight * y / windowHeight;
		if (aspect < 1) {
			result *= 1 / aspect;
			result -= designHeight * (1 / aspect - 1) * .5f;
		}

		return result;
	}

	public void updateTime() {
		this.previousNanos = this.currentNanos;
		this.currentNanos = System.nanoTime();
		double elapsedSeconds = (currentNanos - previousNanos) * 1.0e-9d;
		accumulator += elapsedSeconds;
	}

	public void render() {
		updateTime();

		// A reset discards banked time and skips both tick and draw for this frame.
		if (this.resetTiming) {
			this.resetTiming = false;
			accumulator = 0;
			previousNanos = currentNanos;
		} else {
			// Each tick is followed by input.update, so one-frame input such as pressedKey is seen
			// only by the first tick of a frame.
			while (accumulator >= frameTime) {
				accumulator -= frameTime;
				tick();
				input.update();
			}

			draw((float) (accumulator / frameTime));
		}
	}

	public abstract void tick();

	public abstract void draw(float f);
}
