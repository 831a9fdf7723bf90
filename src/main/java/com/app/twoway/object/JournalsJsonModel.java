/*
 * Models journal groups and their journals along two routes. JournalResponse reaches a
 * JournalGroup of updated JournalGroupObject records and deleted ids, and each group may embed its
 * own Journals; JournalGroupResponse reaches Journals directly. Journals adds an image string next
 * to its updated and deleted lists. JournalObject takes its fields from ParentObJ and adds only a
 * status.
 */
package com.app.twoway.object;

import com.app.twoway.database.ParentObJ;

import java.util.ArrayList;
import java.util.Comparator;

public class JournalsJsonModel {
    //------------------------------------------------
    //-----------------JOURNALS-DATA------------------
    //------------------------------------------------

    public static class JournalResponse {
        public JournalGroupData data;
    }

    public static class JournalGroupData {
        public JournalGroup journalsGroups;
    }

    public static class JournalGroup {
        public ArrayList<JournalGroupObject> updated;
        public ArrayList<Integer> deleted;
    }

    public static class JournalGroupObject {
        public int id;
        public String location;
        public String name;
        public String image;
        public int admin_id;
        public long created_on;
        public long updated_on;
        public int is_deleted;
        public int journalCount;
        /**
         * Starts true rather than Java's default false, so a new group holds true until something
         * sets it otherwise.
         */
        public boolean hasMoreJournal = true;
        public int row_id;
        public Journals journals;
        public boolean isArchive;
        /**
         * Uses the same ordering as the document group comparator: case-insensitive by name, -1
         * whenever either argument is null, and a NullPointerException if either name is null.
         */
        public static Comparator<JournalGroupObject> compareGroupJournals = new Comparator<JournalGroupObject>() {
            @Override
            public int compare(JournalGroupObject g1, JournalGroupObject g2) {
                if (g1 != null && g2 != null)
                    return g1.name.compareToIgnoreCase(g2.name);
                else
                    return -1;
            }
        };
    }

    //------------------------------------------------
    //---------------PER-JOURNALS-DATA----------------
    //------------------------------------------------

    public static class JournalGroupResponse {
        public JournalData data;
    }

    public static class JournalData {
        public Journals journals;
    }

    public static class Journals {
        public ArrayList<JournalObject> updated;
        public ArrayList<Integer> deleted;
        public String image;
    }

    public static class JournalObject extends ParentObJ {
        public String status;
    }
}
