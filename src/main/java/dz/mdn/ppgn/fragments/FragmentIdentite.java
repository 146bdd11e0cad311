/*
 * Collects a complainant's identity on one slide of a multi-step form: surname, first name, phone,
 * email, address and a date of birth picked from a dialog. The birth date is validated and stored
 * in a Session under DATE_NAISSANCE_KEY as dd/MM/yyyy text. The other fields are read live from
 * the EditTexts. The host activity, either ActivityPrePlainte or ActivityRenseignements, owns a
 * Plainte. Entering the slide redraws the saved birth date from it, and leaving the slide copies
 * every field into it. isPolicyRespected records the first failing field in error, and
 * onUserIllegallyRequestedNextPage turns that field into a toast and then resets it.
 */
package dz.mdn.ppgn.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.github.paolorotolo.appintro.ISlideSelectionListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;
import dz.mdn.ppgn.activities.ActivityPrePlainte;
import dz.mdn.ppgn.activities.ActivityRenseignements;
import dz.mdn.ppgn.models.Plainte;
import dz.mdn.ppgn.utils.Check;

import hugo.weaving.DebugLog;

import java.util.Calendar;
import java.util.Date;

/**
 * The slide host drives this fragment through the selection and policy callbacks, and the date
 * picker reports back through onDialogDateSet.
 */
public class FragmentIdentite extends Fragment implements DatePickerDialogFragment.DatePickerDialogHandler, ISlidePolicy, ISlideSelectionListener {

    private static final String FRAG_TAG_DATE_PICKER = FragmentIdentite.class.getSimpleName();
    private static final String TAG = FragmentIdentite.class.getSimpleName();
    @BindView(R.id.iconCalendarNaissance)
    IconicsImageView iconCalendar;
    @BindView(R.id.txt_date_naissance)
    TextView txtDateNaissance;
    @BindView(R.id.editNom)
    EditText editNom;
    @BindView(R.id.editPrenom)
    EditText editPrenom;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editEmail)
    EditText editEmail;
    @BindView(R.id.editAdresse)
    EditText editAdresse;

    @BindView(R.id.fabNext)
    FloatingActionButton fabNext;

    private DatePickerBuilder datePickerBuilder;
    private Session session;

    /**
     * Shared by the two policy callbacks: isPolicyRespected writes the first failing field here,
     * and onUserIllegallyRequestedNextPage reads it to choose a message.
     */
    private TypeError error;

    private View mLayout;
    /**
     * Keeps the listener currently attached so that the next focus change can detach it before
     * adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onSlideSelected() {

        Plainte plainte = null;

        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }

        // The date text and check icon are only updated when the complaint already holds a birth
        // date; otherwise the views keep whatever they last showed.
        if (plainte != null && plainte.getDateNaissance() != null) {
            txtDateNaissance.setVisibility(View.VISIBLE);
            txtDateNaissance.setText(plainte.getDateNaissance());
            iconCalendar.setIcon(FontAwesome.Icon.faw_calendar_check_o);
        }

    }


    public void showTimePickerDialog() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @OnClick(R.id.fabNext)
    public void doneAction() {
        // The next-step call goes to whichever of the two host activity types is present; any
        // other host does nothing.
        if (getActivity() instanceof ActivityPrePlainte) {
            ((ActivityPrePlainte) getActivity()).nextAction();
        } else if (getActivity() instanceof ActivityRenseignements) {
            ((ActivityRenseignements) getActivity()).nextAction();

        }
    }

    @Override
    @DebugLog
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

        // dateToday is read before the year, month and day are overwritten, so both dates share
        // the same time of day. Picking today gives an equal instant, which is not after(), so
        // only strictly future dates are rejected.
        Calendar cal = Calendar.getInstance();
        Date dateToday = cal.getTime();

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date dateSelected = cal.getTime();

        if (dateSelected.after(dateToday)) {
            Toast.makeText(getContext()
                    , getString(R.string.verifier_date_naissance)
                    , Toast.LENGTH_LONG).show();
        } else {

            // monthOfYear is zero-based, like Calendar.MONTH, so 1 is added before padding. For
            // example, year 1990, monthOfYear 2 and dayOfMonth 5 are stored as "05/03/1990".
            String monthOfYearStr = String.valueOf(monthOfYear + 1);
            if (Integer.valueOf(monthOfYearStr) <= 9) {
                monthOfYearStr = "0" + monthOfYearStr;
            }
            String dayStr = String.valueOf(dayOfMonth);
            if (dayOfMonth <= 9) {
                dayStr = "0" + dayOfMonth;
            }
            session.setValue(Session.DATE_NAISSANCE_KEY, dayStr + "/" + monthOfYearStr + "/" + year);
            // The label is refilled from the session rather than from the local string, so it
            // shows exactly what getDateNaissance and onSlideDeselected will later read.
            txtDateNaissance.setText(session.getValue(Session.DATE_NAISSANCE_KEY));
            txtDateNaissance.setVisibility(View.VISIBLE);
            iconCalendar.setIcon(FontAwesome.Icon.faw_calendar_check_o);
        }
    }

    @Override
    @DebugLog
    public void onSlideDeselected() {

        Plainte plainte = null;

        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }


        // A date already on the complaint is only overwritten when the session holds one. The text
        // fields are copied unconditionally, even when they are empty.
        if (session.getValue(Session.DATE_NAISSANCE_KEY) != null) {
            plainte.setDateNaissance(session.getValue(Session.DATE_NAISSANCE_KEY));
        }
        plainte.setNom(getNom());
        plainte.setPrenom(getPrenom());
        plainte.setEmail(getEmail());
        plainte.setAdresse(getAdresse());
        plainte.setTelephone(getPhone());

    }

    @Override
    @DebugLog
    public boolean isPolicyRespected() {

        // The checks run in a fixed order and stop at the first failure, so only one error is
        // reported at a time. An empty surname hides a bad email, for example.
        boolean isPolicyRespected = true;

        error = TypeError.NONE;

        if (TextUtils.isEmpty(getNom())) {
            isPolicyRespected = false;
            error = TypeError.NOM;
        } else if (TextUtils.isEmpty(getPrenom())) {
            isPolicyRespected = false;
            error = TypeError.PRENOM;
        } else if (TextUtils.isEmpty(getAdresse())) {
            isPolicyRespected = false;
            error = TypeError.ADRESSE;
        } else if (!Check.isValidEmail(getEmail())) {
            isPolicyRespected = false;
            error = TypeError.EMAIL;
        } else if (TextUtils.isEmpty(getPhone())) {
            isPolicyRespected = false;
            error = TypeError.PHONE;
        } else if (getDateNaissance() == null) {
            isPolicyRespected = false;
            error = TypeError.DATE_NAISSANCE;
        }

        return isPolicyRespected;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {

        // NONE falls through to the default case, which shows the generic "check the fields"
        // message.
        switch (error) {

            case NOM:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_nom)
                        , Toast.LENGTH_LONG).show();
                break;

            case PRENOM:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_prenom)
                        , Toast.LENGTH_LONG).show();
                break;

            case ADRESSE:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_adresse)
                        , Toast.LENGTH_LONG).show();
                break;
            case DATE_NAISSANCE:
                Toast.makeText(getContext()
                        , getString(R.string.verifier_date_naissance)
                        , Toast.LENGTH_LONG).show();
                break;

            case PHONE:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_phone)
                        , Toast.LENGTH_LONG).show();
                break;

            case EMAIL:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_email)
                        , Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(getContext()
                        , getString(R.string.verifier_champs)
                        , Toast.LENGTH_LONG).show();
                break;
        }

        // Clearing the error means a later call without a new policy check falls to the generic
        // message.
        error = TypeError.NONE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.fragment_identite, container, false);

        ButterKnife.bind(this, mLayout);

        // Each focus change replaces the global-layout listener with one that keeps the hasFocus
        // value from this focus event.
        editAdresse.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {

                // Removing the previous listener first keeps at most one layout listener attached,
                // so an old hasFocus value cannot fight the current one.
                mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                mLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        mLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = mLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        Log.d(TAG, "keypadHeight = " + keypadHeight);

                        // For example, with a root height of 2000 and r.bottom of 1200,
                        // keypadHeight is 800, which is above 300 (15%), so the keyboard counts as
                        // open.
                        if (keypadHeight > screenHeight * 0.15) {

                            // keyboard is opened
                            if (hasFocus) {
                                // The next button shows only while the keyboard is up and the
                                // address field has focus. It is hidden in every other case, so it
                                // does not float above the keyboard for other fields.
                                fabNext.setVisibility(View.VISIBLE);
                            } else {
                                fabNext.setVisibility(View.GONE);
                            }

                        } else {
                            // keyboard is closed
                            fabNext.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // The session is created only here, so getDateNaissance and onDialogDateSet need
        // onCreateView to have run first.
        session = new Session(getActivity());

        // Setting this fragment as target, through the child fragment manager, routes the picked
        // date back to onDialogDateSet.
        datePickerBuilder = new DatePickerBuilder().setFragmentManager(getChildFragmentManager())
                .setTargetFragment(FragmentIdentite.this)
                .setStyleResId(R.style.BetterPickersDialogFragment_Light);


        return mLayout;
    }

    @OnClick(R.id.iconCalendarNaissance)
    void handleDate() {
        datePickerBuilder.show();
    }

    /**
     * isPolicyRespected treats a null value as a missing birth date.
     */
    public String getDateNaissance(){
        return session.getValue(Session.DATE_NAISSANCE_KEY);
    }

    /**
     * Returned untrimmed. Every other text getter trims surrounding whitespace.
     */
    public String getAdresse() {
        return editAdresse.getText().toString();
    }

    public String getNom() {
        return editNom.getText().toString().trim();
    }

    public String getPrenom() {
        return editPrenom.getText().toString().trim();
    }

    public String getPhone() {
        return editPhone.getText().toString().trim();
    }

    public String getEmail() {
        return editEmail.getText().toString().trim();
    }

    /**
     * NONE marks "no failing field" and is the state after every check or message.
     */
    public enum TypeError {
        NOM, PRENOM, EMAIL, ADRESSE, PHONE, DATE_NAISSANCE, NONE
    }
}
