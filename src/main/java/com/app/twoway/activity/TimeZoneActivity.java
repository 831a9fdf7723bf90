/*
 * Shows a searchable list of time zones. On creation it walks every zone ID that `TimeZone`
 * reports. It keeps only the first zone for each distinct label from `TimeUtils.displayTimeZone`
 * and sorts the result by raw UTC offset into `timeZones`. Two adapters are built once, one over
 * the full list and one over `filteredTimeZones`. As the search text changes, the filtered list is
 * refilled in place and the `RecyclerView` is switched between the two adapters.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.TimeZoneAdapter;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class TimeZoneActivity extends BaseActivity implements SearchView.OnQueryTextListener {

	private TimeZoneAdapter mAdapter;
	private TimeZoneAdapter mFilteredAdapter;
	private RecyclerView mRecyclerView;
	/**
	 * Deduplicated by display label and sorted by raw offset. It is filled only in `onCreate`
	 * through `getTimeZones` and read afterwards.
	 */
	private ArrayList<TwoWayTimeZone> timeZones;
	/**
	 * Shared by reference with `mFilteredAdapter`, so clearing and refilling it changes what that
	 * adapter shows without creating a new adapter.
	 */
	private ArrayList<TwoWayTimeZone> filteredTimeZones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restartActivity();
		setContentView(R.layout.activity_choose_country);
		initToolbar();
		setTitle(getString(R.string.text_timezone));
		timeZones = new ArrayList<>();
		filteredTimeZones = new ArrayList<>();
		// Filled before the adapters are created, so `mAdapter` shows every zone from its first
		// layout.
		getTimeZones();
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new TimeZoneAdapter(this, timeZones);
		// Starts over an empty list and shows content only after the first non-empty query fills
		// `filteredTimeZones`.
		mFilteredAdapter = new TimeZoneAdapter(this, filteredTimeZones);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.search, menu);
		MenuItem searchViewItem = menu.findItem(R.id.action_search);
		final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat
				.getActionView(searchViewItem);
		searchViewAndroidActionBar.setQueryHint(getString(R.string.abc_searchview_description_search));
		ImageView searchButton = (ImageView) searchViewAndroidActionBar.findViewById(R.id.search_button);
		searchButton.setImageResource(R.drawable.ic_search_action);

		ImageView closeButton = (ImageView) searchViewAndroidActionBar.findViewById(R.id.search_close_btn);
		closeButton.setImageResource(R.drawable.ic_cancel_search);

		TextView textView = (TextView) searchViewAndroidActionBar
				.findViewById(R.id.search_src_text);
		textView.setHintTextColor(ContextCompat.getColor(this, R.color.black_30_percent_opacity));
		textView.setTextColor(ContextCompat.getColor(this, R.color.black_dark));
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_action, 0, 0, 0);
		textView.setHint(getString(R.string.abc_searchview_description_search));
		// Routes each keystroke to `onQueryTextChange` below.
		searchViewAndroidActionBar.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Pairs the label shown in the list with the zone it came from. As a non-static inner class,
	 * each instance holds a reference to the enclosing activity.
	 */
	public class TwoWayTimeZone {
		private String displayName;
		private TimeZone timeZone;

		public TwoWayTimeZone(String name, TimeZone timeZone) {
			this.displayName = name;
			this.timeZone = timeZone;
		}

		public String getDisplayName() {
			return displayName;
		}

		public TimeZone getTimeZone() {
			return timeZone;
		}
	}

	/**
	 * Orders zones ascending by raw offset, ignoring daylight saving; for example, -18000000 ms
	 * sorts before 3600000 ms. Equal offsets compare as 0, and since `Collections.sort` is stable,
	 * those zones keep their `getAvailableIDs` order.
	 */
	private static class TimeZoneSort implements Comparator<TwoWayTimeZone> {
		@Override
		public int compare(TwoWayTimeZone tz1, TwoWayTimeZone tz2) {
			/** Sorting by offset */
			if (tz1.getTimeZone().getRawOffset() < tz2.getTimeZone().getRawOffset()) {
				return -1;
			}
			else if (tz1.getTimeZone().getRawOffset() > tz2.getTimeZone().getRawOffset()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	private void getTimeZones() {

		String[] ids = TimeZone.getAvailableIDs();

		// Records labels already taken. When several IDs produce the same label, only the first in
		// `getAvailableIDs` order is kept.
		Set<String> nameSet = new HashSet();

		for (int i = 0; i < ids.length; i++) {
			TimeZone tz = TimeZone.getTimeZone(ids[i]);

			String displayName = TimeUtils.displayTimeZone(tz);
			if (!nameSet.contains(displayName)) {
				nameSet.add(displayName);
				timeZones.add(new TwoWayTimeZone(displayName, tz));
			}
		}
		// Sorting after deduplication means the choice of kept zone depends on ID order, not
		// offset order.
		Collections.sort(timeZones, new TimeZoneSort());
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Returning false leaves submit handling to `SearchView`. Filtering already happens on
		// every text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Does nothing until the full list has entries, so an early callback cannot swap adapters.
		if (mAdapter != null && timeZones != null && timeZones.size() > 0) {
			if (query != null && query.length() != 0) {
				filteredTimeZones.clear();
				for (int i = 0; i < timeZones.size(); i++) {
					// Case-insensitive substring match on the label; a query "abc" matches a label
					// "xABCy". A query matching nothing leaves the filtered list empty, and an
					// empty list is shown.
					if (timeZones.get(i).getDisplayName().toLowerCase().contains(query.toLowerCase())) {
						filteredTimeZones.add(timeZones.get(i));
					}
				}
				// The adapter is reset on every change so the list rebinds to the refilled data.
				// An empty query restores the full list.
				mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				mRecyclerView.setAdapter(mFilteredAdapter);
			} else {
				mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				mRecyclerView.setAdapter(mAdapter);
			}
		}
		return false;
	}
}
