/*
 * Describes one audio file to play, with a replay value and a delay in seconds. The one-argument
 * constructor leaves both at 0, and Part builds its items that way. toString shows only the file,
 * not the replay or delay values.
 */
package com.valnovia.a3ewritten.examsdk;

import java.io.File;

public class MediaItem {

    private File mp3File;

    private int replay;

    private int delaySecond;

    /**
     * replay and delaySecond stay at their default of 0 here.
     */
    public MediaItem(File mp3File) {
        this.mp3File = mp3File;
    }

    public MediaItem(File mp3File, int replay, int delaySecond) {
        this.mp3File = mp3File;
        this.replay = replay;
        this.delaySecond = delaySecond;
    }

    public File getMp3File() {
        return mp3File;
    }

    public void setMp3File(File mp3File) {
        this.mp3File = mp3File;
    }

    public int getReplay() {
        return replay;
    }


    public void setReplay(int replay) {
        this.replay = replay;
    }

    public int getDelaySecond() {
        return delaySecond;
    }

    public void setDelaySecond(int delaySecond) {
        this.delaySecond = delaySecond;
    }

    @Override
    public String toString() {
        return "MediaItem{" +
                "mp3File=" + mp3File +
                '}';
    }
}
