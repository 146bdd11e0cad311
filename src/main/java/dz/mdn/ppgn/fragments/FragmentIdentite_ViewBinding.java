/*
 * Connects FragmentIdentite's annotated fields to the views in its inflated layout. It also
 * attaches click handlers that call handleDate for the calendar icon and doneAction for the next
 * button. It keeps the two clickable views so that unbind can detach their listeners and clear
 * every field it set.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

import dz.mdn.ppgn.R;

public class FragmentIdentite_ViewBinding<T extends FragmentIdentite> implements Unbinder {
  protected T target;

  private View iconCalendarView;

  private View fabNextView;

  @UiThread
  public FragmentIdentite_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. A layout without this id fails here
    // with the given description.
    view = Utils.findRequiredView(source, R.id.iconCalendarNaissance, "field 'iconCalendar' and method 'handleDate'");
    target.iconCalendar = Utils.castView(view, R.id.iconCalendarNaissance, "field 'iconCalendar'", IconicsImageView.class);
    iconCalendarView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap opens the date picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDate();
      }
    });
    target.txtDateNaissance = Utils.findRequiredViewAsType(source, R.id.txt_date_naissance, "field 'txtDateNaissance'", TextView.class);
    target.editNom = Utils.findRequiredViewAsType(source, R.id.editNom, "field 'editNom'", EditText.class);
    target.editPrenom = Utils.findRequiredViewAsType(source, R.id.editPrenom, "field 'editPrenom'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editAdresse = Utils.findRequiredViewAsType(source, R.id.editAdresse, "field 'editAdresse'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fabNext, "field 'fabNext' and method 'doneAction'");
    target.fabNext = Utils.castView(view, R.id.fabNext, "field 'fabNext'", FloatingActionButton.class);
    fabNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after the target is cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconCalendar = null;
    target.txtDateNaissance = null;
    target.editNom = null;
    target.editPrenom = null;
    target.editPhone = null;
    target.editEmail = null;
    target.editAdresse = null;
    target.fabNext = null;

    // Detaching the click listeners stops the views from keeping the fragment alive through these
    // anonymous handlers.
    iconCalendarView.setOnClickListener(null);
    iconCalendarView = null;
    fabNextView.setOnClickListener(null);
    fabNextView = null;

    this.target = null;
  }
}
