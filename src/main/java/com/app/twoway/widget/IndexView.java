/*
 * A vertical strip of index labels that jumps a sticky-header contact list to the entry under the
 * finger. Either init, for single characters, or initView, for year strings, adds one equal-height
 * TextView per entry and installs a touch listener. The touch Y picks an entry, a linear scan of
 * the adapter finds the first matching contact, the list jumps there, and a separate indicator
 * TextView shows the entry and fades out. Each call adds labels without removing earlier ones, and
 * the last call's listener wins.
 */
package com.app.twoway.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.app.twoway.R;
import com.app.twoway.adapter.MembersAdapter;
import com.app.twoway.object.ContactsJsonModel;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * <h1>IndexView</h1>
 * <p>IndexView shows all the index like the numbers and the alphabets </p>
 **/

public class IndexView extends LinearLayout {
  private int mIndexTextSize = 14;
  /**
   * Chooses the field the character lookup compares: display_name when true, last_name otherwise.
   */
  boolean isFirstNameSorting;

  public IndexView(Context context) {
    super(context);
  }

  public IndexView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public IndexView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The order of listData sets the labels top to bottom and the touch mapping. The same list
   * object is read on every touch, so changing it later shifts the mapping but not the labels.
   */
  public void init(final StickyListHeadersListView pullToRefreshStickyList, final MembersAdapter listAdapter,
      final TextView alphabetIndication, final ArrayList<Character> listData, boolean isFirstNameSorting) {
    this.isFirstNameSorting = isFirstNameSorting;
    setOrientation(LinearLayout.VERTICAL);

    for (int i = 0; i < listData.size(); i++) {
      addTextViewForAlphabets(listData.get(i));
    }

    // A single animation is shared by all touches. Alpha runs from 1 to 0 over 1500 ms, and
    // fillAfter keeps the indicator transparent afterwards until the next touch restarts it.
    final Animation animation = new AlphaAnimation(1f, 0f);
    animation.setDuration(1500);
    animation.setFillAfter(true);
    setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        // Only down and move are handled, returning true so the rest of the gesture keeps
        // arriving. Other actions return false.
        switch (action) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            float indexViewYPos = event.getY();
            // Scales the touch Y by the entry count over the view height and truncates toward
            // zero. With 26 entries, height 520 and y 130, (130*26+1)/520 is about 6.5, giving
            // index 6. A slightly negative y also truncates to 0.
            int position = (int) ((indexViewYPos * listData.size() + 1) / v.getHeight());

            if (position >= 0 && position < listData.size()) {
              final char indexLetter = listData.get(position);
              int scrollPosition = searchPosition(listAdapter, indexLetter);
              // If no contact matches, the list stays where it is, but the indicator still shows
              // the entry.
              if (scrollPosition != -1) {
                pullToRefreshStickyList.setSelection(scrollPosition);
              }
              alphabetIndication.setText(String.valueOf(indexLetter));
              if (alphabetIndication.getVisibility() == GONE) {
                alphabetIndication.setVisibility(VISIBLE);
              }

              alphabetIndication.startAnimation(animation);
            } else {
              pullToRefreshStickyList.setSelection(0);
            }
            return true;
        }
        return false;
      }
    });
  }

  private void addTextView(Character character) {
    TextView textView = new TextView(getContext());
    textView.setText(String.valueOf(character));
    textView.setTextColor(getContext().getResources().getColor(R.color.blue));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIndexTextSize);
    textView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    layoutParams.weight = 1f;
    addView(textView, layoutParams);
  }

  private void addTextViewForAlphabets(Character character) {
    String itemName = String.valueOf(character);
    addTextViewForIndexView(itemName);
  }

  private void addTextViewForIndexView(String title) {
    TextView textView = new TextView(getContext());
    textView.setText(title);
    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.members_index_text_color));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_12sp));
    Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.sf_pro_text_semibold);
    textView.setTypeface(typeface);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setMaxLines(1);
    textView.setIncludeFontPadding(false);
    textView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    layoutParams.weight = 1f;
    addView(textView, layoutParams);
  }

  /**
   * Returns the first adapter position whose chosen name begins with exactly this char, so the
   * match is case-sensitive. Contacts with empty or null names are skipped, and -1 means no match.
   */
  private int searchPosition(MembersAdapter listAdapter, final char indexLetter) {
    for (int i = 0; i < listAdapter.getCount(); i++) {
      ContactsJsonModel.Contact data = listAdapter.getItem(i);
      if (isFirstNameSorting) {
        if (!TextUtils.isEmpty(data.display_name)) {
          char upperCaseValue = data.display_name.charAt(0);
          if (indexLetter == upperCaseValue) {
            return i;
          }
        }
      } else {
        if (!TextUtils.isEmpty(data.last_name)) {
          char upperCaseValue = data.last_name.charAt(0);
          if (indexLetter == upperCaseValue) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  /**
   * The year variant of init. Its entries are year strings, and they are matched against each
   * contact's hire_date. It leaves isFirstNameSorting unchanged.
   */
  public void initView(final StickyListHeadersListView pullToRefreshStickyList, final MembersAdapter listAdapter,
      final TextView alphabetIndication, final ArrayList<String> listData) {
    setOrientation(LinearLayout.VERTICAL);

    for (int i = 0; i < listData.size(); i++) {
      addTextViewForYear(listData.get(i));
    }

    final Animation animation = new AlphaAnimation(1f, 0f);
    animation.setDuration(1500);
    animation.setFillAfter(true);
    setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            float indexViewYPos = event.getY();
            int position = (int) ((indexViewYPos * listData.size() + 1) / v.getHeight());

            if (position >= 0 && position < listData.size()) {
              String indexLetter = listData.get(position);
              // The entry 3000 is searched as an empty string, which matches a contact whose
              // hire_date splits into one empty part, such as an empty hire_date. The indicator
              // then shows empty text.
              if (indexLetter.equals(String.valueOf(3000))) {
                indexLetter = "";
              }
              int scrollPosition = searchPosition(listAdapter, indexLetter);
              if (scrollPosition != -1) {
                pullToRefreshStickyList.setSelection(scrollPosition);
              }
              alphabetIndication.setText(String.valueOf(indexLetter));
              if (alphabetIndication.getVisibility() == GONE) {
                alphabetIndication.setVisibility(VISIBLE);
              }
              alphabetIndication.startAnimation(animation);
            } else {
              pullToRefreshStickyList.setSelection(0);
            }
            return true;
        }
        return false;
      }
    });
  }

  private void addYear(String title) {
    TextView textView = new TextView(getContext());
    if (!TextUtils.isEmpty(title)) {
      if (title.equals(String.valueOf(3000))) {
        title = getResources().getString(R.string.hash);
      } else {
        title = title.substring(title.length() - 2);
      }
    }
    textView.setText(title);
    textView.setTextColor(getContext().getResources().getColor(R.color.blue));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIndexTextSize);
    textView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    layoutParams.weight = 1f;
    addView(textView, layoutParams);
  }

  /**
   * Turns a year entry into its label. 3000 becomes the hash string, and other non-empty entries
   * keep their last two characters, so 2019 gives 19; such entries need at least two characters.
   * Empty entries stay empty.
   */
  private void addTextViewForYear(String data) {
    String itemName = data;
    if (!TextUtils.isEmpty(itemName)) {
      if (itemName.equals(String.valueOf(3000))) {
        itemName = getResources().getString(R.string.hash);
      } else {
        itemName = itemName.substring(itemName.length() - 2);
      }
    }
    addTextViewForIndexView(itemName);
  }

  /**
   * Splits hire_date on the R.string.simple_dot value, which String.split reads as a regular
   * expression and from which it drops trailing empty parts. Three parts compare the third, so [x,
   * y, 2019] matches 2019; one part compares the whole string; any other count is skipped.
   */
  private int searchPosition(MembersAdapter listAdapter, final String indexLetter) {
    for (int i = 0; i < listAdapter.getCount(); i++) {
      ContactsJsonModel.Contact data = listAdapter.getItem(i);
      String[] yearsArray = data.hire_date.split(getResources().getString(R.string.simple_dot));
      if (yearsArray.length == 3) {
        String value = yearsArray[2];
        if (value.contentEquals(indexLetter)) {
          return i;
        }
      } else if (yearsArray.length == 1) {
        if (yearsArray[0].contentEquals(indexLetter)) {
          return i;
        }
      }
    }
    return -1;
  }
}
