/*
 * Feeds SurveyQuestionHelper a two-question survey response and checks the parsed list. One
 * question carries only id, type and sequence, so it tests defaults. The other carries options, an
 * answer and per-option percentages, checked answers and a popularity order, so it tests how each
 * is tied to its option by id. The two tests share the list that the @Before method parses before
 * each one.
 */
package com.app.twoway.database.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.twoway.object.JsonModels.SurveyQuestionObj;
import com.app.twoway.object.JsonModels.SurveyQuestionOptionObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionHelperTest {

    /**
     * Parsed afresh before each test. Index 0 is question 8 and index 1 is question 7, matching
     * their sequence values 1 and 2 rather than the order in the JSON.
     */
    private List<SurveyQuestionObj> questions;

    @Before
    public void loadResponse() {
        SurveyQuestionHelper helper = new SurveyQuestionHelper(RuntimeEnvironment.getApplication());
        // Numbers and booleans arrive as strings, such as "7", "true" and "25.5", so the asserts
        // also check their conversion. The answer block sits under the key "resposne", spelled as
        // the parser reads it.
        helper.loadSurveyResponse("{\"response\":["
                + "{\"id\":\"7\",\"ele_type_id\":\"3\",\"sequence\":\"2\",\"is_filled\":\"true\","
                + "\"default_values\":[{\"id\":\"12\",\"value\":\"a\"},{\"id\":\"10\",\"value\":\"b\"}],"
                + "\"resposne\":{\"answer\":\"4\",\"percent\":{\"12\":\"25.5\",\"10\":\"74.5\"},"
                + "\"answer_array\":[\"10\"],\"popular\":\"10,12\"}},"
                + "{\"id\":\"8\",\"ele_type_id\":\"4\",\"sequence\":\"1\"}]}");
        questions = helper.getmSurveyQuestionses();
    }

    @Test
    public void missingKeysLeaveTheQuestionAtItsDefaults() {
        // Question 8 has no is_filled, options, answer or default_values keys, so each assert
        // checks an empty or zero default.
        SurveyQuestionObj bare = questions.get(0);
        assertEquals(8, bare.id);
        assertFalse(bare.is_filled);
        assertEquals("", bare.display_name);
        assertEquals(0, bare.options.size());
        assertEquals(0, bare.answer);
        assertTrue(bare.default_values.isEmpty());
    }

    @Test
    public void answersAreMatchedToOptionsByTheirIds() {
        SurveyQuestionObj question = questions.get(1);
        assertEquals(7, question.id);
        assertTrue(question.is_filled);
        assertEquals(4, question.answer);
        // The options keep the order they were listed in and are found by id.
        assertEquals(12, question.options.get(0).id);
        assertEquals(10, question.options.get(1).id);
        SurveyQuestionOptionObj ten = question.options.getByKey(10);
        // The "74.5" string under key "10" becomes option 10's float percentage. A delta of 0
        // requires the exact parsed value.
        assertEquals(74.5f, ten.percentage, 0f);
        // answer_array lists only "10", so option 10 is checked and option 12 is not.
        assertTrue(ten.isChecked);
        assertFalse(question.options.getByKey(12).isChecked);
        // "popular" orders the copied list: option 10 first.
        assertEquals(10, question.default_values.get(0).id);
        assertEquals(12, question.default_values.get(1).id);
    }
}
