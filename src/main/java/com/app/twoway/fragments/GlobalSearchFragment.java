/*
 * Shows a screen titled Global Search that only inflates its layout and sets up the toolbar; it
 * has no list, data loading or request handling of its own.
 */
package com.app.twoway.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.app.twoway.R;

public class GlobalSearchFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_global_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        // The title is a fixed English string rather than a string resource.
        setTitle("Global Search");
    }

    @Override
    public void updatedFragment(String title) {

    }
}
