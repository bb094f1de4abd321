/*
 * Builds a Lesson from question JSON. It unwraps an optional data object, then PartBuilder builds
 * parts keyed by name from qu_set. For each key from PartA to PartZ in qu_set, it splits the
 * &-separated question ids and looks each one up in qu_single. Gson maps each found entry to a
 * Subject, and the builder attaches its id, its index, its Part and its options.
 */
package com.valnovia.a3ewritten.examsdk;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.framework.utils.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LessonBuilder {

    public Lesson buildLesson(Context context, int level, int section, JSONObject jsonObject) throws IOException {

        // A non-object or absent data field leaves the original object in use.
        if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
            jsonObject = jsonObject.optJSONObject("data");
        }
        JSONObject qu_single = jsonObject.optJSONObject("qu_single");
        JSONObject qu_set = jsonObject.optJSONObject("qu_set");

        //PartA  Part B PartC 这部分代码的构建
        PartBuilder partBuilder = new PartBuilder();
        Map<String, Part> partMap = partBuilder.buildPart(context, qu_set, level, section);

        //代码具体到每个小题  这部分代码的构建
        Lesson lesson = new Lesson();
        lesson.setSection(qu_set.optInt("Section"));

        // Missing PartX keys give "" from optString and are skipped, so parts can be sparse, for
        // example PartA and PartC only.
        for (char c = 'A'; c <= 'Z'; c++) {
            String partName = "Part" + c;
            String subjectIdStr = qu_set.optString(partName);
            if (!TextUtils.isEmpty(subjectIdStr)) {
                // For "12&15&20", the subjects get indexes 0, 1 and 2 within their part.
                String[] subjectIds = subjectIdStr.split("&");
                if (subjectIds != null) {
                    for (int i = 0; i < subjectIds.length; i++) {
                        String subjectId = subjectIds[i];
                        JSONObject singleObj = qu_single.optJSONObject(subjectId);
                        // An id missing from qu_single is skipped, but i still advances, so the
                        // index keeps the id's position in the list.
                        if (singleObj != null) {
                            Subject subject = new Gson().fromJson(singleObj.toString(), Subject.class);
                            subject.setId(subjectId); //问题的id  ID
                            subject.setIndex(i);
                            subject.setPart(partMap.get(partName));
                            subject.setOptions(resolveOptions(singleObj));  //   ABCD 四个选项获取
                            if (subject.getPart() != null) {
                                // Each subject that has a part overwrites the test time, so the
                                // last such subject's part decides the lesson's test time.
                                lesson.setTestTime(subject.getPart().getTestTime());
                            }
                            lesson.getSubjects().add(subject);
                        }
                    }
                }
            }

        }
        Logger.d("level: " + level + ",section: " + section + " ,lesson: " + lesson);
        return lesson;

    }

    /**
     * Collects options A to D, skipping empty values and the literal "null" that optString returns
     * for JSON null. For A="x", B="", C=null and D="y", the result is ["x","y"], so later options
     * shift down.
     */
    private String[] resolveOptions(JSONObject singleObj) {
        List<String> options = new ArrayList<>();
        for (char c = 'A'; c <= 'D'; c++) {
            String option = singleObj.optString(String.valueOf(c));
            if (!TextUtils.isEmpty(option)) {
                if (!"null".equals(option)) {
                    options.add(option);
                }
            }
        }
        String[] strings = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            strings[i] = options.get(i);
        }
        return strings;
    }
}
