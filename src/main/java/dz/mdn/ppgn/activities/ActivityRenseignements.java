/*
 * Runs a five-slide AppIntro wizard in the order FragmentLieuDesFaits, FragmentNatureFaits,
 * FragmentPreview, FragmentCondition, FragmentCaptcha, and posts the collected answers. The
 * activity creates the slides and owns the Session and the Plainte that the slides read and fill,
 * and it retitles the screen on each slide change. On Done it checks values held by the fragments
 * and the Plainte. If they pass and the network is up, SendMailTask posts them together with the
 * captcha answer and the cookies from the last captcha download. The reply text decides whether
 * the activity closes or a new captcha is fetched.
 */
package dz.mdn.ppgn.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.paolorotolo.appintro.AppIntro;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import dz.mdn.ppgn.Constants;
import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;
import dz.mdn.ppgn.fragments.EditListener;
import dz.mdn.ppgn.fragments.FragmentCaptcha;
import dz.mdn.ppgn.fragments.FragmentCondition;
import dz.mdn.ppgn.fragments.FragmentIdentite;
import dz.mdn.ppgn.fragments.FragmentLieuDesFaits;
import dz.mdn.ppgn.fragments.FragmentNatureFaits;
import dz.mdn.ppgn.fragments.FragmentPreview;
import dz.mdn.ppgn.models.Plainte;
import dz.mdn.ppgn.utils.Check;
import dz.mdn.ppgn.utils.DateUtils;
import dz.mdn.ppgn.utils.PPGNUtils;

import hugo.weaving.DebugLog;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ActivityRenseignements extends AppIntro implements EditListener {
    private FragmentLieuDesFaits fragmentLieuDesFaits;
    private FragmentNatureFaits fragmentNatureFaits;
    private FragmentCaptcha fragmentCaptcha;
    private FragmentCondition fragmentCondition;
    private FragmentPreview fragmentPreview;
    private Session session;

    /**
     * Shared with the slides. FragmentCaptcha writes the captcha answer into it when deselected,
     * and onDonePressed reads the date of the facts from it rather than from a fragment.
     */
    public Plainte plainte;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run before super.onCreate, which inflates views and installs AppCompat's own
        // factory, and a LayoutInflater accepts only one factory. Passing the delegate keeps
        // AppCompat's view handling while adding icon support.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        session = new Session(this);
        plainte = new Plainte();
        // The fragments must exist before addSlide. The order of the addSlide calls below sets the
        // pager indexes that the edit callbacks use: 0 for the place slide and 1 for the nature
        // slide.
        setupFragments();

        addSlide(fragmentLieuDesFaits);
        addSlide(fragmentNatureFaits);
        addSlide(fragmentPreview);
        addSlide(fragmentCondition);
        addSlide(fragmentCaptcha);
        showSkipButton(false);
        setBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setSeparatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque color 0xFF1A2B3C becomes the
        // string "#1A2B3C".
        String navBarColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorPrimary)));

        setNavBarColor(navBarColor);
        setFadeAnimation();

        setTitle(getString(R.string.app_name));
    }

    /**
     * Does what AppIntro's Next button does, slide policy included; the slides' floating Next
     * button calls it.
     */
    public void nextAction() {
        nextButton.performClick();
    }

    /**
     * Slides such as FragmentCaptcha take this Session in onCreateView, so their requests send the
     * same stored PHPSESSID.
     */
    public Session getSession() {
        return session;
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Each check only sets the flag, so every check is evaluated and a single generic toast
        // covers any number of failures.
        boolean error = false;
        // A wilaya number of "0" counts as an error.
        if (fragmentLieuDesFaits.getWilayaNumber().equals("0"))
            error = true;

        if (TextUtils.isEmpty(fragmentLieuDesFaits.getLieuExact()))
            error = true;


        if (plainte.getDateDesFaits() == null)
            error = true;

        if (TextUtils.isEmpty(fragmentNatureFaits.getDetails()))
            error = true;
        // getCaptcha trims the text, so a captcha made only of spaces also counts as missing.
        if (TextUtils.isEmpty(fragmentCaptcha.getCaptcha()))
            error = true;


        if (!error) {
            // The task starts only when both the field checks and the network check pass.
            // Otherwise a toast is shown and the wizard stays open.
            if (Check.isNetworkAvailable(this)) {
                new SendMailTask().execute();
            } else {
                showMessage(getString(R.string.error_connection));
            }
        } else {
            showMessage(getString(R.string.verifier_champs));
        }

    }


    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // The keyboard is hidden on every slide change, whichever slide is entered.
        PPGNUtils.hideKeyBoard(this);

        if (newFragment instanceof FragmentLieuDesFaits) {
            setTitle(getString(R.string.title_fragment_lieu_des_faits));
        } else if (newFragment instanceof FragmentNatureFaits) {
            setTitle(getString(R.string.title_fragment_faits));
        } else if (newFragment instanceof FragmentCaptcha) {
            setTitle(getString(R.string.title_fragment_captcha));
        } else if (newFragment instanceof FragmentIdentite) {
            setTitle(getString(R.string.title_fragment_identite));
        } else if (newFragment instanceof FragmentCondition) {
            setTitle(getString(R.string.title_fragment_condition));
        } else if (newFragment instanceof FragmentPreview) {
            setTitle(getString(R.string.title_fragment_preview));
            ((FragmentPreview) newFragment).hideCardIdentite();
        }
    }

    @DebugLog
    @Override
    public void onClickEditLieuFait() {
        // Index 0 is the place slide because it was added first in onCreate.
        pager.setCurrentItem(0);
    }

    @Override
    public void onClickEditNatureFait() {
        // Index 1 is the nature slide, the second one added.
        pager.setCurrentItem(1);
    }

    @Override
    public void onClickEditIdentite() {

    }


    /**
     * Runs the post off the UI thread. doInBackground returns the reply text, or null when the
     * request throws IOException, and onPostExecute turns null into the connection error message.
     */
    private class SendMailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String reply = null;
            try {
                // This puts the stored session id into the captcha fragment's own cookie map. The
                // post therefore carries the cookies from the last captcha download plus this
                // PHPSESSID.
                fragmentCaptcha.cookies.put(Constants.PHPSESSID_KEY, session.getValue(Constants.PHPSESSID_KEY));
                // Jsoup sends each repeated KEY_XAJAXARGS pair as a separate form value in the
                // order it was added, so the order of the calls below fixes the position of each
                // argument.
                Document response = Jsoup.connect(Constants.API_URL)
                        .validateTLSCertificates(true)
                        .data(Constants.KEY_XAJAX, Constants.ACTION_SEND_MAIL)
                        .data(Constants.KEY_XAJAXR, DateUtils.getUnixTime())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getWilayaNumber())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getCommune())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getLieuExact())
                        .data(Constants.KEY_XAJAXARGS, fragmentNatureFaits.getNatureFait())
                        .data(Constants.KEY_XAJAXARGS, plainte.getDateDesFaits())
                        .data(Constants.KEY_XAJAXARGS, fragmentNatureFaits.getDetails())
                        .data(Constants.KEY_XAJAXARGS, fragmentCaptcha.getCaptcha())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getWilayaNumber())
                        .timeout(Constants.TIMEOUT)
                        .cookies(fragmentCaptcha.cookies)
                        .post();

                reply = response.text();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return reply;
        }

        @Override
        protected void onPostExecute(String reply) {
            if (reply != null) {
                // The three leading dots in the pattern match any three characters, so those
                // characters are removed together with the redirect script that follows them.
                String result = reply.replaceAll("...window.location = \"index.php\";", "");
                // Success is recognized only by an exact match with one of two fixed texts. Any
                // other reply logs nothing and fetches a fresh captcha for another attempt.
                if (result != null && result.equals("Informations envoyées avec succès") || result.equals("\u062a\u0645\u0627 \u0628\u0639\u062b \u0627\u0644\u0640\u0640\u0631\u0633")) {
                    Answers.getInstance().logCustom(new CustomEvent("Renseignement envoyé"));
                    finish();
                } else {
                    fragmentCaptcha.reloadCaptcha();
                }
                // The server's text is shown in both outcomes, after finish() when the post
                // succeeded.
                showMessage(result);
            } else {
                showMessage(getString(R.string.error_connection));

            }
        }
    }


    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void setupFragments() {
        fragmentPreview = new FragmentPreview();
        fragmentLieuDesFaits = new FragmentLieuDesFaits();
        fragmentNatureFaits = new FragmentNatureFaits();
        fragmentCaptcha = new FragmentCaptcha();
        fragmentCondition = new FragmentCondition();

    }
}
