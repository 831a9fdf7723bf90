/*
 * Shows the add screen: the layout is inflated after restartApp asks the host activity to restart.
 * Once the activity exists, the toolbar is installed and titled; initToolbar needs the inflated
 * view, which is present by onActivityCreated.
 */
package com.app.twoway.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.app.twoway.R;

public class AddFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_add, container, false);
    }

    @Override
    public void updatedFragment(String response) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle("Add");
    }
}
