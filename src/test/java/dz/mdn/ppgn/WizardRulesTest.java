/*
 * Checks the rules that each wizard slide enforces before it lets the user move on or send. Each
 * test opens a wizard through WizardTest, moves its pager and fills fields with SendTest helpers.
 * A refusal is read from the latest toast, which must name the missing item while the pager stays
 * on the same slide. Sending is judged by counting sendmail calls in the server log before and
 * after, so a refused Done must leave the count unchanged.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import com.github.paolorotolo.appintro.AppIntro;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {

    // Next is refused on the slide with the message given
    private static void assertRefused(AppIntro wizard, int slide, int message) {
        SendTest.next(wizard);
        // The toast and the unchanged pager position are both checked, since a toast alone would
        // not show that Next was blocked.
        assertEquals(wizard.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(slide, wizard.getPager().getCurrentItem());
    }

    private static int sends() {
        // A split with limit -1 keeps trailing empty pieces, so the result is one more than the
        // number of sendmail calls (two calls give 3). The tests only compare two readings, so the
        // extra one cancels out.
        return AppDriver.serverLog().split("xajax=sendmail", -1).length;
    }

    @Test
    public void placeSlideNeedsAWilayaAndAnExactPlaceForNextAndFloatingNext() {
        AppIntro wizard = WizardTest.openWizard(R.id.btnPreplainte);
        View place = SendTest.slide(wizard, 0);
        assertRefused(wizard, 0, R.string.verifie_wilaya);
        ((Spinner) place.findViewById(R.id.spinnerWilaya)).setSelection(31);
        AppDriver.awaitTasks();
        assertRefused(wizard, 0, R.string.verifie_lieu_exact);

        // The slide's floating Next button follows the same rule: while the exact place is empty,
        // it leaves the wizard on slide 0.
        AppDriver.click(place.findViewById(R.id.fabNext));
        assertEquals(0, wizard.getPager().getCurrentItem());
        SendTest.type(place, R.id.editLieuExact, "Front de mer");
        AppDriver.click(place.findViewById(R.id.fabNext));
        assertEquals(1, wizard.getPager().getCurrentItem());
    }

    @Test
    public void identitySlideChecksEachFieldInTurn() {
        AppIntro wizard = WizardTest.openWizard(R.id.btnPreplainte);
        WizardTest.goTo(wizard, 1);
        View identity = SendTest.slide(wizard, 1);
        // Each field is filled only after its own refusal, so the order of messages below is the
        // order in which the slide checks its fields.
        assertRefused(wizard, 1, R.string.verifie_nom);
        SendTest.type(identity, R.id.editNom, "Benali");
        assertRefused(wizard, 1, R.string.verifie_prenom);
        SendTest.type(identity, R.id.editPrenom, "Karim");
        assertRefused(wizard, 1, R.string.verifie_adresse);
        SendTest.type(identity, R.id.editAdresse, "Oran");
        // A text with no @ still gets the email message, so the slide checks the email's form and
        // not only that the field is filled.
        SendTest.type(identity, R.id.editEmail, "karim.example.dz");
        assertRefused(wizard, 1, R.string.verifie_email);
        SendTest.type(identity, R.id.editEmail, "karim@example.dz");
        assertRefused(wizard, 1, R.string.verifie_phone);
        SendTest.type(identity, R.id.editPhone, "0550123456");
        assertRefused(wizard, 1, R.string.verifier_date_naissance);
        // The month is zero-based: 2 is March, as the 05/03/1990 display in the date-picker test
        // shows.
        SendTest.pickDate(wizard, 1, R.id.iconCalendarNaissance, 1990, 2, 5);
        SendTest.next(wizard);
        assertEquals(2, wizard.getPager().getCurrentItem());
    }

    @Test
    public void natureConditionsAndCaptchaSlidesRefuseWhatIsMissing() {
        AppIntro wizard = WizardTest.openWizard(R.id.btnPreplainte);
        WizardTest.goTo(wizard, 2);
        assertRefused(wizard, 2, R.string.verifie_date_fait);
        SendTest.pickDate(wizard, 2, R.id.iconCalendar, 2024, 0, 9);
        assertRefused(wizard, 2, R.string.verifie_detail_fait);
        // Slide 3, the preview, is skipped; slide 4 refuses Next until the conditions of use are
        // accepted.
        WizardTest.goTo(wizard, 4);
        assertRefused(wizard, 4, R.string.verifier_condition_utilisation);
        WizardTest.goTo(wizard, 5);
        // Done on the captcha slide with the fields empty shows the general message, keeps the
        // activity open and adds no sendmail call.
        int sends = sends();
        SendTest.done(wizard);
        assertEquals(wizard.getString(R.string.verifier_champs), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        assertEquals(sends, sends());
    }

    @Test
    public void datePickersRefuseAFutureDateAndShowAPastOneAsDayMonthYear() {
        AppIntro wizard = WizardTest.openWizard(R.id.btnPreplainte);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Each row holds the slide, the calendar icon, the date text view and that slide's refusal
        // message.
        int[][] pickers = {{1, R.id.iconCalendarNaissance, R.id.txt_date_naissance, R.string.verifier_date_naissance},
                {2, R.id.iconCalendar, R.id.txt_date_fait, R.string.verifie_date_fait}};
        for (int[] picker : pickers) {
            WizardTest.goTo(wizard, picker[0]);
            View slide = SendTest.slide(wizard, picker[0]);
            // January 1 of next year is in the future whatever today is, so the slide refuses it
            // and keeps the date text hidden.
            SendTest.pickDate(wizard, picker[0], picker[1], nextYear, 0, 1);
            assertEquals(wizard.getString(picker[3]), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, slide.findViewById(picker[2]).getVisibility());
            // A past date shows as day/month/year with a one-based month: 1990, 2, 5 becomes
            // 05/03/1990.
            SendTest.pickDate(wizard, picker[0], picker[1], 1990, 2, 5);
            assertEquals(View.VISIBLE, slide.findViewById(picker[2]).getVisibility());
            assertEquals("05/03/1990", SendTest.shown(slide, picker[2]));
        }
    }

    @Test
    public void previewEditIconsGoBackToTheirSlides() {
        AppIntro wizard = WizardTest.openWizard(R.id.btnPreplainte);
        int[] edits = {R.id.iconEditLieuFait, R.id.iconEditIdentite, R.id.iconEditNatureFait};
        // Each icon click leaves slide 3, so the wizard is moved back to it before the next icon
        // is tried.
        for (int slide = 0; slide < edits.length; slide++) {
            WizardTest.goTo(wizard, 3);
            AppDriver.click(SendTest.slide(wizard, 3).findViewById(edits[slide]));
            assertEquals(slide, wizard.getPager().getCurrentItem());
        }
    }

    @Test
    public void informationReportDoneChecksTheFieldsAndTheNetworkBeforeSending() {
        // This wizard has no identity slide, so its captcha is slide 4 and its nature slide is 1.
        AppIntro wizard = SlidesFromServerTest.openWizardWithSession(R.id.btnRenseignement);
        int sends = sends();
        WizardTest.goTo(wizard, 4);
        SendTest.type(SendTest.slide(wizard, 4), R.id.editCaptcha, "12345");
        SendTest.done(wizard);
        assertEquals(wizard.getString(R.string.verifier_champs), ShadowToast.getTextOfLatestToast());

        WizardTest.goTo(wizard, 0);
        SendTest.fillPlace(wizard);
        SendTest.fillNature(wizard, 1);
        WizardTest.goTo(wizard, 4);
        // With the fields now filled, removing the active network makes Done fail on the
        // connection instead.
        shadowOf((ConnectivityManager) wizard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SendTest.done(wizard);
        assertEquals(wizard.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        // Background tasks are awaited first so that no sendmail call is still pending when the
        // counts are compared.
        AppDriver.awaitTasks();
        assertEquals(sends, sends());
    }
}
