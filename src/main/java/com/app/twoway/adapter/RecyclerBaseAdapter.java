/*
 * Base RecyclerView adapter for subclasses to extend: as written it reports no items and binds
 * nothing, and each new holder wraps whatever getAdapterView returns, which is null unless
 * overridden. updateView redraws one row through notifyItemChanged.
 */
package com.app.twoway.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.listener.BaseAdapterListener;

public class RecyclerBaseAdapter extends RecyclerView.Adapter<BaseViewHolder> implements BaseAdapterListener {
    @Override
    public int getItemCount() {
        return 0;
    }

    public View getAdapterView() {
        //overridden to set adapter view
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(getAdapterView());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    }

    @Override
    public void updateView(int position) {
        notifyItemChanged(position);
    }
}
