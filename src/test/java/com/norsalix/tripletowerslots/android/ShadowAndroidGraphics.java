/*
 * Robolectric shadow bound by class name to libGDX's AndroidGraphics, which is not in the Android
 * SDK; only the GL 2.0 check is replaced.
 */
package com.norsalix.tripletowerslots.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: report GL ES 2.0 so that AndroidApplication.initialize runs on. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
