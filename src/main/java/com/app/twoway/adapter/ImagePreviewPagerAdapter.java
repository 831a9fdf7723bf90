package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.util.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Pager adapter that shows one full-size image per page from a list of image URIs, with a progress
 * bar while each loads.
 */
public class ImagePreviewPagerAdapter extends PagerAdapter implements AppConstant {

    ArrayList<String> mData;    // ArrayList of images
    private Context mContext;
    private LayoutInflater mInflater;
    DisplayImageOptions options;

    public ImagePreviewPagerAdapter (Context context, ArrayList<String> data) {

        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // Black is shown while loading or when the URI is empty; no failure image is set here, so
        // a failed load leaves what was last displayed.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.black)
                .showImageOnLoading(R.color.black)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // inflate the view
        View view = mInflater.inflate(R.layout.layout_image_preview, null);

        // View Holder to hold various views
        final ViewHolder holder = new ViewHolder((ImageView) view.findViewById(R.id.image),
                (ProgressBar) view.findViewById(R.id.progress_bar));
        // The holder is stored on the view but never read back, since each page is inflated fresh
        // and not recycled.
        view.setTag(holder);

        // load the main image
        if (mData.get(position) != null) {
            ImageLoader.getInstance().displayImage(mData.get(position), holder.image, options,
                    new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view1) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view1, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                    // On failure the connectivity check is run with its second argument set to
                    // true; its result is ignored here.
                    NetworkUtil.getConnectivity(mContext, true);
                }

                @Override
                public void onLoadingComplete(String s, View view1, Bitmap bitmap) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view1) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        }

        // The view must be added to the container before returning, because the pager expects
        // instantiateItem to attach the page itself.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        View view = (View) object;
        container.removeView(view);
    }


    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
        // The page view itself is the key object returned by instantiateItem, so identity
        // comparison is enough.
        return v == obj;
    }


    /**
     * View Holder
     */
    private static class ViewHolder {

        final ImageView image;
        final ProgressBar progressBar;

        private ViewHolder (ImageView image, ProgressBar progressBar) {

            this.image = image;
            this.progressBar = progressBar;
        }
    }
}
