/*
 * Reads the asset template for one level and section and builds a Part for each letter in the
 * question set, keyed by part id. Each Part takes timing and count from the template section and
 * its sound and text names from the question set.
 */
package com.valnovia.a3ewritten.examsdk;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.framework.utils.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PartBuilder {
	public Map<String, Part> buildPart(Context context, JSONObject qu_set, int level,
			int section) throws IOException {
		// For level 2 and section 3, this reads templates/L2_3.json and takes its Level2_Section3
		// object.
		String templateName = "templates/L" + level + "_" + section + ".json";
		Logger.d("templateName: " + templateName);
		JSONObject sec = ExamUtil.getJSONObject(context.getAssets().open(templateName)).optJSONObject(
				"Level" + level + "_Section" + section);
		JSONObject parts = sec.optJSONObject("Parts");
		Map<String, Part> map = new HashMap<String, Part>();
		// Letters are scanned from A and stop at the first whose Part key is empty or "null". So
		// if PartA and PartB are set and PartC is absent, the map holds two parts even if PartD
		// exists.
		for (char i = 'A'; i <= 'Z'; i++) {
			if (TextUtils.isEmpty(qu_set.optString("Part" + i))
					|| "null".equals(qu_set.optString("Part" + i))) {
				break;
			}
			String name = "Part_" + i;
			Part part = new Gson().fromJson(parts.optString(name), Part.class);
			part.setTestTime(sec.optInt("TestTime"));
			part.setAllCount(sec.optInt("AllCount"));
			part.setAllSound(qu_set.optString(i+"_MP3"));
			part.setAllTxt(qu_set.optString(i+"_TXT"));
			part.setId("Part" + i);
			map.put("Part" + i, part);
		}
		return map;
	}
}
