/*
 * Opens the app's two wizards from the start screen and checks their slide count, each slide's
 * activity title, and that the identity slide can show a time picker. WizardRulesTest shares
 * openWizard and goTo. openWizard clicks a start-screen button and returns the wizard that
 * follows. goTo moves the pager and runs pending main-looper work, so that what the tests read
 * afterwards reflects the new slide.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Looper;

import com.github.paolorotolo.appintro.AppIntro;

import dz.mdn.ppgn.activities.ActivityPrePlainte;
import dz.mdn.ppgn.fragments.FragmentIdentite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    static AppIntro openWizard(int button) {
        Activity start = StartScreenTest.startScreen();
        AppDriver.click(start.findViewById(button));
        return (AppIntro) AppDriver.follow(start);
    }

    static void goTo(AppIntro wizard, int slide) {
        wizard.getPager().setCurrentItem(slide);
        // Idling the main looper runs the work queued by the page change before the caller reads
        // any title or view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSlideTitles(AppIntro wizard, int... titles) {
        assertEquals(titles.length, wizard.getSlides().size());
        // The loop walks from the last slide back to the first, so the wizard ends on slide 0.
        for (int slide = titles.length - 1; slide >= 0; slide--) {
            goTo(wizard, slide);
            assertEquals(wizard.getString(titles[slide]), wizard.getTitle().toString());
        }
    }

    @Test
    public void preComplaintWizardOpensWithItsSixSlides() {
        assertSlideTitles(openWizard(R.id.btnPreplainte), R.string.title_fragment_lieu_des_faits,
                R.string.title_fragment_identite, R.string.title_fragment_faits, R.string.title_fragment_preview,
                R.string.title_fragment_condition, R.string.title_fragment_captcha);
    }

    @Test
    public void informationWizardOpensWithItsFiveSlides() {
        // These are the pre-complaint slides without the identity slide.
        assertSlideTitles(openWizard(R.id.btnRenseignement), R.string.title_fragment_lieu_des_faits,
                R.string.title_fragment_faits, R.string.title_fragment_preview,
                R.string.title_fragment_condition, R.string.title_fragment_captcha);
    }

    @Test
    public void identitySlideShowsTheTimePicker() {
        ActivityPrePlainte wizard = (ActivityPrePlainte) openWizard(R.id.btnPreplainte);
        ((FragmentIdentite) wizard.getSlides().get(1)).showTimePickerDialog();
        // The dialog is shown through the main looper, so it is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
