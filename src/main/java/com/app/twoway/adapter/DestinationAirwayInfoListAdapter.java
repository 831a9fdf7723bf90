/*
 * Lists a destination's contact entries and acts on a tap. Email entries open mail, phone entries
 * start a call through the hosting DestinationDetailsActivity, and all other types open the value
 * as a web link. Rows are recycled through ViewHolder, which also handles the clicks. Each bind
 * stores the row's current position on the view, so the handler reads the entry now shown.
 */
package com.app.twoway.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.DestinationDetailsActivity;
import com.app.twoway.object.DestinationJsonModel.DestinationContactObj;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;

public class DestinationAirwayInfoListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<DestinationContactObj> mListData;
    LayoutInflater mLayoutInflater;

    public DestinationAirwayInfoListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListData = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy. It must not be null, since getCount reads its size.
     */
    public void onDataChanged(ArrayList<DestinationContactObj> data) {
        mListData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_destination_detail, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        DestinationContactObj contactObj = mListData.get(position);
        // An empty title hides the title view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(contactObj.contact_title)) {
            mViewHolder.title.setVisibility(View.GONE);
        } else {
            mViewHolder.title.setVisibility(View.VISIBLE);
            mViewHolder.title.setText(contactObj.contact_title);
        }
        mViewHolder.description.setText(!(TextUtils
                .isEmpty(contactObj.contact_value)) ? contactObj.contact_value
                : "");
        mViewHolder.imageView.setVisibility(View.VISIBLE);
        // contact_type must be non-null here. Only email and phone get an icon; any other type
        // hides the image.
        if (contactObj.contact_type.equalsIgnoreCase("email")) {
            mViewHolder.imageView.setImageResource(R.drawable.ic_envelope);
        } else if (contactObj.contact_type.equalsIgnoreCase("phone")) {
            mViewHolder.imageView.setImageResource(R.drawable.ic_telephone);
        } else {
            mViewHolder.imageView.setVisibility(View.GONE);
        }
        // row position, read back by the click handler
        convertView.setTag(convertView.getId(), position);
        return convertView;
    }

    /**
     * Created once per inflated row, so it stays that row's click listener while the row is
     * recycled for other positions.
     */
    public class ViewHolder implements View.OnClickListener {
        TextView title, description;
        ImageView imageView;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.description);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored by the last getView call for this row, so a recycled row
            // maps to its current entry.
            int position = (Integer) v.getTag(v.getId());
            DestinationContactObj contactObj = mListData.get(position);
            if (contactObj.contact_type.equalsIgnoreCase("email")) {
                UtilityFunctions.sendMail(mContext, contactObj.contact_value, "");
            } else if (contactObj.contact_type.equalsIgnoreCase("phone")) {
                // An empty number is skipped. Calling needs the context to be a
                // DestinationDetailsActivity.
                if (!TextUtils.isEmpty(contactObj.contact_value)) {
                    ((DestinationDetailsActivity) mContext).makeCallFunc(contactObj.contact_value);
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(contactObj.contact_value)) {
                        String url;
                        if (contactObj.contact_value.contains("http://") == false
                                && contactObj.contact_value.contains("https://") == false) {
                            url = "http://" + contactObj.contact_value;
                        } else {
                            url = contactObj.contact_value;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ((DestinationDetailsActivity) mContext).startActivityForResult(intent, 0);
                    }
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, the error is only printed and the tap has no
                    // other effect.
                    e.printStackTrace();
                }
            }
        }
    }


}
