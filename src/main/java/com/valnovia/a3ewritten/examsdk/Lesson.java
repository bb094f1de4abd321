/*
 * Holds one lesson's section number, its test time and its ordered list of Subjects.
 * getAllMediaItem flattens their audio into play order. It groups subjects by Part in the order
 * each Part first appears, and puts each Part's own media before the media of its subjects.
 */
package com.valnovia.a3ewritten.examsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lesson implements ExamConstants, Serializable {

    private int Section;
    private int TestTime;
    private final List<Subject> subjects = new ArrayList<>();

    public int getSection() {
        return Section;
    }

    public void setSection(int section) {
        Section = section;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public int getTestTime() {
        return TestTime;
    }

    public void setTestTime(int testTime) {
        this.TestTime = testTime;
    }

    public List<MediaItem> getAllMediaItem() {
        List<MediaItem> fileList = new ArrayList<>();
        List<Part> partList = new ArrayList<>();
        // group subjects by part, keeping the order in which parts first appear
        Map<Part, List<Subject>> subjectListMap = new HashMap<>();
        for (Subject subject : subjects) {
            // The HashMap keys on Part, which doesn't override equals or hashCode, so only
            // subjects that share the same Part object are grouped. For example, s1(P1), s2(P2),
            // s3(P1) gives P1 media, s1, s3, P2 media, s2.
            List<Subject> sList = subjectListMap.get(subject.getPart());
            if (sList == null) {
                sList = new ArrayList<>();
                subjectListMap.put(subject.getPart(), sList);
                partList.add(subject.getPart());
            }
            sList.add(subject);
        }
        for (Part p : partList) {
            fileList.addAll(p.getAllMediaItem());
            // This local list hides the subjects field and holds only this part's subjects.
            List<Subject> subjects = subjectListMap.get(p);
            for (Subject s : subjects) {
                fileList.addAll(s.getAllMediaItem());
            }
        }
        return fileList;
    }


}
