package com.bigkoo.alertview;

/** Stand-in for the AlertView library (not served by any registry): item click callback. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
