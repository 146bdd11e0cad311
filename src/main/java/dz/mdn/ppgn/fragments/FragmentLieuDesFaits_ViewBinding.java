/*
 * Connects a FragmentLieuDesFaits to the views of its layout and later disconnects it. The
 * constructor finds each required view by id inside the source view, casts it to the field's type
 * and stores it in the fragment. It also gives fabNext a debounced click listener that calls
 * doneAction. unbind reverses this by clearing the fields, removing the listener and dropping the
 * target, so it can run only once per binding.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dz.mdn.ppgn.R;

public class FragmentLieuDesFaits_ViewBinding<T extends FragmentLieuDesFaits>
        implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.fabNext so unbind can still remove the listener after that field has
     * been nulled.
     */
    private View fabNextView;

    @UiThread
    public FragmentLieuDesFaits_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.spinnerWilaya = Utils.findRequiredViewAsType(source, R.id.spinnerWilaya, "field 'spinnerWilaya'", Spinner.class);
        target.spinnerCommune = Utils.findRequiredViewAsType(source, R.id.spinnerCommune, "field 'spinnerCommune'", Spinner.class);
        target.txtCommune = Utils.findRequiredViewAsType(source, R.id.textCommune, "field 'txtCommune'", TextView.class);
        target.txtLieuExact = Utils.findRequiredViewAsType(source, R.id.textLieuExacte, "field 'txtLieuExact'", TextView.class);
        target.editLieuExact = Utils.findRequiredViewAsType(source, R.id.editLieuExact, "field 'editLieuExact'", EditText.class);
        // The view is fetched once as a plain View because it both fills a field and takes a
        // listener. The description names both uses for the error raised when the id is missing
        // from source.
        view = Utils.findRequiredView(source, R.id.fabNext, "field 'fabNext' and method 'doneAction'");
        target.fabNext = Utils.castView(view, R.id.fabNext, "field 'fabNext'", FloatingActionButton.class);
        fabNextView = view;
        // The debouncing listener drops a click that follows another too closely, so a fast double
        // tap calls doneAction only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.doneAction();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar'", ProgressBar.class);
        // Bound as a plain View with no cast, so any view type with this id fits.
        target.scrollView = Utils.findRequiredView(source, R.id.viewScroll, "field 'scrollView'");
    }

    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second call fails here, because the first call set target to null.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.spinnerWilaya = null;
        t.spinnerCommune = null;
        t.txtCommune = null;
        t.txtLieuExact = null;
        t.editLieuExact = null;
        t.fabNext = null;
        t.progressBar = null;
        t.scrollView = null;
        // Detaching the listener stops a later tap from calling doneAction on a fragment whose
        // view fields are already cleared.
        this.fabNextView.setOnClickListener(null);
        this.fabNextView = null;
        this.target = null;
    }
}
