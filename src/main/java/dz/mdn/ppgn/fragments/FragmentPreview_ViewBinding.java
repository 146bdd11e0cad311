/*
 * Connects a FragmentPreview to its layout's views and later disconnects it. The constructor binds
 * thirteen fields: the twelve summary text views and the identity card. It gives each of the three
 * edit icons a debounced click listener that calls the fragment's matching handler. The icons are
 * referenced only here, not in the fragment. unbind clears the fields, removes the three listeners
 * and drops the target.
 */
package dz.mdn.ppgn.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dz.mdn.ppgn.R;

public class FragmentPreview_ViewBinding<T extends FragmentPreview>
        implements Unbinder {
    protected T target;

    /**
     * The three icon views are held only by this binding, since the fragment has no fields for
     * them. unbind needs them to remove their listeners.
     */
    private View iconEditLieuFaitView;

    private View iconEditNatureFaitView;

    private View iconEditIdentiteView;

    @UiThread
    public FragmentPreview_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each text view must exist in source with a compatible type, or binding stops with an
        // exception naming the field.
        target.txtWilayaNumber = Utils.findRequiredViewAsType(source, R.id.txtWilayaNumber, "field 'txtWilayaNumber'", TextView.class);
        target.txtCommune = Utils.findRequiredViewAsType(source, R.id.txtCommune, "field 'txtCommune'", TextView.class);
        target.txtLieuExact = Utils.findRequiredViewAsType(source, R.id.txtLieuExact, "field 'txtLieuExact'", TextView.class);
        target.txtNom = Utils.findRequiredViewAsType(source, R.id.txtNom, "field 'txtNom'", TextView.class);
        target.txtPrenom = Utils.findRequiredViewAsType(source, R.id.txtPrenom, "field 'txtPrenom'", TextView.class);
        target.txtDateNaissance = Utils.findRequiredViewAsType(source, R.id.txtDateNaissance, "field 'txtDateNaissance'", TextView.class);
        target.txtAdresse = Utils.findRequiredViewAsType(source, R.id.txtAdresse, "field 'txtAdresse'", TextView.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
        target.txtNatureDesFaits = Utils.findRequiredViewAsType(source, R.id.txtNatureDesFaits, "field 'txtNatureDesFaits'", TextView.class);
        target.txtDateFait = Utils.findRequiredViewAsType(source, R.id.txtDateFait, "field 'txtDateFait'", TextView.class);
        target.txtDetailFait = Utils.findRequiredViewAsType(source, R.id.txtDetailsFait, "field 'txtDetailFait'", TextView.class);
        target.cardIdentite = Utils.findRequiredViewAsType(source, R.id.card_identite, "field 'cardIdentite'", CardView.class);
        // The description names only the method, because no field receives this view. A missing id
        // fails with that text.
        view = Utils.findRequiredView(source, R.id.iconEditLieuFait, "method 'handleEditLieuFait'");
        iconEditLieuFaitView = view;
        // The debouncing listener drops a click that follows another too closely, so one quick
        // double tap reaches handleEditLieuFait once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.handleEditLieuFait();
            }
        });
        view = Utils.findRequiredView(source, R.id.iconEditNatureFait, "method 'handleEditNatureFait'");
        iconEditNatureFaitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.handleEditNatureFait();
            }
        });
        view = Utils.findRequiredView(source, R.id.iconEditIdentite, "method 'handleEditIdentite'");
        iconEditIdentiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.handleEditIdentite();
            }
        });
    }

    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind fails here, because the first call cleared target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.txtWilayaNumber = null;
        t.txtCommune = null;
        t.txtLieuExact = null;
        t.txtNom = null;
        t.txtPrenom = null;
        t.txtDateNaissance = null;
        t.txtAdresse = null;
        t.txtEmail = null;
        t.txtPhone = null;
        t.txtNatureDesFaits = null;
        t.txtDateFait = null;
        t.txtDetailFait = null;
        t.cardIdentite = null;
        // Listeners are removed before the references are dropped, so a later tap cannot reach the
        // fragment after its fields are cleared.
        this.iconEditLieuFaitView.setOnClickListener(null);
        this.iconEditLieuFaitView = null;
        this.iconEditNatureFaitView.setOnClickListener(null);
        this.iconEditNatureFaitView = null;
        this.iconEditIdentiteView.setOnClickListener(null);
        this.iconEditIdentiteView = null;
        this.target = null;
    }
}
