package dz.mdn.ppgn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dz.mdn.ppgn.PPGNApp;
import dz.mdn.ppgn.activities.ExplainActivity;

public class PPGNUtils {

    // Closes the soft keyboard of the focused view, if any
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Applies the language saved in Session to the app, then starts it again from its launcher
     * activity in a new task, so every screen is created anew in that language.
     */
    public static void restartApp(Activity activity) {
        ((PPGNApp) activity.getApplication()).checkPreferredLocale();
        Intent intent = new Intent(activity, ExplainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
