/*
 * Turns the okhttp utils Callback into a typed callback whose target type is taken from a helper
 * applied to the runtime class. parseNetworkResponse reads the body once, logs it, and turns it
 * into a String, JSONObject, JSONArray or Gson-built object, packed with the Response in a
 * ResponseWrapper. onResponse unpacks that wrapper into onSuccess with status code, headers, raw
 * text and parsed value. The final onBefore, onAfter and onError forward to onStart, onFinish and
 * onFailure, so subclasses override those hooks instead.
 */
package com.dx168.framework.http;

import android.os.Build;
import android.text.TextUtils;

import com.dx168.framework.dxsocket.callback.SocketResponseHandler;
import com.dx168.framework.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OKHttpCallback<T> extends Callback {
    public Type mType;
    /**
     * Only stored and returned through getFlags and setFlags; nothing in this class reads it.
     */
    private int flags;
    private Gson mGson;

    public OKHttpCallback() {
        try {
            // Any Throwable from the helper falls back to String, so the body is then handed over
            // as plain text.
            mType = SocketResponseHandler.getGenericFirstType(getClass());
        } catch (Throwable e) {
            mType = String.class;
        }

        // From API 23 up, Gson skips final, transient and static fields; below that the default
        // Gson skips transient and static only.
        if (Build.VERSION.SDK_INT >= 23) {
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            mGson = gsonBuilder.create();
        } else {
            mGson = new Gson();
        }
    }

    public abstract void onSuccess(int statusCode, Headers headers, String rawBody, T parsedBody);

    public abstract void onFailure(Call call, Exception e);

    public void onStart() {
    }

    public void onFinish() {
    }

    @Override
    public final void onBefore(Request request, int id) {
        onStart();
    }

    @Override
    public final void onAfter(int id) {
        onFinish();
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
        onFailure(call, e);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        ResponseWrapper responseWrapper = new ResponseWrapper(response);
        // The body can be read only once, so the text is kept for both parsing and rawBody.
        String responseString = response.body().string();

        Logger.e("-----------------------------------------------");
        // The single-argument decode turns percent escapes in the response's string form, such as
        // the URL, into readable text for the log.
        Logger.e("response: " + URLDecoder.decode(response.toString()));
        Logger.e("responseString: " + responseString);
        Logger.e("-----------------------------------------------");

        // An empty body leaves parsedBody null; onSuccess then gets a null parsed value and an empty
        // raw string.
        if (!TextUtils.isEmpty(responseString)) {
            if (mType.equals(String.class)) {
                responseWrapper.parsedBody = responseString;
            } else if (mType.equals(JSONObject.class)) {
                responseWrapper.parsedBody = new JSONObject(responseString);
            } else if (mType.equals(JSONArray.class)) {
                responseWrapper.parsedBody = new JSONArray(responseString);
            } else {
                // Any other type is bound by Gson; malformed JSON throws out of this method.
                responseWrapper.parsedBody = mGson.fromJson(responseString, mType);
            }
        }
        responseWrapper.rawBody = responseString;
        return responseWrapper;
    }

    @Override
    public final void onResponse(Object response, int id) {
        ResponseWrapper wrapper = (ResponseWrapper) response;
        int statusCode = wrapper.base.code();
        Headers headers = wrapper.base.headers();
        // The cast to T is unchecked, so a parsedBody of another type fails only where the
        // subclass uses it.
        onSuccess(statusCode, headers, (String) wrapper.rawBody, (T) wrapper.parsedBody);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }


}
