/*
 * Calls server URLs through OkHttpUtils with an EWResponseHandler and records each outcome in got,
 * as code|msg or as fail| plus the exception's simple name. get() resets got before each call and
 * polls until a callback sets it.
 */
package com.valnovia.a3ewritten.basic;

import com.valnovia.a3ewritten.AppTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import okhttp3.Call;
import okhttp3.Headers;

import static org.junit.Assert.assertEquals;

/** Envelope rules: retcode and msg, missing retcode, bodies that are not JSON. */
public class EWResponseHandlerTest extends AppTestBase {

    private String got;

    private String get(String url) throws Exception {
        got = null;
        OkHttpUtils.get().url(url).build().execute(new EWResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, int code, String msg, String response) {
                got = code + "|" + msg;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                got = "fail|" + e.getClass().getSimpleName();
            }
        });
        waitFor(() -> got != null);
        return got;
    }

    @Test
    public void retcodeMissingIsMinusOne() throws Exception {
        // A wrong password gives retcode 1 with the server's msg.
        assertEquals("1|用户名或密码错误", get(URLFactory.URL_USER + "?cmd=1&userid=" + PHONE + "&passwd=bad"));
        // A body without retcode gives code -1 and an empty msg.
        assertEquals("-1|", get(URLFactory.URL_CONFIG));
    }

    @Test
    public void nonJsonBodyGoesToFailure() throws Exception {
        // The zip body cannot be read as JSON, so the handler reports JSONException through
        // onFailure instead of onSuccess.
        assertEquals("fail|JSONException", get(URLFactory.URL_DOWNLOAD_ZIP));
    }
}
