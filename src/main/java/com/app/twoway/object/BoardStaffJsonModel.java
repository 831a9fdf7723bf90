/*
 * Plain public-field model shaped like a board-and-staff JSON response, where data wraps a list of
 * updated members and the ids of deleted ones. Each member carries contact details, email display
 * flags and an optional user profile. RankinNumber orders members by ranking and breaks ties by
 * name, using the character order from SortedIcelandicCharacter.
 */
package com.app.twoway.object;

import com.app.twoway.util.SortedIcelandicCharacter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class BoardStaffJsonModel {

    public static class BoardStaffResponse {
        public BoardStaffData data;
    }

    public static class BoardStaffData {
        public BoardStaffList boardAndStaffMembers;
    }

    public static class BoardStaffList {
        public ArrayList<BoardStaffMember> updated;
        public ArrayList<Integer> deleted;
    }

    public static class BoardStaffMember {
        public int id;
        public int category;
        public int ranking;
        public int user_id;
        public int admin_id;
        public String airline_group_id;
        public String airline_group_code;
        public String airline_group_name;
        public int created_on;
        public int updated_on;
        public String is_deleted;
        public String position;
        public String name;
        public String union_title;
        public String phone;
        public String mobile;
        public String email;
        public String work_email;
        public int is_show_email;
        public int is_show_work_email;
        public String photo;
        public String notes;
        public JsonModels.UserProfile userData;


        /**
         * Ascending by ranking. Comparing with less-than and greater-than instead of subtracting
         * keeps very large or negative rankings from overflowing. Names are uppercased before the
         * tie-break, so case does not change the order.
         */
        public static Comparator<BoardStaffMember> RankinNumber = new Comparator<BoardStaffMember>() {
            @Override
            public int compare(BoardStaffMember lhs, BoardStaffMember rhs) {
                int ranking1 = lhs.ranking;
                int ranking2 = rhs.ranking;

                if (ranking1 < ranking2) {
                    return -1;
                } else if (ranking1 > ranking2) {
                    return 1;
                } else {
                    return compareName(lhs.name.toUpperCase(), rhs.name.toUpperCase());
                }
            }

            //string comparison using icelandic character
            private int compareName(String str1, String str2) {
                HashMap<Character, Integer> h_char = SortedIcelandicCharacter.getHashMap();

                // The shared prefix is compared first; if it is equal the shorter name sorts first
                // ("ANN" before "ANNA").
                int minlength = Math.min(str1.length(), str2.length());
                char char_str_1;
                char char_str_2;

                Integer sort_ch_str_1;
                Integer sort_ch_str_2;

                for (int i = 0; i < minlength; i++) {
                    char_str_1 = str1.charAt(i);
                    char_str_2 = str2.charAt(i);

                    // Two characters that both have a rank in the map compare by that rank; if
                    // either has none, their raw char codes decide. Equal characters move on to
                    // the next position.
                    sort_ch_str_1 = h_char.get(char_str_1);
                    sort_ch_str_2 = h_char.get(char_str_2);

                    if (sort_ch_str_1 != null && sort_ch_str_2 != null) {
                        if (sort_ch_str_1 < sort_ch_str_2)
                            return -1;
                        else if (sort_ch_str_1 > sort_ch_str_2) {
                            return 1;
                        }
                    } else {
                        if (str1.charAt(i) < str2.charAt(i))
                            return -1;
                        else if (str1.charAt(i) > str2.charAt(i)) {
                            return 1;
                        }
                    }
                }
                // Only reached when the shared prefix matches, and the sign of the length
                // difference is the comparator result.
                return str1.length() - str2.length();
            }
        };
    }
}
