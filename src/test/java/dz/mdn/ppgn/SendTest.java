/*
 * Drives the report wizards end to end against the test server and checks what it accepted, as
 * recorded in its log. Static helpers fill each slide in turn, read the captcha code the server
 * logged for the current session, and wait for the wizard to close. The two main send tests fail
 * once offline to show the wizard stays open, then send again online; the other two cover a
 * captcha image that failed to load and a refused code.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.codetroopers.betterpickers.datepicker.DatePicker;
import com.github.paolorotolo.appintro.AppIntro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * AppDriver.click runs the main looper after the tap, so work the tap posted there has run
     * when this returns.
     */
    static void next(AppIntro wizard) {
        AppDriver.click(wizard.findViewById(com.github.paolorotolo.appintro.R.id.next));
    }

    static View slide(AppIntro wizard, int index) {
        return wizard.getSlides().get(index).getView();
    }

    /**
     * Assumes the view with this id on that slide is an EditText; otherwise the cast fails.
     */
    static void type(View slide, int id, String text) {
        ((EditText) slide.findViewById(id)).setText(text);
    }

    static String shown(View slide, int id) {
        return ((TextView) slide.findViewById(id)).getText().toString();
    }

    // Taps the slide's calendar icon, then sets the date in the BetterPickers dialog that opens
    static void pickDate(AppIntro wizard, int index, int icon, int year, int monthOfYear, int dayOfMonth) {
        AppDriver.click(slide(wizard, index).findViewById(icon));
        // The picker is the latest dialog; its date is set directly, and the month is zero-based,
        // so a monthOfYear of 2 reaches the preview as month 03.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) picker.findViewById(com.codetroopers.betterpickers.R.id.date_picker)).setDate(year, monthOfYear, dayOfMonth);
        View set = picker.findViewById(com.codetroopers.betterpickers.R.id.done_button);
        // The set button must be enabled before it is tapped, so a click that would do nothing
        // fails here instead.
        assertTrue(set.isEnabled());
        AppDriver.click(set);
    }

    /**
     * Wilaya position 16 appears as wilaya 16 on the preview and in the sent fields.
     */
    static void fillPlace(AppIntro wizard) {
        View place = slide(wizard, 0);
        Spinner communes = place.findViewById(R.id.spinnerCommune);
        ((Spinner) place.findViewById(R.id.spinnerWilaya)).setSelection(16);
        // The list loads again while the selection settles
        Object list;
        // Repeats until the adapter is the same before and after awaiting the tasks, so a list
        // replaced during one wait triggers another round.
        do {
            list = communes.getAdapter();
            AppDriver.awaitTasks();
        } while (list != communes.getAdapter());
        // Position 1 is the commune the expected fields name Bab El Oued.
        communes.setSelection(1);
        type(place, R.id.editLieuExact, "Place des Martyrs");
        next(wizard);
    }

    /**
     * Used by both wizards: index 2 for the pre-complaint, where the identity slide comes before
     * it, and 1 for the information report.
     */
    static void fillNature(AppIntro wizard, int index) {
        View nature = slide(wizard, index);
        ((Spinner) nature.findViewById(R.id.spinnerNatureFaits)).setSelection(2);
        // Nature position 2 is sent as Escroquerie; monthOfYear 10 shows as month 11.
        pickDate(wizard, index, R.id.iconCalendar, 2025, 10, 3);
        type(nature, R.id.editDetails, "Achat en ligne jamais livré");
        next(wizard);
    }

    // Conditions ticked, then the captcha code that the stand-in issued last for this session
    static void acceptAndTypeCaptcha(AppIntro wizard, int conditions) {
        ((CheckBox) slide(wizard, conditions).findViewById(R.id.checkbox_condition)).setChecked(true);
        // The captcha slide directly follows the conditions slide, hence conditions + 1.
        next(wizard);
        typeCaptcha(wizard, conditions + 1);
    }

    /**
     * Waits for the image to be visible, then scans the log for every code issued under the
     * current session id and keeps the last match, the most recent one; with no match the field
     * gets null.
     */
    static String typeCaptcha(AppIntro wizard, int index) {
        View captcha = slide(wizard, index);
        AppDriver.waitUntil("the captcha image", () -> captcha.findViewById(R.id.imageCaptcha).getVisibility() == View.VISIBLE);
        Matcher codes = Pattern.compile("captcha code for session " + AppDriver.sessionId() + ": (\\d+)").matcher(AppDriver.serverLog());
        String code = null;
        while (codes.find()) {
            code = codes.group(1);
        }
        type(captcha, R.id.editCaptcha, code);
        return code;
    }

    static void done(AppIntro wizard) {
        AppDriver.click(wizard.findViewById(com.github.paolorotolo.appintro.R.id.done));
    }

    // A send that fails on the network says so and leaves the wizard open to send again
    static void failOffline(AppIntro wizard) {
        // offline also awaits the tasks the tap started, so the toast is already shown when it
        // returns.
        AppDriver.offline(() -> done(wizard));
        assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
    }

    /**
     * Passes once the wizard finishes; the log must contain "accepted " followed by the kind of
     * send and its fields in exactly the given order and indentation, and a mismatch prints the
     * whole log.
     */
    static void awaitSent(AppIntro wizard, String what, String fields) {
        AppDriver.waitUntil("the wizard to close", wizard::isFinishing);
        assertEquals("Informations envoyées avec succès", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.serverLog(), AppDriver.serverLog().contains("accepted " + what + fields));
    }

    /**
     * Expected log text for an information report: the place and nature fields, the captcha code,
     * and wilaya repeated as the last line, with no identity fields.
     */
    private static String reportFields(String code) {
        return "\n    wilaya = 16\n    commune = Bab El Oued\n    lieu_exact = Place des Martyrs"
                + "\n    nature_faits = Escroquerie\n    date_faits = 03/11/2025\n    details = Achat en ligne jamais livré"
                + "\n    captcha = " + code + "\n    wilaya = 16\n";
    }

    @Test
    public void preComplaintIsSentWithEveryField() {
        // Pre-complaint slides: 0 place, 1 identity, 2 nature, 3 preview, 4 conditions, 5 captcha.
        AppIntro wizard = SlidesFromServerTest.openWizardWithSession(R.id.btnPreplainte);
        fillPlace(wizard);
        View identity = slide(wizard, 1);
        type(identity, R.id.editNom, "Benali");
        type(identity, R.id.editPrenom, "Karim");
        type(identity, R.id.editAdresse, "12 rue Didouche Mourad, Alger");
        type(identity, R.id.editEmail, "karim.benali@example.dz");
        type(identity, R.id.editPhone, "0550123456");
        pickDate(wizard, 1, R.id.iconCalendarNaissance, 1990, 2, 5);
        next(wizard);
        fillNature(wizard, 2);

        View preview = slide(wizard, 3);
        // The pager must have reached the preview after three next taps.
        assertEquals(3, wizard.getPager().getCurrentItem());
        assertEquals("Wilaya : 16", shown(preview, R.id.txtWilayaNumber));
        assertEquals("Commune : Bab El Oued", shown(preview, R.id.txtCommune));
        assertEquals("Lieu exact : Place des Martyrs", shown(preview, R.id.txtLieuExact));
        assertEquals("Nom : Benali", shown(preview, R.id.txtNom));
        assertEquals("Prénom : Karim", shown(preview, R.id.txtPrenom));
        assertEquals("Date de naissance : 05/03/1990", shown(preview, R.id.txtDateNaissance));
        assertEquals("Adresse : 12 rue Didouche Mourad, Alger", shown(preview, R.id.txtAdresse));
        assertEquals("E-mail : karim.benali@example.dz", shown(preview, R.id.txtEmail));
        assertEquals("Téléphone : 0550123456", shown(preview, R.id.txtPhone));
        assertEquals("Nature des faits : Escroquerie", shown(preview, R.id.txtNatureDesFaits));
        assertEquals("Date des faits : 03/11/2025", shown(preview, R.id.txtDateFait));
        assertEquals("Détails : Achat en ligne jamais livré", shown(preview, R.id.txtDetailsFait));
        next(wizard);
        acceptAndTypeCaptcha(wizard, 4);
        // Read back from the field so the expected log holds the code actually typed.
        String code = ((EditText) slide(wizard, 5).findViewById(R.id.editCaptcha)).getText().toString();
        failOffline(wizard);
        // The second send reuses the code typed before the offline failure, and the server must
        // still accept it.
        done(wizard);

        // Unlike reportFields, this expects the identity fields between the place and the nature
        // fields.
        awaitSent(wizard, "pre-complaint", "\n    wilaya = 16\n    commune = Bab El Oued\n    lieu_exact = Place des Martyrs"
                + "\n    nom = Benali\n    prenom = Karim\n    date_naissance = 05/03/1990\n    telephone = 0550123456"
                + "\n    email = karim.benali@example.dz\n    adresse = 12 rue Didouche Mourad, Alger"
                + "\n    nature_faits = Escroquerie\n    date_faits = 03/11/2025\n    details = Achat en ligne jamais livré"
                + "\n    captcha = " + code + "\n    wilaya = 16\n");
    }

    @Test
    public void informationReportIsSentWithoutIdentity() {
        // Information report slides: 0 place, 1 nature, 2 preview, 3 conditions, 4 captcha, with
        // no identity slide.
        AppIntro wizard = SlidesFromServerTest.openWizardWithSession(R.id.btnRenseignement);
        fillPlace(wizard);
        fillNature(wizard, 1);
        // The preview hides its identity card for this kind of report.
        assertEquals(View.GONE, slide(wizard, 2).findViewById(R.id.card_identite).getVisibility());
        assertEquals("Détails : Achat en ligne jamais livré", shown(slide(wizard, 2), R.id.txtDetailsFait));
        next(wizard);
        acceptAndTypeCaptcha(wizard, 3);
        String code = ((EditText) slide(wizard, 4).findViewById(R.id.editCaptcha)).getText().toString();
        failOffline(wizard);
        done(wizard);

        awaitSent(wizard, "information report", reportFields(code));
    }

    @Test
    public void reportIsSentWhenTheCaptchaImageFailedToLoad() {
        AppIntro wizard = SlidesFromServerTest.openWizardWithSession(R.id.btnRenseignement);
        fillPlace(wizard);
        fillNature(wizard, 1);
        // Moving to the conditions slide and on to the captcha slide happens offline, so the
        // captcha image request fails.
        AppDriver.offline(() -> {
            next(wizard);
            acceptAndTypeCaptcha(wizard, 3);
        });
        View captcha = slide(wizard, 4);
        // A failed load leaves a BitmapDrawable with no bitmap in the image view, yet the send
        // below still succeeds.
        assertNull(((BitmapDrawable) ((ImageView) captcha.findViewById(R.id.imageCaptcha)).getDrawable()).getBitmap());
        // No request reaches the server while offline, so typeCaptcha found the code last logged
        // for this session before that.
        String code = shown(captcha, R.id.editCaptcha);
        done(wizard);
        awaitSent(wizard, "information report", reportFields(code));
    }

    @Test
    public void wrongCaptchaIsRefusedAndANewOneCanBeSent() {
        AppIntro wizard = SlidesFromServerTest.openWizardWithSession(R.id.btnRenseignement);
        fillPlace(wizard);
        fillNature(wizard, 1);
        next(wizard);
        acceptAndTypeCaptcha(wizard, 3);
        View captcha = slide(wizard, 4);
        String code = ((EditText) captcha.findViewById(R.id.editCaptcha)).getText().toString();
        // Chooses a wrong code: 00000, unless that is the real one, in which case 11111.
        type(captcha, R.id.editCaptcha, code.equals("00000") ? "11111" : "00000");
        // split with limit -1 gives the number of occurrences plus one, so comparing lengths tells
        // whether a new captcha image request was logged.
        int images = AppDriver.serverLog().split("simple-php-captcha", -1).length;
        done(wizard);

        AppDriver.waitUntil("the refusal", () -> "Le code de sécurité est incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, a new image request must appear in the log and the image must be
        // visible again.
        AppDriver.waitUntil("a new captcha image", () -> AppDriver.serverLog().split("simple-php-captcha", -1).length > images
                && captcha.findViewById(R.id.imageCaptcha).getVisibility() == View.VISIBLE);
        assertFalse(wizard.isFinishing());
        // Reads the latest code for the session, which is the one issued with the new image.
        String newCode = typeCaptcha(wizard, 4);
        done(wizard);
        awaitSent(wizard, "information report", reportFields(newCode));
    }
}
