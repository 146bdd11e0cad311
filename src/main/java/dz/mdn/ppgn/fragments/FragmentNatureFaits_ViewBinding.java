/*
 * Connects a FragmentNatureFaits to its layout's views and later disconnects it. The constructor
 * finds each required view by id and casts it into the fragment's fields. It gives iconCalendar
 * and fabNext debounced click listeners that call handleDate and doneAction. unbind clears those
 * fields, removes both listeners and drops the target, and a second unbind throws.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

import dz.mdn.ppgn.R;

public class FragmentNatureFaits_ViewBinding<T extends FragmentNatureFaits>
        implements Unbinder {
    protected T target;

    /**
     * iconCalendarView and fabNextView keep the clickable views so unbind can detach their
     * listeners after the fragment's fields are nulled.
     */
    private View iconCalendarView;

    private View fabNextView;

    @UiThread
    public FragmentNatureFaits_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fetched once as a plain View because it both fills a field and takes a listener. The
        // description names both uses for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.iconCalendar, "field 'iconCalendar' and method 'handleDate'");
        target.iconCalendar = Utils.castView(view, R.id.iconCalendar, "field 'iconCalendar'", IconicsImageView.class);
        iconCalendarView = view;
        // The debouncing listener drops a click that follows another too closely, so a fast double
        // tap opens the picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.handleDate();
            }
        });
        target.txtDateFait = Utils.findRequiredViewAsType(source, R.id.txt_date_fait, "field 'txtDateFait'", TextView.class);
        target.spinnerNatureFaits = Utils.findRequiredViewAsType(source, R.id.spinnerNatureFaits, "field 'spinnerNatureFaits'", Spinner.class);
        target.editDetails = Utils.findRequiredViewAsType(source, R.id.editDetails, "field 'editDetails'", EditText.class);
        view = Utils.findRequiredView(source, R.id.fabNext, "field 'fabNext' and method 'doneAction'");
        target.fabNext = Utils.castView(view, R.id.fabNext, "field 'fabNext'", FloatingActionButton.class);
        fabNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.doneAction();
            }
        });
    }

    @CallSuper
    public void unbind() {
        T t = this.target;
        // Fails on a repeated call, since the first call cleared target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.iconCalendar = null;
        t.txtDateFait = null;
        t.spinnerNatureFaits = null;
        t.editDetails = null;
        t.fabNext = null;
        // Removing the listeners stops a later tap from calling handleDate or doneAction on a
        // fragment whose views are cleared.
        this.iconCalendarView.setOnClickListener(null);
        this.iconCalendarView = null;
        this.fabNextView.setOnClickListener(null);
        this.fabNextView = null;
        this.target = null;
    }
}
