package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the SegmentControlView library, which no registry here serves: a row of
 * segments, one selected; a tap selects a segment and reports its index.
 */
public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    private int selectedIndex;
    private OnSegmentChangedListener listener;

    /**
     * The attrs reach only LinearLayout here, so segment texts and colours come only from setTexts
     * and fixed values; the library reads its own scv_ attributes, such as the text array and
     * colours, from them.
     */
    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTexts(String[] texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(16, 16, 16, 16);
            segment.setOnClickListener(v -> select(index));
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        refresh();
        if (listener != null) {
            listener.onSegmentChanged(index);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setBackgroundColor(i == selectedIndex ? Color.rgb(33, 99, 170) : Color.rgb(224, 224, 224));
            segment.setTextColor(i == selectedIndex ? Color.WHITE : Color.BLACK);
        }
    }
}
