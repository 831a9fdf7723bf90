/*
 * Holds one user attribute as a name, type and value string.
 */
package com.app.twoway.object;

public class UserDetailModel {
    public String attributeName;
    public String attributeType;
    public String attributeValue;
}
