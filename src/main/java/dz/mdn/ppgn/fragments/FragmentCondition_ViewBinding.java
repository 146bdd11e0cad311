/*
 * Fills FragmentCondition's two view fields with views found by id in the inflated layout, and
 * clears them on unbind.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.mdn.ppgn.R;

public class FragmentCondition_ViewBinding<T extends FragmentCondition> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCondition_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class.
    target.txtCondition = Utils.findRequiredViewAsType(source, R.id.txtCondition, "field 'txtCondition'", TextView.class);
    target.chxCondition = Utils.findRequiredViewAsType(source, R.id.checkbox_condition, "field 'chxCondition'", CheckBox.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtCondition = null;
    target.chxCondition = null;

    this.target = null;
  }
}
