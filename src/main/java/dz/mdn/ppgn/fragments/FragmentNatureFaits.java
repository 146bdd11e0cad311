/*
 * Collects the nature, date and details of the facts on one slide of a multi-slide flow hosted by
 * ActivityPrePlainte or ActivityRenseignements. A date chosen in the picker goes through
 * onDialogDateSet into the Session under DATE_FAIT_KEY. getDateFait, isPolicyRespected and
 * onSlideDeselected all read it back from there. When the slide is left, onSlideDeselected copies
 * the date, nature and trimmed details into the host's Plainte, and isPolicyRespected blocks
 * moving on until a date is stored and details are non-empty. onCreateView must run first, since
 * it binds the views and creates the session that every other method uses.
 */
package dz.mdn.ppgn.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Spinner;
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

import hugo.weaving.DebugLog;

import java.util.Calendar;
import java.util.Date;

public class FragmentNatureFaits extends Fragment
        implements DatePickerDialogFragment.DatePickerDialogHandler, ISlidePolicy, ISlideSelectionListener {

    /**
     * Records which check failed in isPolicyRespected, so onUserIllegallyRequestedNextPage can
     * pick the matching message. NONE means no message is pending.
     */
    public enum TypeError {
        DATE_FAIT,
        DETAIL_FAIT,
        NONE
    }

    @BindView(R.id.spinnerNatureFaits)
    Spinner spinnerNatureFaits;

    @BindView(R.id.editDetails)
    EditText editDetails;

    @BindView(R.id.iconCalendar)
    IconicsImageView iconCalendar;

    @BindView(R.id.txt_date_fait)
    TextView txtDateFait;

    @BindView(R.id.fabNext)
    FloatingActionButton fabNext;
    private View mLayout;
    /**
     * The one global layout listener currently registered. It is kept so the next focus change can
     * remove it before adding its replacement.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private DatePickerBuilder datePickerBuilder;
    /**
     * Written by isPolicyRespected and read, then reset, by onUserIllegallyRequestedNextPage.
     */
    private TypeError error;
    private static final String FRAG_TAG_DATE_PICKER = FragmentNatureFaits.class.getSimpleName();
    private Session session;

    private static final String TAG = FragmentNatureFaits.class.getSimpleName();

    /**
     * Fetches the Plainte from whichever of the two host types owns this fragment. If that Plainte
     * already has a date, it shows the date and switches the calendar icon to its checked form;
     * otherwise the views stay as they are.
     */
    @DebugLog
    @Override
    public void onSlideSelected() {
        Plainte plainte = null;
        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }

        if (plainte != null) {
            if (plainte.getDateDesFaits()!=null){
                txtDateFait.setVisibility(View.VISIBLE);
                txtDateFait.setText(plainte.getDateDesFaits());
                iconCalendar.setIcon(FontAwesome.Icon.faw_calendar_check_o);
                System.out.println(plainte.getDateDesFaits()+" Date fait "+session.getValue(Session.DATE_FAIT_KEY));
            }
        }
    }

    /**
     * Delegates to the host's nextAction. With any other host type the click does nothing.
     */
    @OnClick(R.id.fabNext)
    public void doneAction() {
        if (getActivity() instanceof ActivityPrePlainte) {
            ((ActivityPrePlainte) getActivity()).nextAction();
        } else if (getActivity() instanceof ActivityRenseignements) {
            ((ActivityRenseignements) getActivity()).nextAction();
        }
    }

    /**
     * Saves the slide into the host's Plainte when the user leaves it. The session date is copied
     * only when one is set, so an earlier date on the Plainte is kept otherwise. Nature and
     * details are always overwritten.
     */
    @DebugLog
    @Override
    public void onSlideDeselected() {
        Log.d(TAG, "onSlideDeselected");
        Plainte plainte = null;
        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }
        if (session.getValue(Session.DATE_FAIT_KEY)!=null){
            plainte.setDateDesFaits(session.getValue(Session.DATE_FAIT_KEY));
        }
        plainte.setNatureDesFaits(getNatureFait());
        plainte.setDetailDesFait(getDetails());
    }

    /**
     * The date is checked before the details, so when both are missing only DATE_FAIT is recorded
     * and only the date message appears. Details made only of spaces count as empty because
     * getDetails trims them.
     */
    @DebugLog
    @Override
    public boolean isPolicyRespected() {
        boolean isPolicyRespected = true;
        error = TypeError.NONE;
        if (getDateFait() == null) {
            isPolicyRespected = false;
            error = TypeError.DATE_FAIT;
        } else if (TextUtils.isEmpty(getDetails())) {
            isPolicyRespected = false;
            error = TypeError.DETAIL_FAIT;
        }
        return isPolicyRespected;
    }

    @DebugLog
    @Override
    public void onUserIllegallyRequestedNextPage() {
        // NONE has no case here, so no toast is shown for it.
        switch (error) {
            case DATE_FAIT:
                Toast.makeText(getContext(), getString(R.string.verifie_date_fait), Toast.LENGTH_LONG).show();
                break;
            case DETAIL_FAIT:
                Toast.makeText(getContext(), getString(R.string.verifie_detail_fait), Toast.LENGTH_LONG).show();
                break;
        }
        error = TypeError.NONE;
    }

    @DebugLog
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_faits, container, false);
        ButterKnife.bind(this, mLayout);

        // Created here, before any slide callback can run, because all of them read the session.
        session=new Session(getActivity());

        editDetails.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // Each focus change replaces the layout listener, so only the latest focus state
                // is used.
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

                        // The keypad counts as open when it covers more than 15% of the root
                        // height, which keeps small gaps below the threshold. Example: with a 2000
                        // px root and r.bottom at 1100, keypadHeight is 900, above 300, so the
                        // button shows if editDetails has focus.
                        if (keypadHeight > screenHeight * 0.15) {
                            if (hasFocus) {
                                // keypad is opened
                                fabNext.setVisibility(View.VISIBLE);
                            } else {
                                // keypad is closed
                                fabNext.setVisibility(View.GONE);
                            }
                        } else {
                            // keypad is closed
                            fabNext.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // The child fragment manager and setTargetFragment send the picked date back to this
        // fragment's onDialogDateSet.
        datePickerBuilder = new DatePickerBuilder()
                .setFragmentManager(getChildFragmentManager())
                .setTargetFragment(this)
                .setStyleResId(R.style.BetterPickersDialogFragment_Light);

        return mLayout;
    }

    @OnClick(R.id.iconCalendar)
    void handleDate() {
        datePickerBuilder.show();
    }

    public String getDateFait() {
        return session.getValue(Session.DATE_FAIT_KEY);
    }

    public String getNatureFait() {
        return spinnerNatureFaits.getSelectedItem().toString();
    }

    public String getDetails() {
        // Trimmed, so leading and trailing spaces never reach the Plainte or the policy check.
        return editDetails.getText().toString().trim();
    }

    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

        // dateToday is read before any field changes, so it holds the current moment. The set
        // calls keep the current time of day, so dateSelected differs from it only in year, month
        // and day.
        Calendar cal = Calendar.getInstance();
        Date dateToday = cal.getTime();

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date dateSelected = cal.getTime();

        // A future date gets the same message as a missing date, and nothing is stored, so an
        // earlier choice stays in the session.
        if(dateSelected.after(dateToday)){
            Toast.makeText(getContext(), getString(R.string.verifie_date_fait), Toast.LENGTH_LONG).show();
        }else {
            // monthOfYear is zero-based, hence the +1. Month and day are padded to two digits:
            // monthOfYear 2 and dayOfMonth 7 become 03 and 07, giving 07/03/ followed by the year.
            String monthOfYearStr=String.valueOf(monthOfYear+1);
            if(Integer.valueOf(monthOfYearStr)<=9){
                monthOfYearStr="0"+monthOfYearStr;
            }
            String dayStr=String.valueOf(dayOfMonth);
            if(dayOfMonth<=9){
                dayStr="0"+dayStr;
            }

            // Saved in day/month/year form. The label is then filled from the session so it shows
            // exactly what was stored.
            session.setValue(Session.DATE_FAIT_KEY, dayStr+"/"+monthOfYearStr+"/"+year);
            txtDateFait.setText(session.getValue(Session.DATE_FAIT_KEY));
            txtDateFait.setVisibility(View.VISIBLE);
            iconCalendar.setIcon(FontAwesome.Icon.faw_calendar_check_o);
        }
    }

}
