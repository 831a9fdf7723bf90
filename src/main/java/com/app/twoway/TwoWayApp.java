/*
 * Application subclass that sets up shared process-wide resources once in onCreate. It stores
 * itself and the context, configures the global image loader and three display-option sets, loads
 * five asset fonts, starts Intercom only for the IS_2WAY variant, and picks a default language.
 * The static getters return null until onCreate has run. The saved language is applied through
 * LocaleManager at startup and again on every configuration change, so a system locale change does
 * not replace the app's chosen language.
 */
package com.app.twoway;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import androidx.multidex.MultiDexApplication;

import com.app.twoway.data.APP;
import com.app.twoway.data.AppPreference;
import com.app.twoway.util.LocaleManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.intercom.android.sdk.Intercom;

public class TwoWayApp extends MultiDexApplication {

    private static Context appContext;
    private static DisplayImageOptions mJournalDisplayOption , mNewsletterDisplayOption , mUserDisplayOption;
    private static TwoWayApp sApp;
    private Typeface mSfUiTextRegularTypeFace, mSfUiTextMediumTypeFace, mSfUiTextSemiboldTypeFace, mSfUiTextBoldTypeFace,
            mSfUiTextLightTypeFace;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init steps, so getApp() is already non-null while they run.
        sApp = this;
        AppPreference.getInstance(this);

        initImageLoader(this);
        initTypeFace();
        initIntercom();
        appContext = getApplicationContext();

        // With no stored language, the IS_FFI, IS_FIA and IS_FVFI variants default to "is" and
        // every other variant to "en"; with CURRENT_APP set to IS_FVFI, a fresh install gets "is".
        if (AppPreference.getInstance(appContext).getLanguage() == null) {
            if (FlavorConstant.CURRENT_APP == APP.IS_FFI || FlavorConstant.CURRENT_APP == APP.IS_FIA || FlavorConstant.CURRENT_APP == APP.IS_FVFI) {
                AppPreference.getInstance(appContext).setLanguage("is");
            } else {
                AppPreference.getInstance(appContext).setLanguage("en");
            }
        } else {
            String language = AppPreference.getInstance(appContext).getLanguage();
            AppPreference.getInstance(appContext).setLanguage(language);
        }
        // Must follow the defaulting above so that a language value is always stored when the
        // locale is applied.
        LocaleManager.setLocale(this);
    }

    private void initIntercom() {
        // Intercom starts only for IS_2WAY; in this IS_FVFI build the call is skipped.
        if (FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
            Intercom.initialize(this, "android_sdk-YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The user option set is built first because it also serves as the loader's default;
     * ImageLoader.init must run before any other code uses the shared loader instance.
     */
    public void initImageLoader(Context context){

        // User images show the placeholder drawable while loading, for an empty URI and on
        // failure; they are cached in memory and on disk at ARGB_8888 and decoded with
        // integer-factor downsampling.
        mUserDisplayOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_place_holder)
                .showImageOnFail(R.drawable.ic_place_holder)
                .showImageOnLoading(R.drawable.ic_place_holder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3); only one size of each image is kept
        // in memory; disk files are named by the MD5 of the URI; the disk cache is capped at 50 *
        // 1024 * 1024 bytes; and the most recently queued request is served first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .defaultDisplayImageOptions(mUserDisplayOption)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
// Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Newsletter and journal images pass null for the loading, empty and failure images, so no
        // placeholder is shown; the two option sets are otherwise identical.
        mNewsletterDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(
                null).showImageForEmptyUri(null).showImageOnFail(
                null).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(
                Bitmap.Config.ARGB_8888).build();
        mJournalDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(
                null).showImageForEmptyUri(null).showImageOnFail(
                null).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(
                Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Each font is read from assets once per process and shared through the getters; a missing
     * asset file makes createFromAsset throw during startup.
     */
    private void initTypeFace() {
        mSfUiTextRegularTypeFace = Typeface.createFromAsset(getAssets(),
                "sf_ui_display_regular.otf");
        mSfUiTextMediumTypeFace = Typeface.createFromAsset(getAssets(),
                "sf_ui_display_medium.otf");
        mSfUiTextSemiboldTypeFace = Typeface.createFromAsset(getAssets(),
                "sf_ui_display_semibold.otf");
        mSfUiTextLightTypeFace = Typeface.createFromAsset(getAssets(),
                "sf_ui_display_light.otf");
        mSfUiTextBoldTypeFace = Typeface.createFromAsset(getAssets(),
                "sf_ui_display_bold.otf");
    }
    public static TwoWayApp getApp() {
        return sApp;
    }

    public static DisplayImageOptions getmUserDisplayOption() {
        return mUserDisplayOption;
    }

    public static DisplayImageOptions getmNewsletterDisplayOption() {
        return mNewsletterDisplayOption;
    }

    public static DisplayImageOptions getmJournalDisplayOption() {
        return mJournalDisplayOption;
    }

    public Typeface getmSfUiTextRegularTypeFace() {
        return mSfUiTextRegularTypeFace;
    }

    public Typeface getmSfUiTextMediumTypeFace() {
        return mSfUiTextMediumTypeFace;
    }

    public Typeface getmSfUiTextSemiboldTypeFace() {
        return mSfUiTextSemiboldTypeFace;
    }

    public Typeface getmSfUiTextBoldTypeFace() {
        return mSfUiTextBoldTypeFace;
    }

    public Typeface getmSfUiTextLightTypeFace() {
        return mSfUiTextLightTypeFace;
    }

    /**
     * Reapplies the saved locale, because a configuration change would otherwise bring back the
     * system locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);
    }
}
