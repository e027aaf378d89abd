/*
 * Shows the final screen of the password reset and returns its result to whoever started the
 * activity. The tn and password received as arguments from ResetNewFragment are kept until the
 * complete button is tapped. They are then put into a result Intent under "tel_no" and "password",
 * and the activity finishes.
 */
package com.obtatec.account.activity;

import amigoui.widget.AmigoButton;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.RepeatClick;

public class ResetCompleteFragment extends Fragment implements View.OnClickListener {
    private AmigoButton mCompleteBtn;
    private String tn;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getArguments must not be null; a missing key leaves its field null, and that null is
        // what goes into the result extras.
        tn = getArguments().getString("tel_no");
        password = getArguments().getString("password");
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;     
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            view = inflater.inflate(R.layout.resetpassword_fragment4, container, false);
        }else{
        	view = inflater.inflate(R.layout.resetpassword_fragment4_l, container, false);
        }
        mCompleteBtn = (AmigoButton) view.findViewById(R.id.complete_btn);
        mCompleteBtn.setOnClickListener(this);
        // Tells the host activity not to ask before exiting and that the reset is complete. The
        // cast means only ResetPasswordActivity can host this fragment.
        ResetPasswordActivity activity = (ResetPasswordActivity) getActivity();
        activity.setNeedShowExitDialog(false);
        activity.setIsResetComplete(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handleChameleonColor();
    }

    private void handleChameleonColor() {
        CommonUtils.setBackgroundColor(this);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored, so setResult and finish run once per tap burst.
        if (RepeatClick.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
        case R.id.complete_btn:
            // The result Intent carries the phone value and new password back so the caller can
            // use them without asking again.
            Intent i = new Intent();
            i.putExtra("tel_no", tn);
            i.putExtra("password", password);
            // result code for a successfully set new password
            getActivity().setResult(1018, i);
            getActivity().finish();
            break;
        }
    }

}
