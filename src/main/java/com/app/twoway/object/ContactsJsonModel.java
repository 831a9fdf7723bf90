/*
 * Plain public-field model shaped like a contacts JSON response, plus several ways to sort
 * contacts. The list carries updated contacts, deleted contact and group ids, user ids and paging
 * counters. Contact adds comparators by last name, by display name and by seniority, and one for
 * board-and-staff members. Each of them compares names through the SortedIcelandicCharacter map,
 * where ranked characters use their rank and all others compare by char code.
 */
package com.app.twoway.object;

import android.text.TextUtils;

import com.app.twoway.database.users.MemberParentObj;
import com.app.twoway.util.SortedIcelandicCharacter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class ContactsJsonModel {

    public static class ContactsResponse {
        public ContactsData data;
    }

    public static class ContactsData {
        public ContactsList contacts;
    }

    public static class ContactsList {
        public ArrayList<Contact> updated;
        public ArrayList<Integer> deleted;
        public ArrayList<Integer> deleted_group;
        public ArrayList<Users> users;
        /**
         * Paging counters delivered with this batch of contacts.
         */
        public int currentpage;
        public int totalpages;
    }

    public static class Contact extends MemberParentObj {

        /**
         * Sorts by the uppercased last name, then the first name, joined with a space, as in
         * "JONSSON ANNA". If either contact is null, the pair counts as equal.
         */
        public static Comparator<Contact> LastNameComparator = new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                if (lhs != null && rhs != null) {

                    String str1 = lhs.last_name.toUpperCase() + " " + lhs.first_name.toUpperCase();
                    String str2 = rhs.last_name.toUpperCase() + " " + rhs.first_name.toUpperCase();

                    return compareName(str1, str2);

                }
                return 0;
            }
        };

        /**
         * Sorts by the uppercased display name. A null display_name is replaced with a single
         * space on the contact itself, so sorting changes the objects being sorted.
         */
        public static Comparator<Contact> FirstNameComparator = new Comparator<Contact>() {
            public int compare(Contact lhs, Contact rhs) {
                if (lhs != null && rhs != null) {
                    if (lhs.display_name == null) {
                        lhs.display_name = " ";
                    }

                    if (rhs.display_name == null) {
                        rhs.display_name = " ";
                    }
                    return compareName(lhs.display_name.toUpperCase(), rhs.display_name.toUpperCase());

                }
                return 0;
            }
        };

        /**
         * Orders first by the third dot-separated part of hire_date, then by seniority_number,
         * then by display name. For "01.05.1998" the key is 1998. A date without exactly three
         * parts, or with a non-numeric third part, keeps the default 3000, so those contacts come
         * after any real value below 3000.
         */
        public static Comparator<Contact> SeniorityNumber = new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {

                int seniority_number_lhs = 3000;
                int seniority_number_rhs = 3000;

                try {
                    String str1[] = lhs.hire_date.split("\\.");
                    if (str1.length == 3)
                        seniority_number_lhs = Integer.parseInt(str1[2]);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    String str2[] = rhs.hire_date.split("\\.");

                    if (str2.length == 3)
                        seniority_number_rhs = Integer.parseInt(str2[2]);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (seniority_number_lhs < seniority_number_rhs) {
                    return -1;
                } else if (seniority_number_lhs > seniority_number_rhs) {
                    return 1;
                } else {
                    return compareSeniorityNumber(lhs, rhs);
                }

            }

            // An empty seniority number counts as 999 and an unparsable one as -1. An unparsable
            // value therefore sorts before every valid non-negative number, and an empty one sorts
            // after values up to 998. Example: "12" against an empty field compares 12 with 999
            // and returns -1.
            private int compareSeniorityNumber(Contact lhs, Contact rhs) {
                Integer lhs_dep;
                Integer rhs_dep;
                if (!TextUtils.isEmpty(lhs.seniority_number)) {
                    try {
                        lhs_dep = Integer.parseInt(lhs.seniority_number);
                    } catch (NumberFormatException e) {
                        lhs_dep = -1;
                        e.printStackTrace();
                    }
                } else {
                    lhs_dep = Integer.parseInt("999");
                }

                if (!TextUtils.isEmpty(rhs.seniority_number)) {
                    try {
                        rhs_dep = Integer.parseInt(rhs.seniority_number);
                    } catch (NumberFormatException e) {
                        rhs_dep = -1;
                        e.printStackTrace();
                    }
                } else {
                    rhs_dep = Integer.parseInt("999");
                }

                if (lhs_dep < rhs_dep) {
                    return -1;
                } else if (lhs_dep > rhs_dep) {
                    return 1;
                } else {
                    // This call resolves to the compareName declared inside this comparator, which
                    // shadows the static one and applies the same rule.
                    return compareName(lhs.display_name.toUpperCase(), rhs.display_name.toUpperCase());
                }
            }

            private int compareName(String str1, String str2) {
                HashMap<Character, Integer> h_char = SortedIcelandicCharacter.getHashMap();

                // If the shared prefix is equal, the shorter name sorts first.
                int minlength = Math.min(str1.length(), str2.length());
                char char_str_1;
                char char_str_2;

                Integer sort_ch_str_1;
                Integer sort_ch_str_2;

                for (int i = 0; i < minlength; i++) {
                    char_str_1 = str1.charAt(i);
                    char_str_2 = str2.charAt(i);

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
                return str1.length() - str2.length();
            }
        };

        /**
         * Orders like the board-and-staff comparator, except that its compareName returns 0 when
         * one name is a prefix of the other, so "ANN" and "ANNA" tie.
         */
        public static Comparator<BoardStaffJsonModel.BoardStaffMember> RankinNumber = new Comparator<BoardStaffJsonModel.BoardStaffMember>() {
            @Override
            public int compare(BoardStaffJsonModel.BoardStaffMember lhs, BoardStaffJsonModel.BoardStaffMember rhs) {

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

                int minlength = Math.min(str1.length(), str2.length());
                char char_str_1;
                char char_str_2;

                Integer sort_ch_str_1;
                Integer sort_ch_str_2;

                for (int i = 0; i < minlength; i++) {
                    char_str_1 = str1.charAt(i);
                    char_str_2 = str2.charAt(i);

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
                return 0;
            }
        };

        //string comparison using icelandic character
        private static int compareName(String str1, String str2) {
            // Walks the shared prefix, comparing ranked characters by rank and the rest by char
            // code. If the prefix matches, the shorter string sorts first: "AB" against "ABC"
            // returns 2 - 3 = -1.
            HashMap<Character, Integer> h_char = SortedIcelandicCharacter.getHashMap();

            int minlength = Math.min(str1.length(), str2.length());
            char char_str_1;
            char char_str_2;

            Integer sort_ch_str_1;
            Integer sort_ch_str_2;

            for (int i = 0; i < minlength; i++) {
                char_str_1 = str1.charAt(i);
                char_str_2 = str2.charAt(i);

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
            return str1.length() - str2.length();
        }
    }

    public static class Users {
        public String user_id;

    }

}
