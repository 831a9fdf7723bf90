/*
 * Supplies four pages to a view pager: pages 0 and 1 each get a new BoardStaffFragment, pages 2
 * and 3 each get a new CommitteeFragment, and any other position yields null. Returning
 * POSITION_NONE from getItemPosition makes the pager rebuild its pages whenever the adapter
 * reports a change.
 */
package com.app.twoway.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.fragments.BoardStaffFragment;
import com.app.twoway.fragments.CommitteeFragment;

/**
 * Contact's view pager
 */

public class ContactsPagerAdapter extends FragmentStatePagerAdapter implements NavigationConstant, AppConstant {

    public ContactsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            case 1:
                return new BoardStaffFragment();

            case 2:
            case 3:
                return new CommitteeFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
