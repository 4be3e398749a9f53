package com.badlogic.gdx;

/**
 * Stands in for the short name of {@link ApplicationListener}: libGDX's create and render run a()
 * and b(); resize keeps its real name.
 */
public abstract class b_2 implements ApplicationListener {
    public abstract void a();

    public abstract void b();

    @Override
    public void create() { a(); }

    @Override
    public void render() { b(); }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose() {}
}
