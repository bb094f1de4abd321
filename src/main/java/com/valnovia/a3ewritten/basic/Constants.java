/*
 * Global app constants; extending ExamConstants gives implementers both sets under one name.
 */
package com.valnovia.a3ewritten.basic;

import com.valnovia.a3ewritten.examsdk.ExamConstants;

/**
 * 全局常量
 */
public interface Constants extends ExamConstants {

    String BUILD_TYPE_DEBUG = "debug";
    String BUILD_TYPE_RELEASE = "release";

    String USER_ANSWER = "USER_ANSWER";
    String KEY_SECTION_TYPE = "KEY_SECTION_TYPE";

}
