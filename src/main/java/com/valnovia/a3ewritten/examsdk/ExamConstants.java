/*
 * Shared codes for content type, section type and answer format. For the one-of-N answer formats,
 * the value equals the number of options.
 */
package com.valnovia.a3ewritten.examsdk;

public interface ExamConstants {

    String TYPE2_PIC = "PIC";
    String TYPE2_TXT = "TXT";

    //Section 听力=1，语法=2，阅读=3，完形=4
    int SECTION_TYPE_LISTENING = 1;
    int SECTION_TYPE_GRAMMAR = 2;
    int SECTION_TYPE_READ = 3;
    int SECTION_TYPE_CLOZE = 4;

    //ResourceType_3: TYPE3_COLZE 完形填空, TYPE3_ONE_OF_FOUR 四选一，TYPE3_ONE_OF_THREE三选一，TYPE3_ONE_OF_TWO二选一
    int TYPE3_COLZE = 1;
    int TYPE3_ONE_OF_FOUR = 4;
    int TYPE3_ONE_OF_THREE = 3;
    int TYPE3_ONE_OF_TWO = 2;

}
