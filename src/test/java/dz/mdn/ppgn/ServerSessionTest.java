/*
 * Checks that the start screen obtains a PHPSESSID from the captcha image request and stores it in
 * Session, that a connectivity broadcast renews it with a new image request, and that with no
 * active network it shows the connection error and stores nothing.
 */
package dz.mdn.ppgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {

    /**
     * Polls until Session holds a session id, failing after AppDriver's timeout, and returns it.
     */
    static String awaitSession() {
        AppDriver.waitUntil("a PHPSESSID in Session", () -> AppDriver.sessionId() != null);
        return AppDriver.sessionId();
    }

    @Test
    public void startScreenKeepsTheCaptchaImageSessionAndConnectivityChangesRenewIt() {
        StartScreenTest.startScreen();
        String first = awaitSession();
        assertTrue(AppDriver.serverLog().contains("GET /cgn_fr/simple-php-captcha.php?_CAPTCHA session " + first));

        // Broadcasting the connectivity change makes the app fetch a fresh image, which must yield
        // a different session id.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("a new PHPSESSID", () -> !first.equals(AppDriver.sessionId()));
        assertTrue(AppDriver.serverLog().contains("GET /cgn_fr/simple-php-captcha.php?_CAPTCHA session " + AppDriver.sessionId()));
    }

    @Test
    public void withoutNetworkTheStartScreenSaysSoAndStoresNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, Check.isNetworkAvailable reports false.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity start = StartScreenTest.startScreen();
        assertEquals(start.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.sessionId());
    }
}
