/*
 * Terms slide whose Next is blocked until its checkbox is ticked. The text shown depends on which
 * activity hosts it.
 */
package dz.mdn.ppgn.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.ISlidePolicy;

import dz.mdn.ppgn.R;
import dz.mdn.ppgn.activities.ActivityRenseignements;

public class FragmentCondition extends Fragment implements ISlidePolicy {
    @BindView(R.id.checkbox_condition)
    CheckBox chxCondition;
    @BindView(R.id.txtCondition)
    TextView txtCondition;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_condition, container, false);
        ButterKnife.bind(this,layout);
        // ActivityRenseignements gets its own terms text, and any other host gets the
        // pre-complaint text.
        if(getActivity() instanceof ActivityRenseignements){
            txtCondition.setText(getString(R.string.condition_renseignement));
        }else{
            txtCondition.setText(getString(R.string.condition_preplainte));
        }
        return layout;
    }

    @Override
    public boolean isPolicyRespected() {
        // AppIntro asks this before advancing, so an unticked box blocks the move and triggers the
        // toast below.
        return chxCondition.isChecked();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getContext(),getString(R.string.verifier_condition_utilisation),Toast.LENGTH_LONG).show();
    }
}
