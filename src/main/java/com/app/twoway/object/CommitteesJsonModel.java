/*
 * Plain public-field model shaped like a committees JSON response, where general and special
 * committees share one shape: updated committee records beside a list of deleted ids. Each
 * committee nests its own member changes, and members sort by their inherited order value.
 */
package com.app.twoway.object;

import com.app.twoway.database.users.MemberParentObj;

import java.util.ArrayList;

public class CommitteesJsonModel {

    public static class CommitteesResponse {
        public CommitteesData data;
    }

    public static class CommitteesData {
        public Committees committees;
    }

    public static class Committees {
        public CommitteesUpdates updated;
    }

    public static class CommitteesUpdates {
        public SpecialCommittees generalCommittees;
        public SpecialCommittees specialCommittees;
    }

    public static class SpecialCommittees {
        public ArrayList<SpecialCommitteesObj> updated;
        public ArrayList<Integer> deleted;
    }

    public static class SpecialCommitteesObj {
        public int id;
        public int type;
        public int admin_id;
        public String image;
        public String name;
        public String description;
        public String email;
        public String airline_group_id;
        public String airline_group_name;
        public String created_on;
        public int updated_on;
        public int is_deleted;
        public Members members;
    }

    public static class Members {
        public ArrayList<MembersObj> updated;
        public ArrayList<Integer> deleted;
        public ArrayList<Integer> deleted_user_members;
        public ArrayList<Integer> deleted_not_user_members;
    }

    public static class MembersObj extends MemberParentObj implements Comparable {

        @Override
        public int compareTo(Object another) {
            int val1 = ((MembersObj) another).order;
            if (val1 < this.order) {
                return 1;
            } else if (val1 > this.order) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
