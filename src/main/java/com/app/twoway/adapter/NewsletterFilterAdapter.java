/*
 * Shows newsletter labels as a selectable list, each row with its name, a tinted colour dot and a
 * check mark when selected. The list passed to the constructor is kept by reference and sorted in
 * place with LabelNameComparator; tapping a row flips that entry's isSelected and redraws just
 * that row, and getFilterList hands back the same list so the caller can read the choices.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.SortedIcelandicCharacter;
import com.app.twoway.views.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NewsletterFilterAdapter extends RecyclerView.Adapter<NewsletterFilterAdapter.ViewHolder> {

    private ArrayList<NewsLettersJsonModel.FilterNewsletter> filterList;
    private Context mContext;

    public NewsletterFilterAdapter(Context mContext, ArrayList<NewsLettersJsonModel.FilterNewsletter> newsletterFilterList) {
        this.mContext = mContext;
        this.filterList = newsletterFilterList;
        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(filterList, LabelNameComparator);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_newsletter_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (filterList != null) {
            String labelName = filterList.get(position).label_name;
            // The placeholder label from dummy_name_newsletter, matched case-insensitively, is
            // shown as the single newsletter string.
            if (mContext.getResources().getString(R.string.dummy_name_newsletter).equalsIgnoreCase(labelName)) {
                holder.label.setText(mContext.getResources().getString(R.string.newsletter_single));
            } else {
                holder.label.setText(labelName);
            }
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // rows sharing the same background resource.
            Drawable drawable = holder.dummyColor.getBackground().mutate();
            drawable.setTint(Color.parseColor(filterList.get(position).color_code));
            holder.dummyColor.setBackground(drawable);
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when selection toggles.
            holder.isSelectedView.setVisibility(filterList.get(position).isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (filterList != null) {
            return filterList.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView dummyColor;
        TextView label;
        ImageView isSelectedView;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            dummyColor = itemView.findViewById(R.id.dummy_color);
            label = itemView.findViewById(R.id.label_name);
            isSelectedView = itemView.findViewById(R.id.label_selected);
            layout = itemView.findViewById(R.id.parent_layout);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View data) {
            switch (data.getId()) {
                case R.id.parent_layout: {
                    // NO_POSITION occurs while the adapter is updating layout, so such a tap is
                    // ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (filterList != null) {
                        filterList.get(getAdapterPosition()).isSelected = !filterList.get(getAdapterPosition()).isSelected;
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Null entries compare as equal to anything; a null label_name is replaced by a single space
     * on the object itself before comparing, and both names are upper-cased so case is ignored.
     */
    public static Comparator<NewsLettersJsonModel.FilterNewsletter> LabelNameComparator = new Comparator<NewsLettersJsonModel.FilterNewsletter>() {
        @Override
        public int compare(final NewsLettersJsonModel.FilterNewsletter s1, final NewsLettersJsonModel.FilterNewsletter s2) {
            if(s1 == null || s2 == null){
                return 0;
            }
            if (s1.label_name == null) {
                s1.label_name = " ";
            }
            if (s2.label_name == null) {
                s2.label_name = " ";
            }
            String num1 = s1.label_name;
            String num2 = s2.label_name;

            String s = num1.toUpperCase();
            String j = num2.toUpperCase();
            return compareName(s, j);
        }

        // Orders by the Icelandic alphabet where both characters are known, else by char value
        private int compareName(String o1, String o2) {
            final HashMap<Character, Integer> hashMap = SortedIcelandicCharacter.getHashMap();

            // Only the common prefix is compared char by char. Where one name is a prefix of the
            // other, such as "AB" and "ABC", the shorter one sorts first.
            int lim = Math.min(o1.length(), o2.length());
            int k = 0;
            while (k < lim) {
                Integer c1 = hashMap.get(o1.charAt(k));
                Integer c2 = hashMap.get(o2.charAt(k));
                // Ranks from the map are used only when both characters are in it; if either is
                // missing, the raw char codes decide that position.
                if (c1 != null && c2 != null) {
                    if (c1 < c2)
                        return -1;
                    else if (c1 > c2)
                        return 1;
                } else {
                    if (o1.charAt(k) < o2.charAt(k))
                        return -1;
                    else if (o1.charAt(k) > o2.charAt(k))
                        return 1;
                }
                k++;
            }

            // Reached only when the common prefix matches, so the result is zero just for equal
            // lengths and otherwise the length difference, not limited to -1 or 1.
            return o1.length() - o2.length();
        }
    };

    public ArrayList<NewsLettersJsonModel.FilterNewsletter> getFilterList() {
        return filterList;
    }
}
