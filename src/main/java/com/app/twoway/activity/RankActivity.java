package com.app.twoway.activity;

import android.os.Bundle;

/**
 * The rank filter of the members list: GroupActivity over the ranks and MembersFragment.mRankIdHashSet.
 */
public class RankActivity extends GroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the category is in place when GroupActivity's onCreate
        // runs.
        mCategory = RANK;
        super.onCreate(savedInstanceState);
    }
}
