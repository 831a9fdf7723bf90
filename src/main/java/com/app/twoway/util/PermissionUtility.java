package com.app.twoway.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.app.twoway.data.AppConstant;

/**
 * <div>Description: Checking <b>Permission</b> for Android.</div>
 */
public class PermissionUtility implements AppConstant {

    /**
     * This method is used for Checking Contact Permission to view Contacts
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean checkContactPermission(Activity context) {
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1201);
            return false;
        }
    }

    /**
     * This method is used for Checking Calendar Permission
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean checkCalendarPermission(Activity context) {
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1202);
            return false;
        }
    }

    /**
     * This method is used for Checking Camera Permission
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean checkCameraPermission(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1203);
            return false;
        }
        return true;
    }

    /**
     * This method is used for Checking Storage Permission
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean checkStoragePermission(Activity context) {
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1206);
            return false;
        }
    }

    /**
     * Checks Storage Permission and requests it through the given Fragment
     *
     * @param context  Activity
     * @param fragment Fragment
     * @return boolean
     */
    public static boolean checkStoragePermissionForFragment(Activity context, Fragment fragment) {
        boolean returnValue;
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            returnValue = true;
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1206);
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * This method is used for Image Storage Permission
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean checkImageStoragePermission(Activity context) {

        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1207);
            return false;
        }
    }
}
