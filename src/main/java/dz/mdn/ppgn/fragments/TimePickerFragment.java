/*
 * Opens a time picker that starts at the current local hour and minute, in 24-hour form only when
 * the system is set to it.
 */
package dz.mdn.ppgn.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Shows a time picker set to the current time.
 */
public class TimePickerFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // HOUR_OF_DAY gives 0 to 23, the range the dialog expects whatever display form it uses.
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), null, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
