/*
 * Plain mutable holder for a member record. Every field is public and non-final, and there is no
 * constructor or method beyond the default, so callers fill and read the fields directly.
 * Implementing AppConstant lets code in this class use that interface's members without
 * qualification.
 */
package com.app.twoway.database.users;

import com.app.twoway.data.AppConstant;

public class MemberParentObj implements AppConstant {


    public int id;
    public int admin_id;
    public String code;
    public String name;
    public String airline_group;
    public String airline_code;
    public String responsibility;
    public int created_on;
    public int updated_on;
    public String is_deleted;

    public String status;
    public int user_id;
    public int base;
    public int fleet1;
    public int fleet2;
    public int is_uri;
    /**
     * Like every reference field here, these arrays stay null until a caller assigns them, since
     * nothing in this class initialises them.
     */
    public String[] committees;
    public String username;
    public String display_name;
    public String first_name;
    public String last_name;
    public String dob;
    public String hire_date;
    public int airline_group_id;
    public int position;
    public String seniority_number;
    public String photo;
    public String contact_email_private;
    public String contact_email_work;
    public String contact_mobile_work;
    public String contact_mobile_private;
    public String union_title;
    public int order;
    public String notes;
    public String app_display_status;
    public int committee_id;
    public String[] board_staff_members;

}
