/*
 * Hosts the main screen: a bottom navigation bar over one fragment container (R.id.container)
 * whose content is chosen by navigation key names. onCreate reads the stored chosen module into a
 * start-up position, then openFirstFragment shows that module; selectItem and the home tab turn a
 * position into a key for onNavigationMenuItemSelected, which builds the matching fragment and
 * swaps it in. A live-streaming flag in AppPreference overrides the start screen by forcing the
 * news feed, and is cleared once used. Results for a set of request codes go to the fragment in
 * the container, and a blurred screenshot overlay is shown and hidden around surveys.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.fragments.AppInfoFragment;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.fragments.ContactsFragmentV3;
import com.app.twoway.fragments.DestinationFragment;
import com.app.twoway.fragments.DocumentsGroupFragment;
import com.app.twoway.fragments.EmergencyFragment;
import com.app.twoway.fragments.EventsFragment;
import com.app.twoway.fragments.FavouritesFragment;
import com.app.twoway.fragments.JournalsFragment;
import com.app.twoway.fragments.MembersFragment;
import com.app.twoway.fragments.NavigationFragment;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.fragments.NewsLetterFragment;
import com.app.twoway.fragments.ReportsFragment;
import com.app.twoway.fragments.SurveyFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.services.MyBroadcastReceiver;
import com.app.twoway.util.ImageUtils;
import com.app.twoway.util.NavigationMenuUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class MainTabViewActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, FirebaseAnalyticsConstant,
        NavigationConstant, OnDataLoadListener {

    /**
     * Index of the start-up module in the NavigationItemsHelper list; -1 when the chosen module is
     * not found or the list is null, -2 when the chosen module is "main_menu". The home tab reuses
     * it only when it is 0 or more.
     */
    private int mCurrentStartUpScreenPosition;
    /**
     * Time in milliseconds of the back press that last showed the toast; starts at 0, so the first
     * press never exits.
     */
    private long mBackPressed;
    private BottomNavigationView mBottomNavigationView;
    private FrameLayout mFrameLayout;
    private static final int TIME_INTERVAL = 5000;
    private MyBroadcastReceiver mReceiver;

    /**
     * Set from the "isLanguageChange" launch extra. While true, openFirstFragment opens app info
     * instead of the start module and the side-menu tab does not replace the container.
     */
    private boolean isLanguageChanged;
    /**
     * Radius handed to ImageUtils.getBlurBitmap for the survey overlay.
     */
    private static final float BLUR_RADIUS = 25f;

    /**
     * Listens for connectivity changes only on API 24 and up; registerReceiver returns the current
     * sticky broadcast matching the filter, or null, and that value is passed to
     * MyBroadcastReceiver.setBroadcastIntent. onDestroy unregisters under the same version check.
     */
    private void registerBroadcastReciever() {
        mReceiver = new MyBroadcastReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MyBroadcastReceiver.setBroadcastIntent(registerReceiver(mReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these request codes are forwarded to the fragment in the container; the bare
        // numbers are matched as they stand, and any other code except the profile code is
        // ignored.
        if (requestCode == REQUEST_CODE_ACTIVITY ||
                requestCode == REQUEST_CODE_JOURNAL_ACTIVITY ||
                requestCode == 1239 ||
                requestCode == 1235 ||
                requestCode == ACTIVITY_REPORT_DETAILS_REQUEST_CODE ||
                requestCode == ACTIVITY_REPORT_LIST_REQUEST_CODE ||
                requestCode == REQUEST_CODE_EVENT_ACTIVITY ||
                requestCode == 2500 ||
                requestCode == 1243 ||
                requestCode == 1244 ||
                requestCode == 1245) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
                // In the IS_FIA build, detaching and attaching AppInfoFragment in one transaction
                // destroys and rebuilds its view, so it redraws after handling the result.
                if (fragment instanceof AppInfoFragment) {
                    if (FlavorConstant.CURRENT_APP == APP.IS_FIA) {
                        FragmentTransaction fragTransaction = getSupportFragmentManager()
                                .beginTransaction();
                        fragTransaction.detach(fragment);
                        fragTransaction.attach(fragment);
                        fragTransaction.commit();
                    }
                }
            }
        } else if (requestCode == ACTIVITY_PROFILE_REQUEST_CODE) {
            // After the profile screen returns, a NavigationFragment in the container gets
            // onDataLoaded with the "Profile" tag; any other fragment gets nothing.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof NavigationFragment) {
                ((NavigationFragment) fragment).onDataLoaded("Profile");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onConnectionChanged();

        setContentView(R.layout.activity_main_with_tabview);
        NavigationMenuUtils.setList(getResources());
        initViews();

        registerBroadcastReciever();
        // Only the presence of the extra is checked, not its value. The language-change path skips
        // deleteTempDocumentFile; both paths then open the home screen.
        if (getIntent().hasExtra("isLanguageChange")) {
            setIsLanguageChanged(true);
            openHomeScreen();
        } else {
            deleteTempDocumentFile();
            openHomeScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not updated here; the only effect is that a pending live-streaming flag
        // switches the container to the news feed.
        checkForLiveStreaming();
    }

    /**
     * For each known key the current container fragment is inspected first; most cases return
     * early when a fragment of the same type is already shown, so re-selecting a tab does not
     * rebuild it. When the switch leaves a fragment, it replaces the container and the status bar
     * colour is reset.
     */
    public void onNavigationMenuItemSelected(final String keyName) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().
                findFragmentById(R.id.container);

        switch (keyName) {
            case "destination":
                if (fragment == null || !(fragment instanceof DestinationFragment)) {
                    fragment = new DestinationFragment();
                } else {
                    return;
                }
                break;

            case "event":
                if (fragment == null || !(fragment instanceof EventsFragment)) {
                    fragment = new EventsFragment();
                } else {
                    return;
                }
                break;

            case "feeds":
                if (fragment == null || !(fragment instanceof NewsFeedFragment)) {
                    fragment = new NewsFeedFragment();
                } else if (fragment instanceof NewsFeedFragment) {
                    if (AppPreference.getInstance(this).getIsLiveStreaming()) {
                        ((NewsFeedFragment) fragment).getFeedData();
                    }
                    return;
                }
                break;

            case "report":
                if (fragment != null && fragment instanceof ReportsFragment) {
                    return;
                }
                // Label falls back to R.string.report when no custom report name is stored; the
                // dialog text is the loading string, a space, the label and "...".
                String reportString = TextUtils.isEmpty(NavListStringData.getInstance(
                        this).getReportString()) ? getResources().
                        getString(R.string.report) :
                        NavListStringData.getInstance(this).getReportString();
                String key1 = getResources().getString(R.string.loading) + " " +
                        reportString + "...";
                // Reports open only after all three preference flags are true; until then a
                // loading dialog is shown and the container is left as is.
                if (!AppPreference.getInstance(this).getDidReportTypeReceived() ||
                        !AppPreference.getInstance(this).getDidGetAttributeReceived() ||
                        !AppPreference.getInstance(this).getDidGetUserReport()) {
                    // On first launch with "report" as the chosen module the container would stay
                    // empty, so the news feed is opened instead while the data loads.
                    if (fragment == null) {
                        if (AppPreference.getInstance(this).getChosenModule().
                                equals("report")) {
                            selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                        }
                    }
                    showAlertDialogLikeIos(null, key1,
                            false, true);
                    return;
                }
                fragment = new ReportsFragment();
                break;

            case "emergency":
                if (fragment == null || !(fragment instanceof EmergencyFragment)) {
                    fragment = new EmergencyFragment();
                } else {
                    return;
                }
                break;

            case "journal":
                if (fragment == null || !(fragment instanceof JournalsFragment)) {
                    fragment = new JournalsFragment();
                } else {
                    return;
                }
                break;

            case "contact":
                if (fragment == null || !(fragment instanceof ContactsFragmentV3)) {
                    String contactTitle = TextUtils.isEmpty(NavListStringData.getInstance(
                            this).getContactString()) ? getResources().
                            getString(R.string.contacts) :
                            NavListStringData.getInstance(this).getContactString();
                    String key = getResources().getString(R.string.loading) + " " +
                            contactTitle;
                    // isContactsLoaded gets the loading text built above; when it returns false
                    // the container is not changed, except for the same empty-container fallback
                    // to the news feed used for reports.
                    if (!isContactsLoaded(key)) {
                        if(fragment == null) {
                            if (AppPreference.getInstance(this).getChosenModule().
                                    equals("contact")) {
                                selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                            }
                        }
                        return;
                    }
                    fragment = new ContactsFragmentV3();
                } else {
                    return;
                }
                break;

            case "newsletter":
                if (fragment == null || !(fragment instanceof NewsLetterFragment)) {
                    fragment = new NewsLetterFragment();
                } else {
                    return;
                }
                break;

            case "members":
                // Unlike most cases there is no check for a MembersFragment already showing, so
                // selecting members again builds a new one once loaded.
                String memberString = TextUtils.isEmpty(NavListStringData.getInstance(
                        this).getMembersString()) ? getResources().
                        getString(R.string.members) :
                        NavListStringData.getInstance(this).getMembersString();
                String key11 = getResources().getString(R.string.loading) + " " +
                        memberString;
                if (!isContactsLoaded(key11)) {
                    if (fragment == null) {
                        if (AppPreference.getInstance(this).getChosenModule().
                                equals("members")) {
                            selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                        }
                    }
                    return;
                }
                fragment = new MembersFragment();
                break;

            case "survey":
                // Always builds a new SurveyFragment, even if one is shown.
                fragment = new SurveyFragment();
                break;

            case "app_info":
                if (fragment == null || !(fragment instanceof AppInfoFragment)) {
                    fragment = new AppInfoFragment();
                } else {
                    return;
                }
                break;

            case "document":
                if (fragment == null || !(fragment instanceof DocumentsGroupFragment)) {
                    fragment = new DocumentsGroupFragment();
                } else {
                    return;
                }
                break;

        }

        // Null only when the key matched no case and the container was empty.
        if (null != fragment) {
            replaceFragment(fragment);
            changeStatusBarColor(R.color.status_bar_color);
        }
    }

    private void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the swap run even after the activity state is saved (for
        // example from onActivityResult), at the cost of the change being lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        dismissPopupWindow();

        // Exit needs two presses within TIME_INTERVAL. Example: a press at t=10000 shows the toast
        // and stores 10000; a press at 13000 passes since 15000 > 13000 and exits; a press at
        // 16000 instead shows the toast again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the version check in registerBroadcastReciever; on older versions mReceiver is
        // created but never registered, so it must not be unregistered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        }
    }

    private void openHomeScreen() {
        // The position must be computed before openFirstFragment reads it.
        setCurrentStartUpScreen();
        openFirstFragment();
    }

    public void setCurrentStartUpScreen() {
        if (!TextUtils.isEmpty(AppPreference.getInstance(this).getChosenModule()) &&
                AppPreference.getInstance(this).getChosenModule().equals("main_menu")) {
            mCurrentStartUpScreenPosition = -2;
        } else {
            // A null or empty chosen module falls through to getItemPosition, which yields -1
            // unless some key matches.
            mCurrentStartUpScreenPosition = getItemPosition(
                    AppPreference.getInstance(this).getChosenModule());
        }
    }

    public void openFirstFragment() {
        // Every branch first calls checkForLiveStreaming; when that returns true it has already
        // opened the feed, so the normal start screen is skipped.
        if (!isLanguageChanged) {
            if (mCurrentStartUpScreenPosition == -1) {
                // An unknown start module is replaced by "feeds" in preferences and the position
                // is set to the feed, so later home-tab presses also land there.
                AppPreference.getInstance(this).setChosenModule("feeds");
                if (!checkForLiveStreaming()) {
                    selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                    mCurrentStartUpScreenPosition = NavigationMenuUtils.FRAGMENT_NEWS_FEED;
                }
            } else if (mCurrentStartUpScreenPosition == -2) {
                if (!checkForLiveStreaming()) {
                    // Selecting the bar item goes through onNavigationItemSelected, which places
                    // the NavigationFragment.
                    setSelectedItemForBottomNavigationView(R.id.navigation_side_menu);
                }
            } else if (!checkForLiveStreaming()) {
                selectItem(mCurrentStartUpScreenPosition);
            }
        } else {
            if(!checkForLiveStreaming()) {
                // isLanguageChanged is still true here, so this only highlights the side-menu item
                // without replacing the container; app info is then opened and the flag reset.
                setSelectedItemForBottomNavigationView(R.id.navigation_side_menu);
                openAppInfoFragment();
                isLanguageChanged = false;
            }
        }
    }

    private void setSelectedItemForBottomNavigationView(int itemId) {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(itemId);
        }
    }

    public void selectItem(int position) {
        // FRAGMENT_APPINFO is mapped straight to "app_info" without a list lookup; any other
        // position must be a valid index of the list or get throws. A null list falls back to
        // "feeds".
        ArrayList<NavigationDrawerItems> list =
                NavigationItemsHelper.getInstance().getList();
        if (list != null) {
            onNavigationMenuItemSelected
                    (position != NavigationMenuUtils.FRAGMENT_APPINFO
                            ? (list.get(position).getKeyName())
                            : "app_info");
        } else {
            onNavigationMenuItemSelected("feeds");
        }
    }

    /**
     * Linear search returning the first index whose key equals keyName, or -1 when none does or
     * the list is null.
     */
    private int getItemPosition(String keyName) {
        ArrayList<NavigationDrawerItems> list =
                NavigationItemsHelper.getInstance().getList();
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getKeyName().equals(keyName)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * The flag is cleared only after selectItem runs, so an already visible NewsFeedFragment still
     * sees it set in the "feeds" case and reloads its data. Returning true tells callers the feed
     * has been opened.
     */
    public boolean checkForLiveStreaming() {
        if (AppPreference.getInstance(this).getIsLiveStreaming()) {
            selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
            AppPreference.getInstance(this).setIsLiveStreaming(false);
            return true;
        }
        return false;
    }

    public void openAppInfoFragment() {
        selectItem(NavigationMenuUtils.FRAGMENT_APPINFO);
    }

    @Override
    public void onDataLoaded(String tag) {

    }

    public void setIsLanguageChanged(boolean value) {
        isLanguageChanged = value;
    }

    private void initViews() {
        mBottomNavigationView = findViewById(R.id.bottom_navigation_view);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        mFrameLayout = findViewById(R.id.frame_layout_survey);
    }

    /**
     * Returning true lets the bar mark the item as selected; false keeps the previous selection,
     * used when the chosen fragment is already shown.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().
                findFragmentById(R.id.container);
        switch (item.getItemId()) {
            case R.id.navigation_home:
                // Both -1 and -2 fall back to the news feed.
                if (mCurrentStartUpScreenPosition >= 0) {
                    selectItem(mCurrentStartUpScreenPosition);
                } else {
                    selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                }
                break;

            case R.id.navigation_favourites:
                if ((baseFragment == null) || (!(baseFragment instanceof FavouritesFragment))) {
                    replaceFragment(new FavouritesFragment());
                    changeStatusBarColor(R.color.status_bar_color);
                } else {
                    return false;
                }
                break;

            case R.id.navigation_side_menu:
                // During a language change this branch does nothing but still returns true, so
                // openFirstFragment can highlight the side menu while showing app info.
                if (!isLanguageChanged) {
                    if ((baseFragment == null) || (!(baseFragment instanceof NavigationFragment))) {
                        replaceFragment(new NavigationFragment());
                        changeStatusBarColor(R.color.bg_navigation_menu);
                    } else {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    private void changeStatusBarColor(int bgStatusBarColor) {
        updateStatusBarColor(bgStatusBarColor);
    }

    /**
     * Runs only while the overlay is hidden, so a shown overlay is not captured into a new
     * screenshot. The parent layout's drawing cache is blurred into the overlay image; if the
     * cache is null the overlay stays hidden. The drawing cache is left enabled.
     */
    public void setScreenShotImageForSurvey() {
        if (mFrameLayout.getVisibility() == View.GONE) {
            View v1 = findViewById(R.id.linear_layout_parent_view);
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = v1.getDrawingCache();
            if (bitmap != null) {
                mFrameLayout.setVisibility(View.VISIBLE);
                ImageView imageView = findViewById(R.id.blur_image_survey);
                Bitmap blurredBitmap = ImageUtils.getBlurBitmap(this, bitmap,
                        BLUR_RADIUS);
                imageView.setImageBitmap(blurredBitmap);
            }
        }
    }

    /**
     * Hides the overlay; the blurred bitmap stays set on the image view until the next capture.
     */
    public void removeScreenShotImageForSurvey() {
        mFrameLayout.setVisibility(View.GONE);
    }
}
