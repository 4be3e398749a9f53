package com.badlogic.gdx;

/**
 * Stands in for the short name of {@link Gdx}: hands audio, input and files on to libGDX 1.11.0.
 */
public final class f {
    public static final Audio c = new Audio();
    public static final Input d = new Input();
    public static final Files e = new Files();

    public static final class Audio {
        /** newSound */
        public com.badlogic.gdx.b.b a(com.badlogic.gdx.c.a file) {
            return new com.badlogic.gdx.b.b(Gdx.audio.newSound(file.handle));
        }
    }

    public static final class Input {
        /** setInputProcessor */
        public void a(final i processor) {
            Gdx.input.setInputProcessor(new InputProcessor() {
                public boolean keyDown(int keycode) { return processor.a(keycode); }
                public boolean keyUp(int keycode) { return processor.b(keycode); }
                public boolean keyTyped(char character) { return processor.a(character); }
                public boolean touchDown(int x, int y, int pointer, int button) { return processor.a(x, y, pointer, button); }
                public boolean touchUp(int x, int y, int pointer, int button) { return processor.b(x, y, pointer, button); }
                public boolean touchDragged(int x, int y, int pointer) { return processor.a(x, y, pointer); }
                public boolean mouseMoved(int x, int y) { return processor.a(x, y); }
                public boolean scrolled(float amountX, float amountY) { return processor.c((int) amountY); }
            });
        }
    }

    public static final class Files {
        /** internal */
        public com.badlogic.gdx.c.a b(String path) {
            return new com.badlogic.gdx.c.a(Gdx.files.internal(path));
        }

        /** local */
        public com.badlogic.gdx.c.a c(String path) {
            return new com.badlogic.gdx.c.a(Gdx.files.local(path));
        }
    }
}
