/*
 * Specialises AsyncResponseHandler for typed results: the raw response string is converted to T,
 * chosen by the subclass's type argument, and then passed on together with a result code and
 * message that the subclass extracts. A parse error, including an empty response, is routed to
 * onFailure instead of onSuccess.
 */
package com.dx168.framework.dxsocket.callback;

import android.os.Build;
import android.text.TextUtils;

import com.dx168.framework.dxsocket.Command;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class SocketResponseHandler<T> extends AsyncResponseHandler {
    private Gson mGson;
    public Type mType;
    private int mFlags;

    public SocketResponseHandler() {
        this(0);
    }

    public SocketResponseHandler(int flags) {
        super();
        this.mFlags = flags;
        // Type of the superclass with actual type argument, not type variable
        try {
            // Fails when the direct superclass is not parameterised, for example for a class
            // extending another concrete subclass, and then falls back to String so the raw text
            // is passed through.
            mType = getGenericFirstType(getClass());
        } catch (Throwable t) {
            mType = String.class;
        }

        // From API 23 on, final, transient and static fields are skipped when parsing; below that
        // a default Gson is used.
        if (Build.VERSION.SDK_INT >= 23) {
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            mGson = gsonBuilder.create();
        } else {
            mGson =new Gson();
        }
    }

    /**
     * For a class declared as extends SocketResponseHandler<List<Foo>>, this returns List<Foo>; a
     * raw superclass throws.
     */
    public static Type getGenericFirstType(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parametrized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parametrized.getActualTypeArguments()[0]);
        }
    }

    public abstract void onSuccess(Command command, int resCode, String msg, T response);

    public abstract int getResCode(String responseString);

    public abstract String getMsg(String responseString);

    @Override
    public final void onSuccess(final Command command, final String responseString) {
        T response;
        try {
            response = parseNetworkResponse(command, responseString);
        } catch (Exception e) {
            e.printStackTrace();
            // Called directly, not through sendFailureMessage, so it runs at once on the current
            // thread without another post.
            onFailure(command, e);
            return;
        }
        // Code and message are read from the raw string after parsing succeeds, not from the
        // parsed object.
        int resCode = getResCode(responseString);
        String msg = getMsg(responseString);
        onSuccess(command, resCode, msg, response);
    }

    public T parseNetworkResponse(final Command command, String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            throw new RuntimeException("no content");
        } else {
            // String skips parsing, JSONObject is built with org.json, and every other type goes
            // to Gson.
            if (mType.equals(String.class)) {
                return (T) responseString;
            } else if (mType.equals(JSONObject.class)) {
                return (T) new JSONObject(responseString);
            } else {
                return mGson.fromJson(responseString, mType);
            }
        }
    }
}
