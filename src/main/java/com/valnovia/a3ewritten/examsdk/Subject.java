/*
 * Holds one exam question: its id, section, type fields, index, answer, options and owning Part,
 * plus resource names for its text, picture and sound. The helpers turn those names into files
 * through ExamSDK.getResource, to read the text content, decode the picture or build the audio
 * play list. A per-instance attribute map lets callers attach extra values at runtime.
 */
package com.valnovia.a3ewritten.examsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valnovia.a3ewritten.EWApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subject implements ExamConstants, Serializable {
	private String id;
	private int Section;
	private String Type1;
	private String Type2;
	private int Type3;
	private int index;
	private String Txt;
	private String Pic;
	private String Sound;
	private String SubQ;
	private String Ans;
	private String[] options;
	private Part part;

	public int S1;
	public int S2;
	public int S3;
	public int S4;
	public int S5;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSection() {
		return Section;
	}

	public void setSection(int section) {
		Section = section;
	}

	public String getType1() {
		return Type1;
	}

	public void setType1(String type1) {
		Type1 = type1;
	}

	public String getType2() {
		return Type2;
	}

	public void setType2(String type2) {
		Type2 = type2;
	}

	public int getType3() {
		return Type3;
	}

	public void setType3(int type3) {
		Type3 = type3;
	}

	public String getTxt() {
		return Txt;
	}

	public void setTxt(String txt) {
		Txt = txt;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getSound() {
		return Sound;
	}

	public void setSound(String sound) {
		Sound = sound;
	}

	public String getSubQ() {
		return SubQ;
	}

	public void setSubQ(String subQ) {
		SubQ = subQ;
	}

	public String getAns() {
		return Ans;
	}

	public void setAns(String ans) {
		Ans = ans;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public int getS1() {
		return S1;
	}

	public void setS1(int s1) {
		S1 = s1;
	}

	public int getS2() {
		return S2;
	}

	public void setS2(int s2) {
		S2 = s2;
	}

	public int getS3() {
		return S3;
	}

	public void setS3(int s3) {
		S3 = s3;
	}

	public int getS4() {
		return S4;
	}

	public void setS4(int s4) {
		S4 = s4;
	}

	public int getS5() {
		return S5;
	}

	public void setS5(int s5) {
		S5 = s5;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * HashMap put, so a second value under the same name replaces the first.
	 */
	public void addAttribute(String name,Object val)
	{
		attachInfo.put(name, val);
	}
	
	public Object getAttribute(String name)
	{
		return attachInfo.get(name);
	}
	
	public Object removeAttribute(String name)
	{
		return attachInfo.remove(name);
	}
	
	public void removeAllAttribute()
	{
		attachInfo.clear();
	}
	
	/**
	 * Values are plain Objects, so Java serialization of a Subject succeeds only while every
	 * stored value is serializable. The map is also printed by toString.
	 */
	private final Map<String, Object> attachInfo = new HashMap<String, Object>();
	/**
	 * @return 当前Subject的音频素材，如果存在，先包含当前题目的index.mp3
	 */
	public List<MediaItem> getAllMediaItem()
	{
		// The list is empty when Sound is empty or its file cannot be found.
		List<MediaItem> fileList = new ArrayList<MediaItem>();
		if(!TextUtils.isEmpty(getSound()))
		{
			// Uses the application instance rather than a caller's Context, so this works without
			// one.
			File file = ExamSDK.getResource(EWApp.getInstance(), getSound());
			if (file != null && file.exists()) {
				// The index file name is one-based: index 0 looks for "1.mp3". It is added only
				// when the main sound file exists, and it is placed before that file.
				File indexFile = ExamSDK.getResource(EWApp.getInstance(), (index + 1) + ".mp3");
				if(indexFile != null && indexFile.exists())
				{
					fileList.add(new MediaItem(indexFile));
				}
				fileList.add(new MediaItem(file));
			}
		}
		
		return fileList;
	}
	
	@Override
	public String toString() {
		return "Subject{" + "id='" + id + '\'' + ", Section=" + Section
				+ ", Type1='" + Type1 + '\'' + ", Type2='" + Type2 + '\''
				+ ", Type3=" + Type3 + ", index=" + index + ", Txt='" + Txt
				+ '\'' + ", Pic='" + Pic + '\'' + ", Sound='" + Sound + '\''
				+ ", SubQ='" + SubQ + '\'' + ", Ans='" + Ans + '\''
				+ ", options=" + Arrays.toString(options) + ", part=" + part
				+ ", S1=" + S1 + ", S2=" + S2 + ", S3=" + S3 + ", S4=" + S4
				+ ", S5=" + S5 + ", attachInfo=" + attachInfo + '}';
	}
	
	/**
	 * Resolves the Txt resource name to a file and reads it with ExamUtil.getContent.
	 */
	public String getTxtContent(Context context)
	{
		return ExamUtil.getContent(ExamSDK.getResource(context, getTxt()));
	}
	
	/**
	 * Letters follow array position, so {"cat","dog"} gives "A.cat\nB.dog". An empty array gives
	 * "". The array must not be null.
	 */
	public static String formatOptions(String[] options) {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<options.length;i++)
		{
			if(i != 0) sb.append("\n");
			sb.append((char)(i+'A'));
			sb.append(".");
			sb.append(options[i]);
		}
		return sb.toString();
	}

	/**
	 * Builds the text file's content with a trailing newline, if it is non-empty. Then comes a
	 * one-based question-number line, where index 2 shows as 3, and then the sub-question if
	 * present.
	 */
	public static String getContent(Context context, Subject subject) {
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(subject.getTxt()))
		{
			String txtContent = subject.getTxtContent(context);
			if(!TextUtils.isEmpty(txtContent))
			{
				sb.append(txtContent);
				sb.append("\n");
			}
		}
		sb.append("第" + (subject.getIndex() + 1) + "题" +"\n");
		if(!TextUtils.isEmpty(subject.getSubQ())) sb.append(subject.getSubQ());
		return sb.toString();
	}

	/**
	 * Returns null when Pic is empty, the file is missing or reading fails.
	 * BitmapFactory.decodeStream also returns null for data it cannot decode.
	 */
	public Bitmap getBitmap(Context context) {
		if(!TextUtils.isEmpty(getPic()))
		{
			File file = ExamSDK.getResource(context, getPic());
			if (file.exists()) 
			{
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					try {
						return BitmapFactory.decodeStream(fis);
					} finally {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}
		return null;
	}
}
