/*
 * Pins down how the JSON helpers read values. Present values come back as text or as nested
 * objects. Missing, null or wrongly typed entries give an empty string for strings and null for
 * objects and arrays, with no exception thrown.
 */
package com.app.twoway.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    /**
     * A single fixture covers a number, a string, an explicit null, a mixed array and a nested
     * object.
     */
    private final JSONObject object = JSONUtils.getJSONObject(
            "{\"id\":3,\"name\":\"a\",\"empty\":null,\"list\":[{\"x\":1},2],\"child\":{\"y\":\"z\"}}");

    @Test
    public void presentValuesAreRead() {
        // Numbers read as their string form, so 3 gives "3".
        assertEquals("3", JSONUtils.getStringfromJSON(object, "id"));
        assertEquals("a", JSONUtils.getStringfromJSON(object, "name"));
        JSONArray list = JSONUtils.getJSONArray(object, "list");
        assertEquals("1", JSONUtils.getStringfromJSON(JSONUtils.getJSONObject(list, 0), "x"));
        assertEquals("z", JSONUtils.getStringfromJSON(JSONUtils.getJSONObject(object, "child"), "y"));
    }

    @Test
    public void missingOrNullStringsReadAsEmpty() {
        assertEquals("", JSONUtils.getStringfromJSON(object, "absent"));
        // An explicit JSON null reads as empty, the same as an absent key or a null object.
        assertEquals("", JSONUtils.getStringfromJSON(object, "empty"));
        assertEquals("", JSONUtils.getStringfromJSON(null, "id"));
    }

    @Test
    public void missingOrMistypedObjectsAndArraysReadAsNull() {
        JSONArray list = JSONUtils.getJSONArray(object, "list");
        assertNull(JSONUtils.getJSONArray(object, "absent"));
        // The name entry holds a string, so asking for an array gives null.
        assertNull(JSONUtils.getJSONArray(object, "name"));
        assertNull(JSONUtils.getJSONArray(null, "list"));
        assertNull(JSONUtils.getJSONObject(object, "absent"));
        assertNull(JSONUtils.getJSONObject((JSONObject) null, "child"));
        // Element 1 is the number 2, not an object, and index 5 lies past the end of the
        // two-element list.
        assertNull(JSONUtils.getJSONObject(list, 1));
        assertNull(JSONUtils.getJSONObject(list, 5));
        assertNull(JSONUtils.getJSONObject((JSONArray) null, 0));
    }

    @Test
    public void unreadableTextGivesNull() {
        // Both unparsable text and null input give null.
        assertNull(JSONUtils.getJSONObject("not json"));
        assertNull(JSONUtils.getJSONObject((String) null));
    }
}
