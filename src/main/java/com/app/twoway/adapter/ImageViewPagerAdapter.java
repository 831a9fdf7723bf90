package com.app.twoway.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.twoway.R;
import com.app.twoway.activity.FullImageActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Imageview page pager adapter
 **/

public class ImageViewPagerAdapter extends PagerAdapter implements AppConstant {

    ArrayList<String> mData;

    private Context mContext;
    private final DisplayImageOptions options;

    /**
     * Instantiates a new Image view pager adapter.
     *
     * @param context the context
     * @param data    the data
     */
    public ImageViewPagerAdapter(Context context, ArrayList<String> data) {

        mData = data;
        mContext = context;
        // Black is used for loading, empty and failed images alike, so a broken URI shows a black
        // page rather than an error image.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.black)
                .showImageForEmptyUri(R.color.black)
                .showImageOnFail(R.color.black)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }


    /**
     * Replaces the list reference rather than copying it, so later changes to the caller's list
     * show through.
     */
    public void onDataChange(ArrayList<String> data) {

        mData = data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

        ImageView image = new ImageView(mContext);
        // The empty string is passed as the base, so each entry in mData is used as the image
        // address as it stands.
        UtilityFunctions.displayImage(image, "", mData.get(position), options);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added with match-parent size because this page is a bare ImageView with no layout to
        // give it dimensions.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, FullImageActivity.class);
                // The whole list and the tapped index are passed so the full-screen viewer can
                // open on the same image and page through the rest.
                intent.putStringArrayListExtra(IMAGE_URL, mData);
                // position is the value captured when the page was created; a later onDataChange
                // that reorders data does not update it.
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return image;
    }


    @Override
    public void destroyItem (@NonNull ViewGroup container, int position, @NonNull Object object) {

        View view = (View) object;
        container.removeView(view);
    }


    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
        return v == obj;
    }

}
