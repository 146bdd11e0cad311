/*
 * Shows a read-only summary of the host's Plainte and offers three edit icons that report back to
 * the host. Each time the slide is selected, it fetches the Plainte from either host type and
 * fills twelve text views. Each value is inserted into a string-resource pattern and the result is
 * rendered as HTML. Edit clicks reach the host through EditListener, which is the activity itself,
 * cast in onCreateView.
 */
package dz.mdn.ppgn.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.paolorotolo.appintro.ISlideSelectionListener;

import dz.mdn.ppgn.R;
import dz.mdn.ppgn.activities.ActivityPrePlainte;
import dz.mdn.ppgn.activities.ActivityRenseignements;
import dz.mdn.ppgn.models.Plainte;
import dz.mdn.ppgn.utils.HtmlUtils;

public class FragmentPreview extends Fragment implements ISlideSelectionListener {

    private EditListener mListener;
    /**
     * Fetched again on every selection rather than once at creation, so values changed on earlier
     * slides appear in the summary.
     */
    private Plainte plainte;


    @Override
    public void onSlideSelected() {
        if (getActivity() instanceof ActivityPrePlainte) {
            plainte=((ActivityPrePlainte)getActivity()).plainte;
        }else if(getActivity() instanceof ActivityRenseignements){
            plainte=((ActivityRenseignements)getActivity()).plainte;
        }
        // Each line formats one value into its resource pattern and passes the result through
        // HtmlUtils.fromHtml, so markup in the pattern is rendered rather than shown as text. The
        // wilaya number is an int and is turned into a String first.
        txtWilayaNumber.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_wilaya_number),String.valueOf(plainte.getWilayaNumber()))));
        txtCommune.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_commune),plainte.getCommuneName())));
        txtLieuExact.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_lieu_exact),plainte.getLieuExact())));
        txtNom.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_nom),plainte.getNom())));
        txtPrenom.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_prenom),plainte.getPrenom())));
        txtDateNaissance.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_date_naissane),plainte.getDateNaissance())));
        txtEmail.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_email),plainte.getEmail())));
        txtAdresse.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_adresse),plainte.getAdresse())));
        txtPhone.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_telephone),plainte.getTelephone())));
        txtNatureDesFaits.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_nature_faits),plainte.getNatureDesFaits())));
        txtDateFait.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_date_fait),plainte.getDateDesFaits())));
        txtDetailFait.setText(HtmlUtils.fromHtml(String.format(getString(R.string.preview_detail_fait),plainte.getDetailDesFait())));
    }

    /**
     * Each edit icon forwards its click to the matching EditListener callback. What follows is
     * decided by the host.
     */
    @OnClick(R.id.iconEditLieuFait)
    void handleEditLieuFait(){
        mListener.onClickEditLieuFait();
    }

    @OnClick(R.id.iconEditNatureFait)
    void handleEditNatureFait(){
        mListener.onClickEditNatureFait();
    }

    @OnClick(R.id.iconEditIdentite)
    void handleEditIdentite(){
        mListener.onClickEditIdentite();
    }

    /**
     * GONE also removes the card's space from the layout. It needs the bound views, so it works
     * only after onCreateView.
     */
    public void hideCardIdentite(){
        cardIdentite.setVisibility(View.GONE);
    }

    /**
     * Nothing to save here, since this slide only displays data.
     */
    @Override
    public void onSlideDeselected() {
    }

    @BindView(R.id.txtWilayaNumber)
    TextView txtWilayaNumber;

    @BindView(R.id.txtCommune)
    TextView txtCommune;

    @BindView(R.id.txtLieuExact)
    TextView txtLieuExact;

    @BindView(R.id.txtNom)
    TextView txtNom;

    @BindView(R.id.txtPrenom)
    TextView txtPrenom;

    @BindView(R.id.txtDateNaissance)
    TextView txtDateNaissance;

    @BindView(R.id.txtAdresse)
    TextView txtAdresse;

    @BindView(R.id.txtEmail)
    TextView txtEmail;

    @BindView(R.id.txtPhone)
    TextView txtPhone;

    @BindView(R.id.txtNatureDesFaits)
    TextView txtNatureDesFaits;

    @BindView(R.id.txtDateFait)
    TextView txtDateFait;

    @BindView(R.id.txtDetailsFait)
    TextView txtDetailFait;

    @BindView(R.id.card_identite)
    CardView cardIdentite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_preview, container, false);
        ButterKnife.bind(this, layout);

        // Throws ClassCastException unless the host activity implements EditListener, so every
        // host of this slide must implement it.
        mListener = (EditListener) getActivity();

        return layout;
    }
}
