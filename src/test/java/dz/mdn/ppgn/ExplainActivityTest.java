/*
 * Checks the first-run explanation: on a fresh install the launcher shows it, finishing it records
 * a Session flag and opens the start screen, and a later launch finishes at once and goes straight
 * to the start screen.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.paolorotolo.appintro.AppIntro;

import dz.mdn.ppgn.activities.ActivityPrePlainteOrRens;
import dz.mdn.ppgn.activities.ExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplainActivityTest {

    @Test
    public void firstLaunchExplainsThenLaterLaunchesGoStraightToStartScreen() {
        AppIntro explain = (AppIntro) AppDriver.launch();
        assertTrue(explain instanceof ExplainActivity);
        assertEquals(2, explain.getSlides().size());
        // Moves to the last of the two slides before tapping done.
        explain.getPager().setCurrentItem(1);
        explain.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(new Session(explain).hasValue("explain"));
        assertTrue(AppDriver.follow(explain) instanceof ActivityPrePlainteOrRens);

        // Session data persists within the test, so this second launch sees the flag set above.
        Activity second = AppDriver.launch();
        assertTrue(second.isFinishing());
        assertTrue(AppDriver.follow(second) instanceof ActivityPrePlainteOrRens);
    }
}
