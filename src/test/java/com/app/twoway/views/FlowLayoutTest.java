/*
 * Measures and lays out a FlowLayout holding three fixed-size children in a 300 px width. Children
 * must fill a row left to right and wrap to a new row when the next one would not fit.
 */
package com.app.twoway.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsChildrenIntoRows() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context);
        for (int i = 0; i < 3; i++) {
            View chip = new View(context);
            chip.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
            layout.addView(chip);
        }

        // Two 120 px chips and the gap between them fit in 300 px; the third starts a new row.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout receives exactly the height that measure computed for the two rows.
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        View first = layout.getChildAt(0);
        View second = layout.getChildAt(1);
        View third = layout.getChildAt(2);
        assertEquals(0, first.getTop());
        assertEquals(0, second.getTop());
        // Requiring only at-or-past the first child's right edge leaves room for any gap.
        assertTrue(second.getLeft() >= first.getRight());
        assertEquals(0, third.getLeft());
        assertTrue(third.getTop() >= first.getBottom());
        // The measured height ends at the last row's bottom, with nothing added below.
        assertEquals(third.getBottom(), layout.getMeasuredHeight());
    }
}
