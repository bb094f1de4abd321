package com.valnovia.a3ewritten.basic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有 Fragment 的基类，进度与提示交给所在的 BaseActivity
 */
public class BaseFragment extends Fragment {

    protected View obtainContentView(int layoutId) {
        // null root: the view gets no layout params until the caller attaches it.
        return getActivity().getLayoutInflater().inflate(layoutId, null);
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * These casts need the fragment attached to a BaseActivity; otherwise getActivity is null or
     * the cast fails.
     */
    public void showLongToast(String msg) {
        ((BaseActivity) getActivity()).showLongToast(msg);
    }

    public void showProgress() {
        ((BaseActivity) getActivity()).showProgress();
    }

    public void hideProgress() {
        ((BaseActivity) getActivity()).hideProgress();
    }
}
