package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Part of the replacement for Android-PickerView (not served by any registry here): a dialog of
 * up to three wheels over the given lists; submit reports the picked indices.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button submit = new Button(context);
        submit.setText(submitText);
        layout.addView(row);
        layout.addView(submit);
        // The picker opens in a Dialog here; Android-PickerView by default adds its picker onto
        // the activity's own window and uses a dialog only when dialog mode is set.
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        submit.setOnClickListener(v -> {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            dialog.dismiss();
        });
    }

    /**
     * One wheel per list; a null list leaves its wheel out.
     */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        List<?>[] options = {options1, options2, options3};
        for (int i = 0; i < wheels.length; i++) {
            if (options[i] == null || options[i].isEmpty()) {
                wheels[i].setVisibility(NumberPicker.GONE);
                continue;
            }
            String[] labels = new String[options[i].size()];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(options[i].get(j));
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(labels.length - 1);
            wheels[i].setDisplayedValues(labels);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
        wheels[2].setValue(option3);
    }

    public void show() {
        dialog.show();
    }
}
