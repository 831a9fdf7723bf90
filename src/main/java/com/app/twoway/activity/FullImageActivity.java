/*
 * Shows a full-screen, swipeable pager of the image URLs passed in the IMAGE_URL extra. It opens
 * at the optional "position" extra, which defaults to 0. The done button acts like Back.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;

import com.app.twoway.R;
import com.app.twoway.adapter.ImagePreviewPagerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.widget.HackyViewPager;

import java.util.ArrayList;

public class FullImageActivity extends BaseActivity implements AppConstant  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_full_image);

        ArrayList<String> uri = getIntent().getStringArrayListExtra(IMAGE_URL);
        int pos = 0;
        if(getIntent().hasExtra("position")){
            // The getIntExtra default of 0 matches the initial value, so a missing extra and an
            // explicit 0 both open on the first image.
            pos = getIntent().getIntExtra("position",0);
        }
        HackyViewPager img =  (HackyViewPager) findViewById(R.id.image);
        img.setAdapter(new ImagePreviewPagerAdapter(this,uri));
        img.setCurrentItem(pos);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
