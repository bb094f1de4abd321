/*
 * Holds one question group's settings and resource names, and turns its sound names into playable
 * MediaItems. getAllMediaItem resolves RequireSound and then AllSound through ExamSDK.getResource
 * with the app instance. It keeps only files that exist on disk.
 */
package com.valnovia.a3ewritten.examsdk;

import android.text.TextUtils;

import com.valnovia.a3ewritten.EWApp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Part implements Serializable {

    /**
     * The group id comes only from setId and isn't printed by toString.
     */
    private String id; //分组号
    private int TestTime;
    private int AllCount;
    private String RequireTxt;
    private String RequireSound;
    private String AllSound;
    private String AllTxt;
    private String AllPic;
    /**
     * Count is a String, while AllCount is an int.
     */
    private String Count;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTestTime() {
        return TestTime;
    }

    public void setTestTime(int testTime) {
        TestTime = testTime;
    }

    public int getAllCount() {
        return AllCount;
    }

    public void setAllCount(int allCount) {
        AllCount = allCount;
    }

    public String getRequireTxt() {
        return RequireTxt;
    }

    public void setRequireTxt(String RequireTxt) {
        this.RequireTxt = RequireTxt;
    }

    public String getRequireSound() {
        return RequireSound;
    }

    public void setRequireSound(String RequireSound) {
        this.RequireSound = RequireSound;
    }

    public String getAllSound() {
        return AllSound;
    }

    public void setAllSound(String AllSound) {
        this.AllSound = AllSound;
    }

    public String getAllTxt() {
        return AllTxt;
    }

    public void setAllTxt(String AllTxt) {
        this.AllTxt = AllTxt;
    }

    public String getAllPic() {
        return AllPic;
    }

    public void setAllPic(String AllPic) {
        this.AllPic = AllPic;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    @Override
    public String toString() {
        return "Part{" +
                "TestTime=" + TestTime +
                ", AllCount=" + AllCount +
                ", RequireTxt='" + RequireTxt + '\'' +
                ", RequireSound='" + RequireSound + '\'' +
                ", AllSound='" + AllSound + '\'' +
                ", AllTxt='" + AllTxt + '\'' +
                ", AllPic='" + AllPic + '\'' +
                ", Count='" + Count + '\'' +
                '}';
    }

    /**
     * The order is fixed: the requirement sound comes before the whole-part sound. Empty names and
     * missing files are dropped without notice, so the list may hold zero, one or two items.
     */
    public List<MediaItem> getAllMediaItem() {
        List<MediaItem> fileList = new ArrayList<>();
        if (!TextUtils.isEmpty(getRequireSound())) {
            // A name such as "a.mp3" resolves to a.mp3 in the subject folder under ExamSDK's
            // resource directory. That lookup also creates the resource directories if they are
            // absent.
            File file = ExamSDK.getResource(EWApp.getInstance(), getRequireSound());
            if (file != null && file.exists()) {
                fileList.add(new MediaItem(file));
            }
        }
        if (!TextUtils.isEmpty(getAllSound())) {
            File file = ExamSDK.getResource(EWApp.getInstance(), getAllSound());
            if (file != null && file.exists()) {
                fileList.add(new MediaItem(file));
            }
        }
        return fileList;
    }
}
