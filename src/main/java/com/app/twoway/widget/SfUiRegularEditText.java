/*
 * An EditText that applies the app's regular typeface from every constructor, so a field inflated
 * from a layout and one built in code look alike; the face comes from TwoWayApp.getApp().
 */
package com.app.twoway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.twoway.TwoWayApp;

public class SfUiRegularEditText extends EditText {
    public SfUiRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SfUiRegularEditText(Context context) {
        super(context);
        init();
    }

    public SfUiRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(TwoWayApp.getApp().getmSfUiTextRegularTypeFace());
    }
}
