/*
 * Shows a two-slide explanation once, then hands over to ActivityPrePlainteOrRens. Pressing Done
 * stores a flag in the Session under EXPLAIN_KEY, and every later launch that finds the flag
 * forwards at once without building any slides.
 */
package dz.mdn.ppgn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;

public class ExplainActivity extends AppIntro {
    private static final String EXPLAIN_KEY = "explain";
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // When the key is present, the activity forwards immediately, and no slides or colors are
        // set up.
        if (session.hasValue(EXPLAIN_KEY)) {
            navigateToMain();
        } else {
            addSlide(AppIntroFragment.newInstance(getString(R.string.preplainte_title),getString(R.string.preplainte_explain), R.drawable.image10ee, android.R.color.black));
            addSlide(AppIntroFragment.newInstance(getString(R.string.renseignements_title), getString(R.string.renseignements_explain), R.drawable.image10ee, android.R.color.black));
            setBarColor(ContextCompat.getColor(this, R.color.colorAccent));
            setSeparatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Masking drops the alpha byte, so 0xFF1A2B3C becomes "#1A2B3C".
            String navBarColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));

            setNavBarColor(navBarColor);
            showSkipButton(false);
            setFadeAnimation();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The flag is stored before navigating, so the next onCreate takes the forwarding branch.
        session.setValue(EXPLAIN_KEY, true);
        navigateToMain();
    }

    private void navigateToMain() {
        Intent mainIntent = new Intent(this, ActivityPrePlainteOrRens.class);
        // finish() below removes this activity, so Back from the next screen does not return to
        // the explanation.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }


}
