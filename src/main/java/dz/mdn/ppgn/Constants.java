/*
 * Central constants for the server endpoints, request field names, action names, session cookie
 * key and network timeout used by the activities.
 */
package dz.mdn.ppgn;

import java.util.Locale;

public class Constants {


    public static final String BASE_URL = "https://ppgn.mdn.dz";
    /**
     * Chosen once, when the class is first loaded, from the default locale's language at that
     * moment; later changes to the default locale in the same process do not alter it.
     */
    public static final String API_URL = Locale.getDefault().getLanguage().equals("ar") ?  BASE_URL + "/rens.php" : BASE_URL+"/cgn_fr/rens.php";
    public static final String COOKIE_URL = BASE_URL+"/cgn_fr/simple-php-captcha.php?_CAPTCHA";
    public static final String KEY_XAJAX = "xajax";
    public static final String KEY_XAJAXR = "xajaxr";
    public static final String KEY_XAJAXARGS = "xajaxargs[]";
    public static final String API_URL_PLAINTE = Locale.getDefault().getLanguage().equals("ar") ?  BASE_URL + "/prep.php" : BASE_URL+"/cgn_fr/prep.php";
    public static final String ACTION_LOAD_IMAGE = "rechargeImage";
    public static final String ACTION_SEND_MAIL = "sendmail";
    public static final String PHPSESSID_KEY = "PHPSESSID";
    public static final int TIMEOUT = 10000;
    public static final String ACTION_SHOW_COMMUNE = "afficherCommune";
}
