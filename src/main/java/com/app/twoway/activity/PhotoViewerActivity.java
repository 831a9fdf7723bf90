/*
 * Shows one image full screen: the "profilePhoto" value from the "data" bundle extra is passed to
 * the Universal Image Loader singleton to be loaded into the image view.
 */
package com.app.twoway.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoViewerActivity extends BaseActivity implements AppConstant {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_photo_viewer);

        Bundle bundle = getIntent().getBundleExtra("data");
        // Without a "data" bundle the layout still appears, but no image is requested.
        if (bundle != null) {
            String profilePhoto = bundle.getString("profilePhoto");

            ImageView imageView = (ImageView) findViewById(R.id.image_view);
            ImageLoader.getInstance().displayImage(profilePhoto, imageView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
