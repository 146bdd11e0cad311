/*
 * Start screen offering the pre-complaint wizard, the information screen, a phone call and a
 * language switch. Loading the class installs process-wide HTTPS defaults. Creating the screen
 * fetches the form page, follows its captcha image link and saves the returned PHPSESSID in
 * Session for the later submission. The session sits in a static field so that the static
 * CookieTask and the receiver can reach it.
 */
package dz.mdn.ppgn.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dz.mdn.ppgn.Constants;
import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;
import dz.mdn.ppgn.utils.Check;
import dz.mdn.ppgn.utils.PPGNUtils;

import hugo.weaving.DebugLog;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ActivityPrePlainteOrRens extends AppCompatActivity {

    @BindView(R.id.txtChangeLanguage)
    TextView txtChangeLanguage;

    /**
     * Static so that CookieTask, a static nested class, can write to it; it stays null until the
     * first onCreate, which is why CookieTask checks it.
     */
    private static Session session;

    static {

        final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        // Only the app's backend and Crashlytics hosts are accepted, and only with a matching certificate
        HostnameVerifier allowedHostsVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                // Both conditions must hold: the host must be one of the three listed names,
                // ignoring case, and the platform's default verifier must also accept it for that
                // session.
                return (hostname.equalsIgnoreCase("ppgn.mdn.dz")
                        || hostname.equalsIgnoreCase("api.crashlytics.com")
                        || hostname.equalsIgnoreCase("settings.crashlytics.com"))
                        && defaultHostnameVerifier.verify(hostname, session);
            }
        };


        // Install a TLS-only socket factory using the system trust managers
        try {
            // Null key and trust managers make the context use the platform defaults; the
            // TlsOnlySocketFactory wrapper then limits its sockets to TLS protocols.
            SSLContext sc = SSLContext.getInstance("TLSv1");
            sc.init(null, null, new SecureRandom());
            SSLSocketFactory noSSLv3Factory = new TlsOnlySocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(noSSLv3Factory);
            HttpsURLConnection.setDefaultHostnameVerifier(allowedHostsVerifier);
        } catch (GeneralSecurityException e) {
        }


    }



    @OnClick(R.id.viewCall)
    public  void navigateToCall(){
        try {
            // ACTION_DIAL opens the dialer prefilled with the numero_vert string instead of
            // placing the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.numero_vert), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storing null clears both saved dates every time this screen comes back to the
        // foreground, so getValue yields null for them.
        session.setValue(Session.DATE_FAIT_KEY,null);
        session.setValue(Session.DATE_NAISSANCE_KEY,null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preplainte_or_rens);
        ButterKnife.bind(this);
        // ORs the underline bit into the existing flags so that the other paint flags are kept.
        txtChangeLanguage.setPaintFlags(txtChangeLanguage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Must be assigned before CookieTask starts, or the null check in doInBackground skips
        // saving the cookie.
        session = new Session(this);
        if(Check.isNetworkAvailable(this))
            new CookieTask().execute();
        else {
            Toast.makeText(this,getString(R.string.error_connection),Toast.LENGTH_LONG).show();
        }

    }

    @OnClick(R.id.txtChangeLanguage)
    void onSelectChangeLanguage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.preferred_locale));
        builder.setMessage(getString(R.string.preferred_locale_descr));
        // Both buttons only store the chosen language code and call PPGNUtils.restartApp; PPGNApp
        // applies the language from Session, not this dialog.
        builder.setPositiveButton(R.string.lang_ar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                session.setValue(Session.LANGUAGE_KEY,"ar");
                PPGNUtils.restartApp(ActivityPrePlainteOrRens.this);
            }
        });
        builder.setNegativeButton(R.string.lang_fr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                session.setValue(Session.LANGUAGE_KEY,"fr");
                PPGNUtils.restartApp(ActivityPrePlainteOrRens.this);
            }
        });
        builder.create().show();

    }

    @Override
    @DebugLog
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @OnClick(R.id.btnPreplainte)
    void navigateToPrePlainte(){
        // Both navigation buttons check the network first and otherwise only show a toast; the
        // Answers event is logged after the activity is started.
        if(Check.isNetworkAvailable(this)) {
            startActivity(new Intent(ActivityPrePlainteOrRens.this, ActivityPrePlainte.class));
            Answers.getInstance().logCustom(new CustomEvent("Click Pré-Plainte"));
        }
        else {
            Toast.makeText(this,getString(R.string.error_connection),Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btnRenseignement)
    void navigateToRenseignement(){
        if(Check.isNetworkAvailable(this)){
        startActivity(new Intent(ActivityPrePlainteOrRens.this,ActivityRenseignements.class));
            Answers.getInstance().logCustom(new CustomEvent("Click Renseignements"));
        }
        else {
            Toast.makeText(this,getString(R.string.error_connection),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static so it holds no reference to the activity; it reaches shared state only through the
     * static session field, and it always returns null, so onPostExecute has nothing to handle.
     */
    private static class CookieTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            Document document;
            try {

                try {
                    document = Jsoup.connect(Constants.API_URL)
                            .ignoreContentType(true)
                            .validateTLSCertificates(true)
                            .timeout(Constants.TIMEOUT).get();
                } catch (SocketTimeoutException e) {
                    return null;
                }
                Elements img = document.select("img[alt=CAPTCHA code]");
                // The first matching image's src is resolved to an absolute address; with no
                // match, src stays null and no cookie is stored.
                String src = img.isEmpty() ? null : img.first().absUrl("src");
                if(src != null) {
                    System.out.println("src " + src);
                    Connection.Response res = Jsoup.connect(src).method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .validateTLSCertificates(true)
                            .timeout(Constants.TIMEOUT)
                            .execute();
                    // The cookie is taken from the captcha image response, not from the page
                    // response.
                    Map<String,String> cookies = res.cookies();

                    for (Map.Entry<String, String> entry : cookies.entrySet())
                    {
                        String key = entry.getKey();
                        System.out.println("key "+key);
                    }
                    System.out.println("key PHPSESSID present : "+(res.cookies().get(Constants.PHPSESSID_KEY) != null));

                    if(session != null) {
                        // When the response has no PHPSESSID, null is written, clearing any id
                        // saved earlier.
                        session.setValue(Constants.PHPSESSID_KEY, res.cookies().get(Constants.PHPSESSID_KEY));
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {


        }
    }

    /**
     * Starts a fresh cookie fetch whenever it receives a broadcast while a network is available;
     * the value is saved only if an earlier onCreate has set session.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        @DebugLog
        public void onReceive(final Context context, final Intent intent) {
            if(Check.isNetworkAvailable(context)) {
                new CookieTask().execute();
            }
        }
    }


}
