package com.badlogic.gdx.c;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the short name of {@link FileHandle}: hands read and write on to libGDX.
 */
public class a {
    public final FileHandle handle;

    public a(FileHandle handle) { this.handle = handle; }

    /** read */
    public InputStream b() { return handle.read(); }

    /** write */
    public OutputStream a(boolean append) { return handle.write(append); }
}
