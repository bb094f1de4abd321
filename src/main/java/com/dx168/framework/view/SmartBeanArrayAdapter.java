package com.dx168.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * List adapter over T: each row inflates layoutId once, keeps a butterknife-bound ViewHolder as
 * its tag, and hands both to bindData.
 */
public abstract class SmartBeanArrayAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int mLayoutId;
    private final Class<? extends ViewHolder> mViewHolderClass;
    /**
     * Never null: setData replaces null with an empty list.
     */
    private List<T> mData = new ArrayList<>();

    public SmartBeanArrayAdapter(Context context, int layoutId, Class<? extends ViewHolder> viewHolderClass) {
        mContext = context;
        mLayoutId = layoutId;
        mViewHolderClass = viewHolderClass;
    }

    /**
     * Replaces all rows; null clears the list.
     */
    public void setData(List<T> data) {
        // The caller's list is kept, not copied; after changing it, call notifyDataSetChanged.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't follow an item after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            // attachToRoot false: the list attaches the row itself; parent still supplies layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = newViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so binding happens once per inflated row.
            holder = convertView.getTag();
        }
        bindData(position, holder, getItem(position));
        return convertView;
    }

    /**
     * viewHolder is the instance of the class given to the constructor.
     */
    public abstract void bindData(int position, Object viewHolder, T item);

    // 通过无参构造创建 ViewHolder
    private ViewHolder newViewHolder() {
        try {
            // A ViewHolder subclass needs an accessible no-arg constructor, so a nested one must
            // be static; otherwise this throws.
            return mViewHolderClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + mViewHolderClass.getName(), e);
        }
    }

    /**
     * Base class for row holders; subclasses declare @Bind fields.
     */
    public static class ViewHolder {
    }
}
