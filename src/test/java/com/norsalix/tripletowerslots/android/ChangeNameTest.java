/*
 * Checks the Android name dialog round trip under Robolectric. The launcher's changeNameListener
 * starts ChangeNameActivity for a result, passing the current name. The test builds that activity
 * from the recorded intent, presses its buttons by label and hands the result back to the launcher
 * by hand. Accept returns the edited name and stores it on the client. Cancel, visible only when
 * the dialog is cancelable, returns the name the dialog opened with.
 */
package com.norsalix.tripletowerslots.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.norsalix.tripletowerslots.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameTest {
    static final String NAME = "com.norsalix.tripletowerslots.PLAYER_NAME";
    static final String RESULT = "com.norsalix.tripletowerslots.RETURN_MESSAGE";

    AndroidLauncher launcher;

    @Test
    public void nameScreenReturnsRandomNameOnAcceptAndOriginalOnCancel() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().get();
        // Set directly so that the intent's name extra is known in advance.
        launcher.appData.client.playerName = "Alice";

        ChangeNameActivity screen = open(false, "Alice", View.GONE);
        click(screen, R.string.random_name);
        String random = text(screen).getText().toString();
        // A random name is two capitalised words run together.
        assertTrue(random, random.matches("([A-Z][a-z]+){2}"));
        click(screen, R.string.accept);
        assertEquals(random, giveBack(screen));
        assertEquals(random, launcher.appData.client.playerName);
        // The launcher logs each result it receives.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("  > onActivityResult: " + random)));

        screen = open(true, random, View.VISIBLE);
        text(screen).setText("Bob");
        click(screen, R.string.cancel);
        assertEquals(random, giveBack(screen));
        assertEquals(random, launcher.appData.client.playerName);
    }

    ChangeNameActivity open(boolean cancelable, String name, int cancelVisibility) {
        // Robolectric records the started activity instead of launching it, and the next line
        // reads that record.
        launcher.appData.changeNameListener.accept(cancelable);
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(name, intent.getStringExtra(NAME));
        ChangeNameActivity screen = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
        assertEquals(name, text(screen).getText().toString());
        assertEquals(cancelVisibility, screen.findViewById(R.id.cancel_button).getVisibility());
        return screen;
    }

    /** Hands the finished name screen's result to the launcher; returns the name it carried. */
    String giveBack(ChangeNameActivity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not deliver results by itself; receiveResult feeds this one to the
        // launcher's onActivityResult.
        shadowOf(launcher).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return shadow.getResultIntent().getStringExtra(RESULT);
    }

    static EditText text(Activity screen) {
        return screen.findViewById(R.id.player_name);
    }

    static void click(Activity screen, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their visible text, so a label that appears twice fails the size check.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
    }
}
