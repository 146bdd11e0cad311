/*
 * Wires a FragmentCaptcha's captcha input, captcha image and progress bar to its fields by looking
 * each id up in the source view, and clears them again on unbind. The binding keeps the fragment
 * from construction until unbind, and unbind may run only once per binding.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.mdn.ppgn.R;

/**
 * ButterKnife binding for FragmentCaptcha. The three views must exist in the layout, or the
 * constructor throws.
 */
public class FragmentCaptcha_ViewBinding<T extends FragmentCaptcha> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCaptcha_ViewBinding(T target, View source) {
    this.target = target;

    target.editCaptcha = Utils.findRequiredViewAsType(source, R.id.editCaptcha, "field 'editCaptcha'", EditText.class);
    target.imgCaptcha = Utils.findRequiredViewAsType(source, R.id.imageCaptcha, "field 'imgCaptcha'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Target is null only after an earlier unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editCaptcha = null;
    target.imgCaptcha = null;
    target.progressBar = null;

    this.target = null;
  }
}
