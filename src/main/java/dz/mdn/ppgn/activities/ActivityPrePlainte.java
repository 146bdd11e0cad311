/*
 * Guides the user through a six-slide pre-complaint wizard and submits it to the server. The
 * slides are created once in setupFragments and added in a fixed order, and the edit callbacks
 * jump back to them by pager position. On Done, SendMailTask gathers values from the slide
 * fragments and the shared Plainte, attaches the stored PHPSESSID cookie and the captcha answer,
 * and posts everything as an xajax sendmail request. The reply text then decides whether the
 * activity closes or the captcha is reloaded.
 */
package dz.mdn.ppgn.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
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

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ActivityPrePlainte extends AppIntro implements EditListener {

    /**
     * Shared model that the slides reach through the activity; the birth date and the date of
     * facts that are sent are read from it rather than from a fragment.
     */
    public  Plainte plainte;
    private boolean isFieldsError;
    private Session session;

    private FragmentLieuDesFaits fragmentLieuDesFaits;
    private FragmentIdentite fragmentIdentite;
    private FragmentNatureFaits fragmentNatureFaits;
    private FragmentPreview fragmentPreview;
    private FragmentCaptcha fragmentCaptcha;
    private FragmentCondition fragmentCondition;


    /**
     * The indexes in these three callbacks match the addSlide order in onCreate (0 place, 1
     * identity, 2 nature of facts), so reordering the slides means updating them.
     */
    @Override
    public void onClickEditLieuFait() {
        pager.setCurrentItem(0);
    }

    @Override
    public void onClickEditNatureFait() {
        pager.setCurrentItem(2);
    }

    @Override
    public void onClickEditIdentite() {
        pager.setCurrentItem(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, which installs the compat delegate's own inflater factory; a
        // factory can be set only once per inflater.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        session = new Session(this);
        plainte = new Plainte();
        // The fragments must exist before addSlide, and the same instances stay in the fields so
        // that SendMailTask can read their values later.
        setupFragments();
        addSlide(fragmentLieuDesFaits);
        addSlide(fragmentIdentite);
        addSlide(fragmentNatureFaits);
        addSlide(fragmentPreview);
        addSlide(fragmentCondition);
        addSlide(fragmentCaptcha);

        // Hide Skip button.
        showSkipButton(false);

        setTitle(getString(R.string.title_fragment_lieu_des_faits));
        setBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        setSeparatorColor(ContextCompat.getColor(this,R.color.colorPrimary));
        // Masking drops the alpha byte to give a six-digit hex string; for example, 0xFF3F51B5
        // becomes "#3F51B5".
        String strColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this,R.color.colorPrimary));
        setNavBarColor(strColor);
        setFadeAnimation();
        // This later call wins, so the app name shows until onSlideChanged sets a slide title.
        setTitle(getString(R.string.app_name));
    }


    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // Closes any open keyboard on every slide change, before the bar is retitled.
        PPGNUtils.hideKeyBoard(this);
        if(newFragment instanceof FragmentLieuDesFaits) {
            setTitle(getString(R.string.title_fragment_lieu_des_faits));
        }
        else if(newFragment instanceof FragmentNatureFaits) {
            setTitle(getString(R.string.title_fragment_faits));
        }
        else if(newFragment instanceof FragmentCaptcha) {
            setTitle(getString(R.string.title_fragment_captcha));
        }
        else if(newFragment instanceof FragmentIdentite) {
            setTitle(getString(R.string.title_fragment_identite));
        }
        else if(newFragment instanceof FragmentCondition) {
            setTitle(getString(R.string.title_fragment_condition));
        }
        else if(newFragment instanceof FragmentPreview) {
            setTitle(getString(R.string.title_fragment_preview));
        }


    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        System.out.println("position "+position);
    }

    /**
     * Does what AppIntro's Next button does, slide policy included; the slides' floating Next
     * button calls it.
     */
    public void nextAction() {
        nextButton.performClick();
    }

    public Session getSession() {
        return session;
    }

    /**
     * Runs the post off the UI thread and returns the page text, or null when the request throws
     * an IOException, including a timeout.
     */
    private class SendMailTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {

            String res = null;
            try {
                // Copies the PHPSESSID saved by the start screen's CookieTask into the captcha
                // fragment's cookie map, so the post carries the session id obtained when the
                // captcha image was fetched.
                fragmentCaptcha.cookies.put(Constants.PHPSESSID_KEY,session.getValue(Constants.PHPSESSID_KEY));
                // Every value is sent as a repeated xajaxargs[] field in this exact order, with
                // the wilaya number both first and last, so moving a line changes which value
                // fills each position.
                Document document = Jsoup.connect(Constants.API_URL_PLAINTE)
                        .validateTLSCertificates(true)
                        .data(Constants.KEY_XAJAX, Constants.ACTION_SEND_MAIL)
                        .data(Constants.KEY_XAJAXR, DateUtils.getUnixTime())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getWilayaNumber())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getCommune())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getLieuExact())
                        .data(Constants.KEY_XAJAXARGS, fragmentIdentite.getNom())
                        .data(Constants.KEY_XAJAXARGS, fragmentIdentite.getPrenom())
                        .data(Constants.KEY_XAJAXARGS,plainte.getDateNaissance())
                        .data(Constants.KEY_XAJAXARGS, fragmentIdentite.getPhone())
                        .data(Constants.KEY_XAJAXARGS, fragmentIdentite.getEmail())
                        .data(Constants.KEY_XAJAXARGS, fragmentIdentite.getAdresse())
                        .data(Constants.KEY_XAJAXARGS, fragmentNatureFaits.getNatureFait())
                        .data(Constants.KEY_XAJAXARGS, plainte.getDateDesFaits())
                        .data(Constants.KEY_XAJAXARGS, fragmentNatureFaits.getDetails())
                        .data(Constants.KEY_XAJAXARGS, fragmentCaptcha.getCaptcha())
                        .data(Constants.KEY_XAJAXARGS, fragmentLieuDesFaits.getWilayaNumber())
                        .timeout(Constants.TIMEOUT)
                        .cookies(fragmentCaptcha.cookies)
                        .post();

                res = document.text();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null){
                // replaceAll takes a regex, so the three leading dots match any three characters
                // before the redirect script text, and the whole match is removed before the
                // comparison.
                String s = result.replaceAll("...window.location = \"index.php\";","");
                System.out.println("res : "+s);
                // Success is recognised only by exact equality with one of two fixed reply
                // strings; any other text reloads the captcha so the user can try again.
                if(s != null && s.equals("Informations envoyées avec succès") || s.equals("\u062a\u0645\u0627 \u0628\u0639\u062b \u0627\u0644\u0640\u0640\u0631\u0633"))
                {
                    Answers.getInstance().logCustom(new CustomEvent("Pré-Plainte envoyé"));
                    ActivityPrePlainte.this.finish();
                }
               else {
                    fragmentCaptcha.reloadCaptcha();
                }
                // The server text is shown in both branches, so the user sees the reply whether or
                // not it succeeded.
                showMessage(s);
            }
            else {
                // A failed request keeps the wizard open and reports the connection error.
                showMessage(getString(R.string.error_connection));
            }


        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        System.out.println("onDonePressed : ");
        // super runs first. The send starts only when a network is available; otherwise only a
        // toast reports the connection error.
        super.onDonePressed(currentFragment);
        if(Check.isNetworkAvailable(this))
        new SendMailTask().execute();
        else {
            showMessage(getString(R.string.error_connection));
        }
    }

    private void showMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();

    }

    private void setupFragments() {
        fragmentPreview = new FragmentPreview();
        fragmentLieuDesFaits = new FragmentLieuDesFaits();
        fragmentIdentite = new FragmentIdentite();
        fragmentNatureFaits = new FragmentNatureFaits();
        fragmentCaptcha = new FragmentCaptcha();
        fragmentCondition = new FragmentCondition();

    }
}
