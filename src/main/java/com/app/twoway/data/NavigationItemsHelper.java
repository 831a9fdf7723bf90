/*
 * Keeps one shared holder of the navigation drawer item list. It starts from
 * NavigationMenuUtils.LIST and can be replaced through setList.
 */
package com.app.twoway.data;

import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.util.NavigationMenuUtils;

import java.util.ArrayList;

public class NavigationItemsHelper {

    /**
     * This is the same list object as NavigationMenuUtils.LIST, so changes made through getList
     * also change that list until setList swaps it.
     */
    private ArrayList<NavigationDrawerItems> list = NavigationMenuUtils.LIST;

    public ArrayList<NavigationDrawerItems> getList() {
        return list;
    }

    public void setList(ArrayList<NavigationDrawerItems> list) {
        this.list = list;
    }

    private NavigationItemsHelper() {
    }

    private static NavigationItemsHelper mInstance;

    public static NavigationItemsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationItemsHelper();
        }
        return mInstance;
    }

    /**
     * After this call, the next getInstance builds a new holder that reads
     * NavigationMenuUtils.LIST again.
     */
    public static void resetInstance() {
        mInstance = null;
    }
}
