/*
 * Checks the wizard slides that fetch from the server: the captcha slide's image and its reload,
 * recovery from a session id the server does not know, and loading a wilaya's communes into the
 * place slide. Tests open a wizard only after a session id is stored, and wait on visible views
 * because the loads run off the main thread.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.github.paolorotolo.appintro.AppIntro;

import dz.mdn.ppgn.fragments.FragmentCaptcha;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidesFromServerTest {

    /**
     * Opens the wizard from the given start-screen button, then waits for the session id so slide
     * requests carry it.
     */
    static AppIntro openWizardWithSession(int button) {
        AppIntro wizard = WizardTest.openWizard(button);
        ServerSessionTest.awaitSession();
        return wizard;
    }

    /**
     * Passing the previous drawable makes the wait require a new one, so a reload is told apart
     * from the image already shown; null accepts the first image.
     */
    private static Drawable awaitImage(ImageView image, Drawable previous) {
        AppDriver.waitUntil("a captcha image", () -> image.getVisibility() == View.VISIBLE
                && image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != previous);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        return image.getDrawable();
    }

    @Test
    public void captchaSlideShowsTheSessionsImageAndReloadsIt() {
        AppIntro wizard = openWizardWithSession(R.id.btnPreplainte);
        // Slide 5 of the pre-complaint wizard is the captcha slide.
        WizardTest.goTo(wizard, 5);
        FragmentCaptcha captcha = (FragmentCaptcha) wizard.getSlides().get(5);
        ImageView image = captcha.getView().findViewById(R.id.imageCaptcha);
        Drawable first = awaitImage(image, null);
        String codeLine = "captcha code for session " + AppDriver.sessionId();
        // Counts code lines for this session so the reload can be shown to issue exactly one more.
        int codes = AppDriver.serverLog().split(codeLine, -1).length;

        captcha.reloadCaptcha();
        awaitImage(image, first);
        assertEquals(codes + 1, AppDriver.serverLog().split(codeLine, -1).length);
    }

    @Test
    public void aSessionTheServerDoesNotKnowGetsANewOneAndStillAnImage() {
        AppIntro wizard = openWizardWithSession(R.id.btnRenseignement);
        // Overwrites the stored session id with one the server never issued.
        new Session(wizard).setValue(Constants.PHPSESSID_KEY, "unknown0");
        WizardTest.goTo(wizard, 4);
        awaitImage(wizard.getSlides().get(4).getView().findViewById(R.id.imageCaptcha), null);
        // The log never records a request under the overwritten id, yet an image still arrived.
        assertFalse(AppDriver.serverLog().contains("session unknown0"));
    }

    @Test
    public void choosingAWilayaLoadsItsCommunesAndShowsThePlaceFields() throws Exception {
        AppIntro wizard = openWizardWithSession(R.id.btnRenseignement);
        View place = wizard.getSlides().get(0).getView();
        Spinner communes = place.findViewById(R.id.spinnerCommune);
        // Wilaya 4's communes have accents and an apostrophe
        ((Spinner) place.findViewById(R.id.spinnerWilaya)).setSelection(4);
        AppDriver.waitUntil("the communes", () -> communes.getVisibility() == View.VISIBLE);

        List<String> expected = Arrays.asList(Files.readAllLines(Paths.get("stubs/server/communes.txt")).get(4).split("\\|"));
        assertEquals(expected.size() - 1, communes.getCount());
        for (int i = 0; i < communes.getCount(); i++) {
            assertEquals(expected.get(i + 1), communes.getItemAtPosition(i));
        }
        assertEquals(View.VISIBLE, place.findViewById(R.id.editLieuExact).getVisibility());
        assertEquals(View.VISIBLE, place.findViewById(R.id.textLieuExacte).getVisibility());

        // Communes that fail to load leave the form to choose again
        AppDriver.offline(() -> ((Spinner) place.findViewById(R.id.spinnerWilaya)).setSelection(5));
        AppDriver.waitUntil("the form back", () -> place.findViewById(R.id.viewScroll).getVisibility() == View.VISIBLE);

        // Back to the prompt: the place fields hide again
        ((Spinner) place.findViewById(R.id.spinnerWilaya)).setSelection(0);
        AppDriver.waitUntil("hidden place fields", () -> communes.getVisibility() == View.GONE);
        assertEquals(View.GONE, place.findViewById(R.id.editLieuExact).getVisibility());
    }
}
