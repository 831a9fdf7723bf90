/*
 * Shows the app information menu and routes each row tap. Three rows open the info activity with a
 * numeric type, one opens settings for a result, and logout asks for confirmation before sending a
 * logout request. The fragment is its own request listener, so the progress dialog appears when
 * the request starts. Once the logout request completes, local data is cleared, the user is
 * unregistered through the host activity, and the login screen starts in a fresh task.
 */
package com.app.twoway.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.twoway.R;
import com.app.twoway.activity.AppInfoActivity;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.activity.SettingsActivity;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;

public class AppInfoFragment extends BaseFragment implements View.OnClickListener, AppRequest {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_app_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All five rows share this fragment's single onClick, which tells them apart by view id.
        view.findViewById(R.id.txtview_whats_new).setOnClickListener(this);
        view.findViewById(R.id.txtview_disclaimer).setOnClickListener(this);
        view.findViewById(R.id.txtview_about_2way).setOnClickListener(this);
        view.findViewById(R.id.txtview_settings).setOnClickListener(this);
        view.findViewById(R.id.txtview_logout).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.version)).setText("3.1");
        ((TextView) view.findViewById(R.id.build_number)).setText("(Build 59)");
        // The build number text is set but then hidden, so only the version label is visible.
        view.findViewById(R.id.build_number).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        String titleName = NavListStringData.getInstance(getActivity()).getAppInfoString();
        // Falls back to the built-in string when the stored nav-list label is null or empty.
        setTitle(TextUtils.isEmpty(titleName) ? getString(R.string.app_information) : titleName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // What's New
            case R.id.txtview_whats_new:
                // Types 1, 2 and 3 reach AppInfoActivity under the info_type key;
                // startAppInfoActivity builds that bundle.
                startAppInfoActivity(1);
                break;

            // Disclaimer
            case R.id.txtview_disclaimer:
                startAppInfoActivity(2);
                break;

            // About 2Way
            case R.id.txtview_about_2way:
                startAppInfoActivity(3);
                break;

            // Settings
            case R.id.txtview_settings:
                // REQUEST_CODE_ACTIVITY comes from AppConstant through BaseFragment and is used as
                // the request code.
                switchActivityForResult(SettingsActivity.class, REQUEST_CODE_ACTIVITY);
                break;

            // Logout
            case R.id.txtview_logout:
                ((BaseActivity) getActivity()).showAlertMessage(getString(R.string.are_u_sure),
                        getString(R.string.you_are_about_to_logout), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The logout request is sent only when the connectivity check
                                // passes; its callbacks come back to this fragment.
                                if (NetworkUtil.getConnectivity(getActivity(), true))
                                    RequestApi.getInstance().logout(AppInfoFragment.this, getActivity());
                            }
                        }, getString(R.string.logout), getString(R.string.cancle), false);
                break;
        }
    }

    /**
     * @param appInfoType (Contain int value of app information type)
     */
    private void startAppInfoActivity(int appInfoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("info_type", appInfoType);
        switchActivity(getActivity(), AppInfoActivity.class, bundle);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {

        // Only the logout tag is handled; any other completed request leaves the progress dialog
        // as it is.
        if (task.getTag().toString().equals(LOGOUT_URL)) {
            // The fragment may be detached by the time the response arrives, and without the
            // activity none of the casts, the intent or finish below could run.
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).clearDatabase(true);
            ((BaseActivity) getActivity()).unregisterUserForIntercom();
            hidePorogressDialog();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the existing back stack, so pressing back
            // on the login screen cannot return to the signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // A failure only hides the dialog, and the user stays on this screen.
        hidePorogressDialog();
    }

    @Override
    public void updatedFragment(String response) {

    }
}
