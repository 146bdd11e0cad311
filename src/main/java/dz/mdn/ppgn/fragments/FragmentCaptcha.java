/*
 * Captcha slide shared by ActivityRenseignements and ActivityPrePlainte. Each resume, and each
 * call to reloadCaptcha, downloads a fresh image with the host's session id and keeps the image
 * response's cookies for the host's submit request. The slide policy blocks Next until some
 * non-blank text is typed. On leaving the slide, the text is copied into the host's Plainte. The
 * Session must be taken from the host in onCreateView before the download in onResume can use it.
 */
package dz.mdn.ppgn.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.ISlidePolicy;
import com.github.paolorotolo.appintro.ISlideSelectionListener;

import dz.mdn.ppgn.Constants;
import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;
import dz.mdn.ppgn.activities.ActivityPrePlainte;
import dz.mdn.ppgn.activities.ActivityRenseignements;
import dz.mdn.ppgn.models.Plainte;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class FragmentCaptcha extends Fragment implements ISlidePolicy, ISlideSelectionListener {
    @BindView(R.id.editCaptcha)
    EditText editCaptcha;
    @BindView(R.id.imageCaptcha)
    ImageView imgCaptcha;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Replaced with the image response's cookies once a download finishes; until then it is
     * empty and the submit request sends the session id alone.
     */
    public Map<String, String> cookies = new HashMap<>();
    /**
     * Borrowed from the host activity, so the captcha requests and the submit request share one
     * stored PHPSESSID.
     */
    private Session session;

    @Override
    public void onSlideSelected() {

    }

    @Override
    public void onSlideDeselected() {
        // The host's type decides which Plainte receives the answer. The text is copied again
        // every time the user leaves this slide, so the last value typed wins.
        Plainte plainte = null;
        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }
        plainte.setCaptcha(getCaptcha());
    }

    @Override
    public boolean isPolicyRespected() {
        // The text is trimmed, so a blank answer keeps Next blocked and shows the toast below.
        return !TextUtils.isEmpty(getCaptcha());
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getContext(), getString(R.string.verifier_champs), Toast.LENGTH_LONG).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_captcha, container, false);
        ButterKnife.bind(this, layout);
        // onCreateView runs before onResume, so the session is ready when the download starts. A
        // host that is neither activity fails the cast in the else branch.
        if (getActivity() instanceof ActivityRenseignements) {
            session = ((ActivityRenseignements) getActivity()).getSession();
        } else {
            session = ((ActivityPrePlainte) getActivity()).getSession();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the slide shows a new image and replaces
        // the cookies.
        new DownloadImage().execute();
    }

    public void reloadCaptcha() {
        new DownloadImage().execute();
    }

    private class DownloadImage extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        /**
         * retry is incremented after each attempt and compared with <=, so the loop makes at most
         * 11 attempts: after the eleventh, retry is 11 and the condition fails.
         */
        private static final int MAX_RETRY = 10;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download. The spinner replaces the image until
            // onPostExecute swaps them back.
            imgCaptcha.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap image = null;
            try {

                Connection.Response resultImageResponse;
                String url;
                int retry = 0;
                // Retries until the server returns a decodable captcha image
                do {
                    // The post makes the server issue a new code for this session; the image always
                    // comes from the fixed captcha address below.
                    Jsoup.connect(Constants.API_URL)
                            .data(Constants.KEY_XAJAX, Constants.ACTION_LOAD_IMAGE)
                            .validateTLSCertificates(true)
                            .timeout(Constants.TIMEOUT)
                            .cookie(Constants.PHPSESSID_KEY, session.getValue(Constants.PHPSESSID_KEY))
                            .post();

                    url = Constants.COOKIE_URL;
                    System.out.println("URL IMAGE COOKIE " + url);
                    resultImageResponse =
                            Jsoup.connect(url)
                                    .cookie(Constants.PHPSESSID_KEY, session.getValue(Constants.PHPSESSID_KEY))
                                    .validateTLSCertificates(true)
                                    .ignoreContentType(true).execute();
                    image = BitmapFactory.decodeByteArray(resultImageResponse.bodyAsBytes(), 0, resultImageResponse.bodyAsBytes().length);
                    retry++;
                } while (image == null && retry <= MAX_RETRY);

                // The cookies come from the last image response, even when no attempt produced a
                // decodable image.
                cookies = resultImageResponse.cookies();
            } catch (IOException e) {
                e.printStackTrace();
                // On an IO error the cookies keep their earlier value.
                image = null;
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                System.out.println("bit null");
            }
            progressBar.setVisibility(View.GONE);
            // A null bitmap leaves the image view empty. A new image comes only from reloadCaptcha
            // or the next resume.
            imgCaptcha.setImageBitmap(bitmap);
            imgCaptcha.setVisibility(View.VISIBLE);
        }
    }

    public String getCaptcha() {
        // Trimmed, so the policy check and the submit see the answer without surrounding spaces.
        return editCaptcha.getText().toString().trim();
    }
}
