/*
 * Adds the server's retcode and msg to OKHttpCallback results. The final onSuccess parses the raw
 * body as JSON and posts the code-carrying onSuccess to the Handler's thread. A body that isn't
 * JSON goes to onFailure.
 */
package com.valnovia.a3ewritten.basic;

import android.os.Handler;
import android.widget.Toast;

import com.dx168.framework.http.OKHttpCallback;
import com.valnovia.a3ewritten.EWApp;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EWResponseHandler<T> extends OKHttpCallback<T> {

    public static final int EW_CODE_OK = 0;
    /**
     * new Handler() binds to the Looper of the thread that constructs this callback, so that
     * thread decides where results run.
     */
    private Handler handler = new Handler();

    @Override
    public final void onSuccess(final int statusCode, final Headers headers, String responseString, final T response) {
        try {
            JSONObject obj = new JSONObject(responseString);
            // If retcode is missing, code is -1, which never equals EW_CODE_OK.
            final int code = obj.optInt("retcode", -1);
            final String msg = obj.optString("msg");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(statusCode, headers, code, msg, response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(null, e);
        }
    }

    /**
     * 不一定是成功
     *
     * @param code       接口返回错误代码，0代表成功
     */
    public abstract void onSuccess(int statusCode, Headers headers, int code, String msg, T response);

    @Override
    public void onFailure(Call call, Exception e) {
        // Unless a subclass overrides this, every failure shows only a long network-error toast.
        Toast.makeText(EWApp.getInstance(), "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
    }
}
