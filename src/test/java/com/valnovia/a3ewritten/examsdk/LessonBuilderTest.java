/*
 * Builds a level 3, section 1 lesson from qu_set, which names each part's subject ids and media,
 * and from qu_single, which holds each subject's data. It then checks ids, order, indexes, options
 * and part media.
 */
package com.valnovia.a3ewritten.examsdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** Lesson and part building from qu_set / qu_single with the level 3 templates. */
@RunWith(RobolectricTestRunner.class)
public class LessonBuilderTest {

    @Test
    public void buildsPartsAndSubjectsByTheRules() throws Exception {
        String payload = "{'qu_set':{'Section':1,'PartB':'7','PartA':'5&x&6','A_MP3':'a.mp3','B_TXT':'b.txt'},"
                + "'qu_single':{'5':{'Ans':'A','A':'p','B':'null','C':'r','Type3':2},'6':{'Ans':'B'},'7':{'SubQ':'q'}}}";
        // The same payload is tried bare and wrapped under data in a status envelope, and both
        // must build the same lesson.
        for (String json : new String[]{payload, "{'status':1,'data':" + payload + "}"}) {
            Lesson l = new LessonBuilder().buildLesson(RuntimeEnvironment.getApplication(), 3, 1, new JSONObject(json));
            List<Subject> s = l.getSubjects();
            assertEquals(1, l.getSection());
            assertEquals(1800, l.getTestTime());
            assertEquals(3, s.size());
            // PartA lists 5&x&6; x has no qu_single entry and yields no subject, yet 6 still gets
            // index 2, its position in that list. Subject 7 is index 0 in PartB, and the PartA
            // subjects come first.
            assertEquals("5 0 PartA,6 2 PartA,7 0 PartB", s.get(0).getId() + " " + s.get(0).getIndex() + " "
                    + s.get(0).getPart().getId() + "," + s.get(1).getId() + " " + s.get(1).getIndex() + " "
                    + s.get(1).getPart().getId() + "," + s.get(2).getId() + " " + s.get(2).getIndex() + " "
                    + s.get(2).getPart().getId());
            // Option B holds the text null and is dropped, leaving p and r.
            assertArrayEquals(new String[]{"p", "r"}, s.get(0).getOptions());
            assertEquals(2, s.get(0).getType3());
            assertSame(s.get(0).getPart(), s.get(1).getPart());
            Part a = s.get(0).getPart();
            // Part A takes its required sound and its count of 35 from the level templates, and
            // its full sound from A_MP3.
            assertEquals("require_1a.mp3 a.mp3 35", a.getRequireSound() + " " + a.getAllSound() + " " + a.getAllCount());
            // Part B has no B_MP3, so its full sound is empty (hence the two spaces), and its text
            // comes from B_TXT.
            assertEquals("require_1b.mp3  b.txt", s.get(2).getPart().getRequireSound() + " "
                    + s.get(2).getPart().getAllSound() + " " + s.get(2).getPart().getAllTxt());
        }
    }
}
