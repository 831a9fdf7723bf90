/*
 * Hosts the navigation drawer and the module fragment in the container, switching between them as
 * drawer items are selected. onCreate builds the menu list and sets up NavigationDrawerFragment,
 * then either opens app info after a language change or clears leftover temp document files.
 * onNavigationDrawerItemSelected maps a module key to a fragment, does nothing when that module is
 * already shown, and falls back to the news feed when a module's data is not ready;
 * replaceFragment then swaps it in and notifies the drawer. Activity results go to the current
 * fragment, back presses open the drawer or need a second press to exit, and on API 24 and up a
 * connectivity receiver is kept from onCreate to onDestroy.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.fragments.AppInfoFragment;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.fragments.ContactsFragment;
import com.app.twoway.fragments.DestinationFragment;
import com.app.twoway.fragments.DocumentsGroupFragment;
import com.app.twoway.fragments.EmergencyFragment;
import com.app.twoway.fragments.EventsFragment;
import com.app.twoway.fragments.JournalsFragment;
import com.app.twoway.fragments.MembersFragment;
import com.app.twoway.fragments.NavigationDrawerFragment;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.fragments.NewsLetterFragment;
import com.app.twoway.fragments.ReportsFragment;
import com.app.twoway.fragments.SurveyFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.services.MyBroadcastReceiver;
import com.app.twoway.util.NavigationMenuUtils;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, FirebaseAnalyticsConstant,
        NavigationConstant, OnDataLoadListener {


    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private static final int TIME_INTERVAL = 5000; // # milliseconds, desired time passed between two back presses.
    /**
     * Time of the last back press that showed the exit toast. It is zero until then, so the first
     * press with the drawer open always shows the toast.
     */
    private long mBackPressed;
    DrawerLayout mDrawerLayout;
    /**
     * Cleared by replaceFragment; other code reads and sets it through the public accessors below.
     */
    private boolean mIsDrawerOpened;

    private MyBroadcastReceiver mReceiver;

    /**
     * Registers only on API 24 and up, matching the guarded unregister in onDestroy.
     * registerReceiver returns the current sticky connectivity broadcast, or null if there is
     * none, and that is handed to the receiver class.
     */
    private void registerBroadcastReciever(){
        mReceiver = new MyBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            MyBroadcastReceiver.setBroadcastIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        switch (requestCode) {
            // Each of these codes, including the literal ones, is passed to the fragment now in
            // the container rather than handled here.
            case REQUEST_CODE_ACTIVITY:
            case REQUEST_CODE_JOURNAL_ACTIVITY:
            case 1239:
            case 1235:
            case ACTIVITY_REPORT_DETAILS_REQUEST_CODE:
            case ACTIVITY_REPORT_LIST_REQUEST_CODE:
            case REQUEST_CODE_EVENT_ACTIVITY:
            case 2500:
                Fragment frag = getSupportFragmentManager().findFragmentById(
                        R.id.container);
                if (frag != null) {
                    frag.onActivityResult(requestCode, result, data);
                    // In the FIA flavor, returning to app info detaches and reattaches it so its
                    // view is rebuilt, then the drawer refreshes its texts after the language
                    // change.
                    if(frag instanceof AppInfoFragment && FlavorConstant.CURRENT_APP==APP.IS_FIA){
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.detach(frag);
                        transaction.attach(frag);
                        transaction.commit();
                        if(mNavigationDrawerFragment!=null)
                        mNavigationDrawerFragment.updateTextAfterLangChangeInFia();
                    }

                }
                break;
            // Routed to the drawer rather than the content fragment, as onDataLoaded with the
            // Profile key.
            case ACTIVITY_PROFILE_REQUEST_CODE: // Profile updated
                mNavigationDrawerFragment.onDataLoaded("Profile");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onConnectionChanged runs before the layout is set.
        onConnectionChanged();
        setContentView(R.layout.activity_main);
        // Builds the menu list from resources before the drawer fragment is set up.
        NavigationMenuUtils.setList(getResources());
        // Found by id right after setContentView; setUp then binds it to the DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        registerBroadcastReciever();
        // After a language change the activity opens straight to app info, and the temp-file
        // cleanup is skipped.
        if(getIntent().hasExtra("isLanguageChange")){
            mNavigationDrawerFragment.setIsLanguageChanged(true);
            mNavigationDrawerFragment.openAppInfoFragment();
        }else {
            //delete Media(VDO,Audio) TempFIles Documents if there are any left
            deleteTempDocumentFile();
        }
    }


    // Handling Intercom


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The chat icon is shown only while the window has focus and hidden whenever focus is
        // lost.
        if (hasFocus) {
            showIntercomChatFabIcon();
        }else{
            //disable intercom chat bubble
            hideIntercomChatFabIcon();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity only triggers the drawer's live
        // streaming check.
        mNavigationDrawerFragment.checkForLiveStreaming();
    }



    /**
     * An early return leaves the current fragment untouched. Example: selecting event while an
     * EventsFragment is shown returns at once, while selecting it from the feed creates a new
     * EventsFragment and calls replaceFragment.
     */
    @Override
    public void onNavigationDrawerItemSelected(String key) {
        // update the main content by replacing fragments
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        switch (key) {
            case "feeds":
                if(fragment!=null && fragment instanceof NewsFeedFragment) {
                    //when user is on feed fragment and live streaming happens
                    if(AppPreference.getInstance(this).getIsLiveStreaming())
                    ((NewsFeedFragment) fragment).getFeedData();
                    return;
                }else{
                    fragment = new NewsFeedFragment();
                }
                break;
            case "document":
                if(fragment!=null && fragment instanceof DocumentsGroupFragment){
                    return;
                }else{
                    fragment = new DocumentsGroupFragment();
                }
                break;
            case "report":
                if(fragment!=null && fragment instanceof ReportsFragment){
                    return;
                }else{
                String destMenuName = getResources().getString(R.string.report);
                // A custom label from NavListStringData replaces the default report text, so the
                // message is the loading text, a space, the label and three dots.
                if (!TextUtils.isEmpty(NavListStringData.getInstance(this).getReportString())) {
                    destMenuName = NavListStringData.getInstance(this).getReportString();
                }

                // The message is shown only when any of the three report flags below is still
                // false.
                String msg = getResources().getString(R.string.loading) + " " + destMenuName + "...";

                // when reports details not loaded, in this case reports does not show on left menu, don't put it on notification
                if (AppPreference.getInstance(this).getDidReportTypeReceived() &&
                        AppPreference.getInstance(this).getDidGetAttributeReceived() &&
                        AppPreference.getInstance(this).getDidGetUserReport())
                    fragment = new ReportsFragment();
                else {
                    // When the container is empty and report was the chosen start module, the feed
                    // is selected instead so the screen is not left blank; the loading dialog is
                    // shown in both cases.
                    if(fragment == null && AppPreference.getInstance(this).getChosenModule().equals("report")) {
                        mNavigationDrawerFragment.selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                    }
                    showAlertDialogLikeIos(null, msg, false, true);
                    return;
                }
                }
                break;
            case "destination":
                if(fragment!=null && fragment instanceof DestinationFragment){
                    return;
                }else {
                    fragment = new DestinationFragment();
                }
                break;
            case "event":
                if(fragment!=null && fragment instanceof EventsFragment){
                    return;
                }else {
                    fragment = new EventsFragment();
                }
                break;
            case "emergency":
                if(fragment!=null && fragment instanceof EmergencyFragment){
                    return;
                }else {
                    fragment = new EmergencyFragment();
                }
                break;
            case "journal":
                if(fragment!=null && fragment instanceof JournalsFragment){
                    return;
                }else {
                    fragment = new JournalsFragment();
                }
                break;
            case "contact":
                if(fragment!=null && fragment instanceof ContactsFragment){
                    return;
                }
                else {
                    // The contacts label, custom or default, is prefixed with the loading text,
                    // and isContactsLoaded receives it and decides whether the contacts fragment
                    // opens.
                    String msg = getResources().getString(R.string.contacts);
                    if (!TextUtils.isEmpty(NavListStringData.getInstance(this).getContactString())) {
                        msg = NavListStringData.getInstance(this).getContactString();
                    }
                    msg = getResources().getString(R.string.loading) + " " + msg;
                    // when user contacts not loaded, in this case contacts does not show on left menu, don't put it on notification
                    if (isContactsLoaded(msg))
                        fragment = new ContactsFragment();
                    else{
                        // Same feed fallback as for reports, but no dialog is shown from this
                        // method.
                        if(fragment == null && AppPreference.getInstance(this).getChosenModule().equals("contact")) {
                            mNavigationDrawerFragment.selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                        }
                        return;
                    }
                }
                break;
            case "newsletter":
                if (fragment != null && fragment instanceof NewsLetterFragment) {
                    return;
                } else {
                    fragment = new NewsLetterFragment();
                }
                break;
            case "members":
                // Unlike most modules, there is no check for an already shown MembersFragment, so
                // selecting it again builds a new one whenever contacts are loaded.
                String msg =  TextUtils.isEmpty(NavListStringData.getInstance(this).getMembersString())?
                        getResources().getString(R.string.members)
                        : NavListStringData.getInstance(this).getMembersString();

                msg = getResources().getString(R.string.loading) + " " + msg;
                // when user contacts not loaded, in this case contacts does not show on left menu, don't put it on notification
                if (isContactsLoaded(msg))
                    fragment = new MembersFragment();
                else{
                    if(fragment == null && AppPreference.getInstance(this).getChosenModule().equals("members")) {
                        mNavigationDrawerFragment.selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
                    }
                    return;
                }
                break;
            case "survey":
                // The survey is always rebuilt, even when a survey fragment is already shown.
                fragment = new SurveyFragment();
                break;
            case "app_info":
                if(fragment!=null && fragment instanceof AppInfoFragment) {
                    return;
                } else {
                    fragment = new AppInfoFragment();
                }
                break;

        }

        // A key that matches no case leaves fragment as whatever the container held, so it is
        // passed on when non-null.
        if (fragment != null)
            replaceFragment(fragment);

    }

    @Override
    public void onDataLoaded(String moduleName) {

    }


    /**
     * commitAllowingStateLoss lets the swap go through even after the activity state was saved,
     * but the change can then be lost if that state is restored. The drawer-open flag is cleared
     * first and the drawer is notified after.
     */
    private void replaceFragment(BaseFragment fragment) {
        setIsDrawerOpened(false);
        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        fragTrans.replace(R.id.container, fragment);
        fragTrans.commitAllowingStateLoss();
        notifyDrawer();
    }

    public void notifyDrawer() {
        mNavigationDrawerFragment.notifyDrawer();
    }

    public void openDrawer() {
        mNavigationDrawerFragment.openDrawer();
    }

    /**
     * Does nothing if the drawer fragment was not found.
     */
    public void closeDrawer() {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.closeDrawer();
        }
    }


    /**
     * With the drawer closed, a press opens it; with it open, exiting needs two presses within
     * TIME_INTERVAL. Example: a press at 10000 ms with mBackPressed 0 fails 0+5000 > 10000, toasts
     * and stores 10000; a press at 13000 passes 15000 > 13000 and exits, while one at 16000 would
     * toast again.
     */
    @Override
    public void onBackPressed() {
        // Any popup is dismissed on every press, before the drawer logic runs.
        dismissPopupWindow();
        if (!mDrawerLayout.isDrawerOpen(findViewById(R.id.navigation_drawer))) {
            mDrawerLayout.openDrawer(findViewById(R.id.navigation_drawer));
        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            } else {
                Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            }
            mBackPressed = System.currentTimeMillis();
        }
    }


    /**
     * Method returns true if drawer is opened
     */
    public boolean getIsDrawerOpened() {
        return mIsDrawerOpened;
    }

    /**
     * Method are used to set is Drawer opened
     *
     * @param drawerOpened method sets the status if drawer is opened
     */
    public void setIsDrawerOpened(boolean drawerOpened) {
        this.mIsDrawerOpened = drawerOpened;
    }

    /**
     * Passes a module name to whatever fragment is in the container; nothing happens when the
     * container is empty.
     */
    public void updateCurrentFragment(String module) {
        BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(frag != null)
            frag.updatedFragment(module);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The version check mirrors registration, because mReceiver is created on every version
        // but registered only on API 24 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(mReceiver!=null)
            unregisterReceiver(mReceiver);
        }

    }
}
