/*
 * Starts Crashlytics, opens the shared Session and forces the saved language onto the app's
 * resources. At creation the saved language, or the device language when none is saved, becomes
 * the default locale. Later configuration changes are checked against the saved language so that
 * it stays in force.
 */
package dz.mdn.ppgn;

import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;

import hugo.weaving.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class PPGNApp extends Application{

    private Session session;
    @Override
    @DebugLog
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        session = new Session(this);
        // Must follow the Session creation above, since checkPreferredLocale reads the saved
        // language from it.
        checkPreferredLocale();
    }

    @DebugLog
    public void checkPreferredLocale(){
        Configuration config = getBaseContext().getResources().getConfiguration();
        String language = session.getValue(Session.LANGUAGE_KEY);
        // A missing preference resolves to the current default language and changes nothing.
        if(language == null)
            language = Locale.getDefault().getLanguage();
        System.out.println(language);

        Locale preferredLocale = new Locale(language);
        if(!preferredLocale.getLanguage().equals(Locale.getDefault().getLanguage())) {
            Locale.setDefault(preferredLocale);
            config.locale = preferredLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    @Override
    @DebugLog
    public void onConfigurationChanged(Configuration newConfig) {
        if(session.getValue(Session.LANGUAGE_KEY) != null) {
            if (!newConfig.locale.getLanguage().equals(session.getValue(Session.LANGUAGE_KEY))) {
                super.onConfigurationChanged(newConfig);

                // The incoming locale is replaced with the saved one, so the resources and the
                // default locale keep the saved language.
                newConfig.locale = new Locale(session.getValue(Session.LANGUAGE_KEY));
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
                Locale.setDefault(new Locale(session.getValue(Session.LANGUAGE_KEY)));
            }
            else {
                super.onConfigurationChanged(newConfig);
            }
        }
        else {
            super.onConfigurationChanged(newConfig);
        }

    }
}
