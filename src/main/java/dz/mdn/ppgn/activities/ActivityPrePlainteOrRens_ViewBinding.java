/*
 * Binds the start screen's views to its fields and click methods, and later undoes that binding.
 * The constructor looks up each required view in the source layout, stores the language text view
 * in the activity, and attaches debounced click listeners that call the matching activity methods.
 * The views are kept in fields so that unbind can detach the listeners.
 */
package dz.mdn.ppgn.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dz.mdn.ppgn.R;

public class ActivityPrePlainteOrRens_ViewBinding<T extends ActivityPrePlainteOrRens> implements Unbinder {
  protected T target;

  private View txtChangeLanguageView;

  private View viewCall;

  private View btnPreplainteView;

  private View btnRenseignementView;

  @UiThread
  public ActivityPrePlainteOrRens_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the bound layout, so every id used here
    // must exist in it.
    view = Utils.findRequiredView(source, R.id.txtChangeLanguage, "field 'txtChangeLanguage' and method 'onSelectChangeLanguage'");
    target.txtChangeLanguage = Utils.castView(view, R.id.txtChangeLanguage, "field 'txtChangeLanguage'", TextView.class);
    txtChangeLanguageView = view;
    // The debouncing listener guards against double taps, so a quick second click does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewCall, "method 'navigateToCall'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPreplainte, "method 'navigateToPrePlainte'");
    btnPreplainteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToPrePlainte();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRenseignement, "method 'navigateToRenseignement'");
    btnRenseignementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToRenseignement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field and the listeners drops the references from the views back to the
    // activity.
    target.txtChangeLanguage = null;

    txtChangeLanguageView.setOnClickListener(null);
    txtChangeLanguageView = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    btnPreplainteView.setOnClickListener(null);
    btnPreplainteView = null;
    btnRenseignementView.setOnClickListener(null);
    btnRenseignementView = null;

    this.target = null;
  }
}
