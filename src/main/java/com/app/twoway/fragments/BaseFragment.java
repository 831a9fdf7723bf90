/*
 * Base for the app's fragments: it owns a lazily built progress dialog and forwards navigation,
 * toolbar, toast, analytics and alert calls to the hosting BaseActivity. Implementing AppConstant
 * lets subclasses use its constants, such as request URLs and request codes, without
 * qualification. Many helpers first check that the activity is present and is a BaseActivity, and
 * silently do nothing otherwise. The others cast directly and assume such a host. Subclasses must
 * implement updatedFragment.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.data.AppConstant;

public abstract class BaseFragment extends Fragment implements AppConstant {

    /**
     * Each subclass must implement this callback, which takes a type string.
     */
    public abstract void updatedFragment(String type);

    /**
     * Built on first show and set back to null after dismissal, so each later show builds a fresh
     * dialog.
     */
    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void createDialoge() {
        if (getActivity() != null) {
            // Without an activity no dialog is built, and the field keeps its previous value.
            progressDialog = new Dialog(getActivity(), R.style.CustomDialogProgress);
            progressDialog.setContentView(R.layout.dialog_progress);
            // Back presses and outside taps cannot cancel it, so it stays until
            // hidePorogressDialog or onDestroyView dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public View findView(int id) {
        // Returns null before onCreateView has produced a view and after that view is destroyed.
        if (getView() != null)
            return getView().findViewById(id);
        return null;
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            createDialoge();
        }
        progressDialog.show();
    }

    public void hidePorogressDialog() {
        destroyProgressDialog();
    }

    public void destroyProgressDialog() {
        // A dialog that exists but is not showing is kept and reused by the next
        // showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the progress dialog from outliving the fragment's view.
        if (getActivity() != null)
            destroyProgressDialog();
        super.onDestroyView();
    }

    public void showNetworkError() {
        if (getActivity() != null && getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showNetworkError();
    }

    public void switchActivity(Class classReff) {
        // The navigation helpers below share this guard: with no BaseActivity host, the call is
        // dropped without error.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchActivity(classReff);
        }
    }

    public void switchActivityWithData(Class classReff, Bundle data) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchActivityWithData(classReff, data);
        }
    }

    public void switchActivityForResult(Class classReff, int requestCode) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchActivityForResult(classReff, requestCode);
        }
    }

    public void switchActivityForResultWithData(Class classReff, Bundle data, int requestCode) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchActivityForResult(classReff, data, requestCode);
        }
    }

    public void switchActivity(Activity activity, Class classReff, Bundle data) {
        if (getActivity() != null && getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).switchActivityWithData(classReff, data);
    }

    public void initToolbar() {
        // Needs the fragment's view, so call it from onActivityCreated or later. The toolbar's own
        // title is turned off because the layout's title TextView, filled by setTitle, is used
        // instead.
        Toolbar toolBar = getView().findViewById(R.id.app_bar);
        ((BaseActivity) getActivity()).setSupportActionBar(toolBar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setTitle(String title) {
        // Does nothing when the view is gone, so a late title update cannot reach a missing view.
        if (getView() != null)
            ((TextView) getView().findViewById(R.id.title)).setText(title);
    }

    public void hideKeyBoard(Activity activity) {
        ((BaseActivity) activity).hideKeyBoard();
    }

    public float getDeviceWidth(Activity activity) {
        return ((BaseActivity) activity).getDeviceWidth();
    }

    public void showToastShort(String message) {
        ((BaseActivity) getActivity()).showToastShort(message);
    }

    public void showPopUpWindow(int left, int top) {
        ((BaseActivity) getActivity()).initiatePopupWindow(left, top);
    }

    /**
     * Resets Font Size
     */
    public void resetFontSize() {
        ((BaseActivity) getActivity()).resetFontSize();
    }

    public void restartApp() {
        ((BaseActivity) getActivity()).restartActivity();
    }

    public void eventAnalytic(Bundle bundle, String eventName) {
        ((BaseActivity) getActivity()).eventAnalytic(bundle, eventName);
    }

    public void setLogging(Activity activity, String message) {
        ((BaseActivity) activity).setLogging(message);
    }

    public int calculateActionBarHeight(Activity activity) {
        return ((BaseActivity) activity).calculateActionBarHeight();
    }

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener onClickListener,
                                String positiveMessage, String negativeMessage, boolean isPositiveBold) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showAlertDialog(title, message, onClickListener, positiveMessage, negativeMessage,
                    isPositiveBold);
        }
    }
}
