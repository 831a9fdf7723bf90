package com.app.twoway.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.twoway.FlavorConstant;
import com.app.twoway.data.APP;
import com.app.twoway.fragments.BoardStaffFragment;
import com.app.twoway.fragments.about.GeneralCommitteesPagerFragment;
import com.app.twoway.fragments.about.SpecialCommitteesPagerFragment;
import com.app.twoway.fragments.emergency.EmergencyPagerFragment;
import com.app.twoway.fragments.emergency.EventListPagerFragment;
import com.app.twoway.fragments.emergency.SampleStatementPagerFragment;
import com.app.twoway.util.NavigationMenuUtils;

/**
 * Pages of a tabbed module, chosen by the navigation index it is given. Emergency: contacts,
 * checklists, sample statements. Contacts (legacy screen): board, staff, special committees,
 * general committees, with board and special committees swapped for the BALPA flavor.
 */
public class EmergencyPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * True only for the contacts section; every other section index, emergency included, gets the
     * three emergency pages.
     */
    private final boolean mIsContacts;
    /**
     * The board/staff page that was last given its data, per position.
     */
    private final SparseArray<Fragment> mBoardStaffPages = new SparseArray<>();

    public EmergencyPagerAdapter(FragmentManager fm, int section) {
        super(fm);
        mIsContacts = section == NavigationMenuUtils.FRAGMENT_CONTACTS && section != NavigationMenuUtils.FRAGMENT_EMERGENCY;
    }

    /**
     * Any position past the listed cases falls to the last page of its set, so positions must stay
     * below getCount. In contacts, position 1 always holds a BoardStaffFragment, and one more sits
     * at 0 or 2.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (!mIsContacts) {
            switch (position) {
                case 0:
                    return new EmergencyPagerFragment();
                case 1:
                    return new EventListPagerFragment();
                default:
                    return new SampleStatementPagerFragment();
            }
        }
        boolean isBalpa = FlavorConstant.CURRENT_APP == APP.IS_BALPA;
        switch (position) {
            case 0:
                // The flavor check swaps positions 0 and 2 and leaves positions 1 and 3 as they
                // are.
                return isBalpa ? new SpecialCommitteesPagerFragment() : new BoardStaffFragment();
            case 1:
                return new BoardStaffFragment();
            case 2:
                return isBalpa ? new BoardStaffFragment() : new SpecialCommitteesPagerFragment();
            default:
                return new GeneralCommitteesPagerFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases of getItem: four contacts pages, three emergency pages.
        return mIsContacts ? 4 : 3;
    }

    /**
     * BoardStaffFragment can take its data only once its view exists, which is after the pager has
     * committed the page; the pager calls this again on each layout pass, so the shown page gets
     * its data once it is ready.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // A new fragment at the same position differs from the stored one, so it gets its data
        // again. A page without a view is skipped until a later pass.
        if (object instanceof BoardStaffFragment && ((BoardStaffFragment) object).getView() != null
                && mBoardStaffPages.get(position) != object) {
            // Position 1 gets setData(true); a board/staff page at 0 or 2 gets false.
            mBoardStaffPages.put(position, (Fragment) object);
            ((BoardStaffFragment) object).setData(position == 1);
        }
    }
}
