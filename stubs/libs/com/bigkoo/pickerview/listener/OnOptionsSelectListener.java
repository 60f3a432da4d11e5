package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Part of the replacement for Android-PickerView (not served by any registry here): told the
 * index picked on each wheel when the picker is submitted.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
