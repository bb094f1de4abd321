/*
 * Fixed HTTP endpoint strings, referenced by name. Four of them (info, subject, check code and
 * score) end with a slash, and the rest don't.
 */
package com.valnovia.a3ewritten.basic;

public interface URLFactory {

    String URL_USER = "http://app.examsvc.example:8080/appserver/user";
    String URL_TAKE_MONEY = "http://app.examsvc.example:8080/appserver/m";
    String URL_DOWNLOAD_ZIP = "http://app.examsvc.example/upload/subject/3ew3/subject.zip";
    String URL_GET_INFO = "http://app2.examsvc.example:88/getSetInfo/3/";
    String URL_GET_SUBJECT = "http://app2.examsvc.example:88/examsvc/getQu/Tester/3/";
    String UPLOAD_RESULT = "http://app2.examsvc.example:88/uploadResult";
    String URL_GET_CHECK_CODE = "http://app2.examsvc.example:8080/examsvc/sms/";
    String URL_QUERY_SCORE = "http://3e.examsvc.example:8080/examsvc/queryFen/";

    String URL_CONFIG = "http://app.examsvc.example/upload/config/3ew3/config.json";

}
