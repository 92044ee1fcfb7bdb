/*
 * Lets the user pick a gender and upload it. bindViews wires every button to one shared
 * GenderClickListener and preselects the stored gender. Finish runs saveGender, whose
 * GenderUpdateThread posts a success or error runnable to the main handler. The activity back
 * listener set in onCreateView is cleared whenever the page switches back to login info.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class GenderSelectFragment extends UserBaseFragment {
    private TextView titleView;
    private ImageButton backButton;
    private Button finishButton;
    /**
     * These fields are package-visible so the click listener can toggle their selected state.
     */
    ImageButton boyButton, girlButton;
    //性别：0 未选，1 男，2 女
    int gender = 0;


    /**
     * Registered with the activity in onCreateView so that hardware back leaves this page.
     */
    private UserCentreActivity.BackListener activityCallback = new GenderFragmentCallback(this);

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userinfo_info_sex, null);
        ((UserCentreActivity) getActivity()).setBackListener(activityCallback);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    private void bindViews() {

        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) rootView.findViewById(R.id.tv_page_title);
        titleView.setText("选择性别");
        DialogUtils.styleText(titleView);

        finishButton = (Button) rootView.findViewById(R.id.btn_finish);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(clickListener);
        DialogUtils.styleText(finishButton);


        boyButton = (ImageButton) rootView.findViewById(R.id.btn_boy);
        boyButton.setOnClickListener(clickListener);
        girlButton = (ImageButton) rootView.findViewById(R.id.btn_gril);
        girlButton.setOnClickListener(clickListener);

        // Preselects from the stored gender string "1" or "2"; any other value leaves both buttons
        // unselected. The gender field stays 0 here, so finish still asks for a choice until a
        // button is tapped.
        if (user.getUser_gender() != null) {
            if (user.getUser_gender().equals("1")) {
                boyButton.setSelected(true);
            } else if (user.getUser_gender().equals("2")) {
                girlButton.setSelected(true);
            }
        }

    }


    public void loadUser() {
        user = userManager.getCurrentUser();
    }


    /**
     * Field initialisers run at construction, so the listener already exists when bindViews
     * attaches it.
     */
    View.OnClickListener clickListener = new GenderClickListener(this);


    /**
     * Keeps the network call off the caller's thread. Results come back as runnables posted to
     * DialogUtils.handler.
     */
    final void saveGender() {
        new GenderUpdateThread(this).start();
    }


    void returnResult(boolean isBackEvent) {
        if (switchListener != null) {
            switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);
            ((UserCentreActivity) getActivity()).setBackListener(null);
        }
    }
}
