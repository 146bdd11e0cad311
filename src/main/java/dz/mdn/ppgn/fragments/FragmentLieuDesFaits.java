/*
 * Collects where the reported facts happened on one slide of a multi-step form: a wilaya chosen by
 * spinner position, a commune, and a free-text exact place. Choosing a wilaya above position 0
 * starts CommuneTask. It posts the wilaya number and the session cookie to the API in the
 * background, pulls commune names out of the XML reply, and fills the commune spinner. Position 0
 * hides the commune and place fields instead. Validation requires a wilaya and an exact place.
 * Leaving the slide copies the three values into the host activity's Plainte.
 */
package dz.mdn.ppgn.fragments;

import android.graphics.Rect;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.paolorotolo.appintro.ISlidePolicy;
import com.github.paolorotolo.appintro.ISlideSelectionListener;

import dz.mdn.ppgn.Constants;
import dz.mdn.ppgn.R;
import dz.mdn.ppgn.Session;
import dz.mdn.ppgn.activities.ActivityPrePlainte;
import dz.mdn.ppgn.activities.ActivityRenseignements;
import dz.mdn.ppgn.helpers.XmlHelper;
import dz.mdn.ppgn.models.Plainte;

import hugo.weaving.DebugLog;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentLieuDesFaits extends Fragment implements ISlideSelectionListener, ISlidePolicy {

    private static final String TAG = FragmentLieuDesFaits.class.getSimpleName();

    @BindView(R.id.spinnerCommune)
    Spinner spinnerCommune;
    @BindView(R.id.spinnerWilaya)
    Spinner spinnerWilaya;
    @BindView(R.id.editLieuExact)
    EditText editLieuExact;

    @BindView(R.id.textCommune)
    TextView txtCommune;
    @BindView(R.id.textLieuExacte)
    TextView txtLieuExact;

    @BindView(R.id.fabNext)
    FloatingActionButton fabNext;

    @BindView(R.id.viewScroll)
    View scrollView;
    @BindView(R.id.progressBar2)
    ProgressBar progressBar;


    private TypeError error;

    private View mLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private Session session;

    /**
     * Holds the wilaya spinner position. 0 means no wilaya is chosen, and getCommunes sends this
     * value to the server as the wilaya argument.
     */
    private int wilayaNumber;

    @Override
    @DebugLog
    public boolean isPolicyRespected() {

        boolean isPolicyRespected = true;

        error = TypeError.NONE;

        // wilayaNumber 0, the first spinner entry, fails this check. The commune is not checked,
        // so an empty commune list still passes.
        if (getWilayaNumber().equals("0")) {
            isPolicyRespected = false;
            error = TypeError.WILAYA;
        } else if (TextUtils.isEmpty(getLieuExact())) {
            isPolicyRespected = false;
            error = TypeError.LIEU_EXACT;
        }

        return isPolicyRespected;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        switch (error) {
            case WILAYA:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_wilaya)
                        , Toast.LENGTH_LONG).show();
                break;

            case LIEU_EXACT:
                Toast.makeText(getContext()
                        , getString(R.string.verifie_lieu_exact)
                        , Toast.LENGTH_LONG).show();
                break;

            // NONE shows no message here.
            default:
                break;
        }

        error = TypeError.NONE;
    }

    @Override
    public void onSlideSelected() {
        Log.d(TAG, "onSlideSelected");

        Plainte plainte = null;

        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }
    }


    @Override
    public void onSlideDeselected() {
        Log.d(TAG, "onSlideDeselected");
        Plainte plainte = null;

        if (getActivity() instanceof ActivityPrePlainte) {
            plainte = ((ActivityPrePlainte) getActivity()).plainte;
        } else if (getActivity() instanceof ActivityRenseignements) {
            plainte = ((ActivityRenseignements) getActivity()).plainte;
        }

        // The wilaya goes through its string form and back to an int. The commune can be null when
        // the commune spinner has no selected item.
        plainte.setWilayaNumber(Integer.valueOf(getWilayaNumber()));
        plainte.setLieuExact(getLieuExact());
        plainte.setCommuneName(getCommune());
    }

    @OnClick(R.id.fabNext)
    public void doneAction() {
        if (getActivity() instanceof ActivityPrePlainte) {
            ((ActivityPrePlainte) getActivity()).nextAction();
        } else if (getActivity() instanceof ActivityRenseignements) {
            ((ActivityRenseignements) getActivity()).nextAction();

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.fragment_lieu_faits, container, false);

        ButterKnife.bind(this, mLayout);

        // The session comes from the host activity so the request can reuse its cookie. Any host
        // that is not ActivityRenseignements is cast to ActivityPrePlainte.
        if (getActivity() instanceof ActivityRenseignements) {
            session = ((ActivityRenseignements) getActivity()).getSession();
        } else {
            session = ((ActivityPrePlainte) getActivity()).getSession();
        }

        // Focus on the exact-place field shows or hides the next button as the keyboard opens and
        // closes. Each change replaces the previous layout listener.
        editLieuExact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {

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

                        // The same 15% rule applies: a root height of 1000 with r.bottom at 900
                        // gives 100, which is under 150, so the keyboard counts as closed.
                        if (keypadHeight > screenHeight * 0.15) {

                            // keyboard is opened
                            if (hasFocus) {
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

        spinnerWilaya.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored before the task starts because getCommunes reads this
                // field from the background thread.
                FragmentLieuDesFaits.this.wilayaNumber = i;
                if (i > 0) {
                    // Each selection above 0 starts a new task. Nothing cancels an earlier one, so
                    // results are applied in the order the tasks finish.
                    new CommuneTask().execute();
                } else {
                    // Going back to position 0 hides the commune and place fields. The spinner
                    // keeps its old adapter.
                    spinnerCommune.setVisibility(View.GONE);
                    txtCommune.setVisibility(View.GONE);
                    txtLieuExact.setVisibility(View.GONE);
                    editLieuExact.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return mLayout;
    }

    public String getWilayaNumber() {
        return String.valueOf(wilayaNumber);
    }

    public String getCommune() {

        // Returns null when the view is not bound or the spinner has no selection, for example
        // before communes load.
        if(spinnerCommune != null && spinnerCommune.getSelectedItem() != null) {
            return spinnerCommune.getSelectedItem().toString();
        } else {
            return null;
        }
    }

    public String getLieuExact() {
        return editLieuExact.getText().toString().trim();
    }

    public String getCommunes() {
        try {
            // POSTs the show-commune action with the wilaya number as its argument. It sends the
            // session's PHPSESSID as a cookie and validates TLS certificates. Any network error
            // ends in the catch block.
            Connection.Response communeRequest = Jsoup.connect(Constants.API_URL)
                    .method(Connection.Method.POST)
                    .validateTLSCertificates(true)
                    .data(Constants.KEY_XAJAX, Constants.ACTION_SHOW_COMMUNE)
                    .data(Constants.KEY_XAJAXARGS, String.valueOf(wilayaNumber))
                    .cookie(Constants.PHPSESSID_KEY, session.getValue(Constants.PHPSESSID_KEY))
                    .timeout(Constants.TIMEOUT)
                    .execute();

            String xml = communeRequest.body();


            Document doc = XmlHelper.loadXMLFromString(xml);
            doc.getDocumentElement().normalize();

            // Only the first element node among the cmd elements is used. The method returns from
            // inside the loop.
            NodeList nList = doc.getElementsByTagName("cmd");

            for (int i = 0; i < nList.getLength(); i++) {

                Node nNode = nList.item(i);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;

                    // Strips the select opening tag and option tags, leaving lines that each still
                    // contain the value attribute followed by "\">" and the commune name.
                    String xmlCommune = XmlHelper.getCharacterDataFromElement(eElement)
                            .replaceAll("<select id=\"commune\">", "")
                            .replaceAll("</option><option value=\" ", "")
                            .replaceAll("<option value=\" ", "")
                            .replaceAll("</option>", "");

                    // Everything from "</select>" on is cut off. If that tag is absent, indexOf
                    // gives -1, substring throws, and the catch turns it into a null result.
                    return xmlCommune.substring(0, xmlCommune.indexOf("</select>"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // null means the request failed, the parsing failed, or the reply had no cmd element.
        // CommuneTask treats that as "no communes".
        return null;
    }

    public enum TypeError {
        WILAYA, LIEU_EXACT, NONE
    }

    /**
     * Swaps the form for a progress bar while the communes load. On null, the NPE is caught and
     * the form comes back without communes.
     */
    private class CommuneTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The form is hidden behind the progress bar until onPostExecute or its catch block
            // restores it.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return FragmentLieuDesFaits.this.getCommunes();
        }


        @Override
        protected void onPostExecute(String result) {


            String[] communes;
            try {
                // Lines are split on the device's line separator, so the reply must use the same
                // line ending for the names to come out one per entry.
                String[] lines = result.split(System.getProperty("line.separator"));

                communes = new String[lines.length];
                for (int i = 0; i < lines.length; i++) {

                    // Each name is the text after the last "\">", so a line "x\">Name" yields
                    // "Name". With no such marker, lastIndexOf gives -1 and the substring starts
                    // at index 1.
                    String commune = lines[i].substring(lines[i].lastIndexOf("\">") + 2).trim();
                    communes[i] = commune;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                return;
            }


            // A null context means the fragment has been detached, and the spinner is left
            // untouched.
            if(FragmentLieuDesFaits.this.getContext() != null) {

                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(FragmentLieuDesFaits.this.getContext()
                                , android.R.layout.simple_spinner_item, communes);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinnerCommune.setAdapter(adapter);
                spinnerCommune.setVisibility(View.VISIBLE);
                txtCommune.setVisibility(View.VISIBLE);
                txtLieuExact.setVisibility(View.VISIBLE);
                editLieuExact.setVisibility(View.VISIBLE);


                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }
}
