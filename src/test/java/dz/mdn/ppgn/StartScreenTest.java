/*
 * Checks the start screen reached past the explanation: its call view opens the dialer, and
 * choosing a language in its dialog restarts the app so the screen shows its labels in Arabic for
 * the positive button and in French for the negative one.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import dz.mdn.ppgn.activities.ActivityPrePlainteOrRens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    // From the app's start, past the explanation, to the start screen
    static Activity startScreen() {
        Activity explain = AppDriver.launch();
        // Done works from the first slide too; the start screen is what the explanation starts
        // next.
        explain.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        return AppDriver.follow(explain);
    }

    @Test
    public void callViewOpensTheDialerOnTheGreenNumber() {
        Activity start = startScreen();
        AppDriver.click(start.findViewById(R.id.viewCall));
        Intent dial = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is dialled until
        // the user calls.
        assertEquals("tel:1055", dial.getData().toString());
    }

    @Test
    public void languageChoiceBringsTheStartScreenBackInThatLanguage() {
        Activity start = chooseLanguage(startScreen(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("شكوى مسبقة", ((Button) start.findViewById(R.id.btnPreplainte)).getText().toString());
        start = chooseLanguage(start, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Pré-plainte", ((Button) start.findViewById(R.id.btnPreplainte)).getText().toString());
    }

    private static Activity chooseLanguage(Activity start, int button) {
        AppDriver.click(start.findViewById(R.id.txtChangeLanguage));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
        // The start screen must finish for the restart; the first follow yields the activity it
        // started, and the second yields the start screen that one starts in turn.
        assertTrue(start.isFinishing());
        Activity relaunched = AppDriver.follow(start);
        return AppDriver.follow(relaunched);
    }
}
