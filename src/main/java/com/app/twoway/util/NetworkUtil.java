package com.app.twoway.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.object.ErrorJsonModel;

/**
 * <div>Description: Checking <b>Network Availability</b> and
 * <b>Error Messages</b> from JSON Model.</div>
 */
public class NetworkUtil {

    /**
     * This method will check the internet connectivity
     *
     * @param ctx       Context
     * @param showError Boolean
     */
    public static boolean getConnectivity(Context ctx, boolean showError) {

        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo[] = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            // Showing the error casts the context to BaseActivity, so showError must be false for
            // any other Context.
            if (showError) {
                ((BaseActivity) ctx).showNetworkError();
            }
        }
        return false;
    }

    /**
     * This method will check and display the server returned error
     *
     * @param context   {@link Context}
     * @param response  {@link ErrorJsonModel.ErrorResponse}
     * @param showError passed on to the alert dialog
     * @return true if there is an error return and display it
     */
    public static boolean hasResponseError(Activity context, ErrorJsonModel.ErrorResponse response, boolean showError) {
        if (response != null) {
            if (response.errors != null && response.errors.size() > 0) {
                String errorMessage = response.errors.get(0).message;
                if (!TextUtils.isEmpty(errorMessage)) {
                    ((BaseActivity) context).showAlertDialog(errorMessage, true, showError);
                    return true;
                }
            }
            // The data message counts only when status is false. With a non-empty data status the
            // alert's flag is false exactly when that status equals the "failed" string. Without a
            // data status a short toast is shown instead of a dialog.
            if (!response.status && response.data != null && !TextUtils.isEmpty(response.data.message)) {
                if (!TextUtils.isEmpty(response.data.status))
                    ((BaseActivity) context).showAlertDialog(response.data.message, !response.data.status.equals(context.getString(R.string.failed)), showError);
                else
                    ((BaseActivity) context).showToastShort(response.data.message);
                return true;
            }
        }
        return false;
    }

}
