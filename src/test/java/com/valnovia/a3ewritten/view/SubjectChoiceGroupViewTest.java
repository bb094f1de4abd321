/*
 * Builds a SubjectChoiceGroupView with no attributes and works its four-item choice row through
 * clicks, getValue, setEnabled and setEnabledSize. ChoiceItemView keeps its checked state in a
 * private mChecked field, which the test reads by reflection.
 */
package com.valnovia.a3ewritten.view;

import android.view.ViewGroup;

import com.valnovia.a3ewritten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** Single choice, disabled group and enabled size of the choice row. */
@RunWith(RobolectricTestRunner.class)
public class SubjectChoiceGroupViewTest {

    @Test
    public void singleChoiceDisabledGroupAndEnabledSize() throws Exception {
        SubjectChoiceGroupView g = new SubjectChoiceGroupView(RuntimeEnvironment.getApplication(), null);
        ViewGroup row = g.findViewById(R.id.rl_scg_container);
        Field checked = ChoiceItemView.class.getDeclaredField("mChecked");
        checked.setAccessible(true);
        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        // Clicking item 1 after item 0 leaves only item 1 checked and the value b.
        assertEquals("b", g.getValue());
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            states.append(checked.getBoolean(row.getChildAt(i)) ? 1 : 0);
        }
        assertEquals("0100", states.toString());
        // Disabling the group disables its items, so clicks change neither the value nor the
        // checked state.
        g.setEnabled(false);
        row.getChildAt(2).performClick();
        assertEquals("b", g.getValue());
        assertFalse(checked.getBoolean(row.getChildAt(2)));
        assertFalse(row.getChildAt(0).isEnabled());
        g.setEnabled(true);
        // Enabled size 2 leaves the first two items enabled and the other two disabled.
        g.setEnabledSize(2);
        assertEquals("1100", "" + (row.getChildAt(0).isEnabled() ? 1 : 0) + (row.getChildAt(1).isEnabled() ? 1 : 0)
                + (row.getChildAt(2).isEnabled() ? 1 : 0) + (row.getChildAt(3).isEnabled() ? 1 : 0));
    }
}
