package com.dx168.framework.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the given package.
 */
public class ResourceHelper {
    private final Context mContext;
    private final String mPackageName;

    private ResourceHelper(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    /**
     * Nothing is cached; every call builds a new helper.
     */
    public static ResourceHelper getInstance(Context context, String packageName) {
        return new ResourceHelper(context, packageName);
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    public int getDrawableId(String name) {
        // Looked up by name at run time, which is slower than a compiled R field.
        return mContext.getResources().getIdentifier(name, "drawable", mPackageName);
    }
}
