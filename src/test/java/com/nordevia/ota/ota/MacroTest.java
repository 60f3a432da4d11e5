/*
 * Robolectric tests for the macro panel and test mode of MapKeyActivity. controller.macros holds
 * one list per slot, with entries of {key code, duration ms, delay ms}. macroFlags holds one pair
 * per slot, ordered click switch then loop switch. The tests seed these values, act through the
 * list, the key popup, the time pickers, the switches and the recorder, then compare the rows
 * shown with the values the controller stores. testMode injects frames in the order key1, key2,
 * key3, LX, LY, RX, RY, LT, RT.
 */
package com.nordevia.ota.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MacroTest extends Screens {
    private MapKeyActivity screen;

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /** Opens the key-mapping screen and the macro panel of slot M (0) or M2 (1). */
    private void openSlot(int slot) {
        screen = openKeyMapping();
        click(slot == 0 ? R.id.Btn_M : R.id.Btn_M2);
        idle(250);
        waitFor(() -> true);
    }

    /** Each row of the macro list as "name duration delay". */
    private List<String> rows() {
        waitFor(() -> true);
        RecyclerView list = screen.findViewById(R.id.MACROLIST_REAYView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.macroName_TV) + " " + text(row, R.id.DurationTime_TV) + " " + text(row, R.id.DelayTime_TV));
        }
        // Fails if any adapter item has no laid-out row, so every returned list holds all entries.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private void add(int key) {
        click(R.id.Btn_MACROADD);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Key 0 submits with nothing chosen, which must show the "Please select the key" toast and
        // add no row.
        if (key != 0) {
            popup.findViewById(key).performClick();
        }
        popup.findViewById(R.id.popup_SUREBtn).performClick();
    }

    /** Picks seconds and the millisecond index on the picker a row's cell opens, and submits. */
    private void pick(int row, int cell, int seconds, int msIndex) {
        waitFor(() -> true);
        RecyclerView list = screen.findViewById(R.id.MACROLIST_REAYView);
        list.getChildAt(row).findViewById(cell).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // The first wheel is seconds and the second an index in 10 ms steps: 2 s with index 35
        // gives 2350 ms, and 0 s with index 5 gives 50 ms.
        wheels.get(0).setValue(seconds);
        wheels.get(1).setValue(msIndex);
        for (View v : views) {
            // Buttons inside a NumberPicker are its own step controls; every other button in the
            // dialog is clicked to submit.
            if (v instanceof Button && !(v.getParent() instanceof NumberPicker)) {
                v.performClick();
            }
        }
    }

    /**
     * Collects a view and all its descendants depth first, parents before children.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void slotsLoadTheirEntriesAndFlags() {
        // Codes 15, 16 and 1 are shown as A, B and L_←. Slot 1's flags {1, 0} mean the click
        // switch is on and loop is off.
        controller.macros.get(0).add(new int[] {15, 100, 200});
        controller.macros.get(1).add(new int[] {16, 300, 400});
        controller.macros.get(1).add(new int[] {1, 500, 600});
        controller.macroFlags[1] = new int[] {1, 0};
        openSlot(0);
        assertEquals(List.of("A 100 200"), rows());
        click(R.id.Btn_M2);
        idle(250);
        assertEquals(List.of("B 300 400", "L_← 500 600"), rows());
        assertTrue(((Switch) screen.findViewById(R.id.macro_click_SW)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.macro_loop_SW)).isChecked());
    }

    @Test
    public void entriesAreAddedEditedClearedAndUploaded() {
        // Slot 1 starts empty, so the rows are exactly the entries added here.
        openSlot(1);
        add(0);
        assertEquals("Please select the key", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows());
        add(R.id.popup_ABtn);
        add(R.id.popup_L_leftBtn);
        add(R.id.popup_YBtn);
        // Row 1 is L_←; its duration becomes 2 s + 35 × 10 ms = 2350 and its delay 5 × 10 ms = 50.
        pick(1, R.id.DurationTime_TV, 2, 35);
        pick(1, R.id.DelayTime_TV, 0, 5);
        assertEquals(List.of("A 0 0", "L_← 2350 50", "Y 0 0"), rows());

        // Uploading replaces the slot on the controller; the waits key on its size.
        click(R.id.Btn_MACROUPLOAD);
        waitFor(() -> controller.macros.get(1).size() == 3);
        assertArrayEquals(new int[] {1, 2350, 50}, controller.macros.get(1).get(1));

        click(R.id.Btn_MACROCLEAR);
        assertEquals(List.of(), rows());
        add(R.id.popup_XBtn);
        click(R.id.Btn_MACROUPLOAD);
        waitFor(() -> controller.macros.get(1).size() == 1);
        // X is stored as code 17, and new entries start with zero duration and zero delay.
        assertArrayEquals(new int[] {17, 0, 0}, controller.macros.get(1).get(0));

        // An empty list uploads too, and it must clear the controller's slot.
        click(R.id.Btn_MACROCLEAR);
        click(R.id.Btn_MACROUPLOAD);
        waitFor(() -> controller.macros.get(1).isEmpty());
    }

    @Test
    public void switchesWriteTheFlags() {
        openSlot(1);
        ((Switch) screen.findViewById(R.id.macro_loop_SW)).setChecked(true);
        ((Switch) screen.findViewById(R.id.macro_click_SW)).setChecked(true);
        assertArrayEquals(new int[] {1, 1}, controller.macroFlags[1]);
        ((Switch) screen.findViewById(R.id.macro_loop_SW)).setChecked(false);
        assertArrayEquals(new int[] {1, 0}, controller.macroFlags[1]);
        // Slot 0 keeps {0, 0}, so the switches write only to the open slot.
        assertArrayEquals(new int[] {0, 0}, controller.macroFlags[0]);
    }

    @Test
    public void aListHoldsAtMostSixtyEntries() {
        // 61 stored entries must load as 60; the add button then refuses with a toast and opens no
        // new popup.
        for (int i = 0; i < 61; i++) {
            controller.macros.get(0).add(new int[] {15, 10, 10});
        }
        openSlot(0);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.MACROLIST_REAYView)).getAdapter().getItemCount() == 60);
        // Notes whether a popup already existed, so the check after the click can tell that no new
        // popup appeared.
        int popups = shadowOf(app).getLatestPopupWindow() == null ? 0 : 1;
        click(R.id.Btn_MACROADD);
        assertEquals("A macro holds at most 60 entries", ShadowToast.getTextOfLatestToast());
        assertEquals(popups, shadowOf(app).getLatestPopupWindow() == null ? 0 : 1);
    }

    /**
     * Sends key1 and left-stick X with everything else idle, then sleeps 120 ms so the recorder
     * sees real time between frames.
     */
    private void frame(int key1, int lx) throws InterruptedException {
        controller.testMode(key1, 0, 0, lx, 128, 128, 128, 0, 0);
        waitFor(() -> true);
        Thread.sleep(120);
    }

    @Test
    public void recordingTurnsKeysAndSticksIntoTimedEntries() throws InterruptedException {
        openSlot(0);
        // Key 0x10 held for one frame records A, and X at 20 records L_←. Durations are at least
        // 100 ms and multiples of 10, and A's delay is at least 200 ms. The key pressed after the
        // end button must not appear.
        click(R.id.Btn_RecordMACRO);
        frame(0x10, 128);
        frame(0, 128);
        frame(0, 20);
        frame(0, 128);
        click(R.id.Btn_RecordENDMACRO);
        frame(0x20, 128);
        List<String> rows = rows();
        assertEquals(2, rows.size());
        String[] a = rows.get(0).split(" ");
        String[] left = rows.get(1).split(" ");
        assertEquals("A", a[0]);
        assertEquals("L_←", left[0]);
        assertTrue(rows.toString(), Integer.parseInt(a[1]) >= 100 && Integer.parseInt(a[1]) % 10 == 0);
        assertTrue(rows.toString(), Integer.parseInt(a[2]) >= 200);
        assertTrue(rows.toString(), Integer.parseInt(left[1]) >= 100);
    }

    @Test
    public void theRecorderIgnoresSticksBetween100And160() throws InterruptedException {
        openSlot(0);
        click(R.id.Btn_RecordMACRO);
        // X at 100 and at 160 both count as centred, and 161 records a move right; values below
        // 100 are not checked.
        frame(0, 100);
        frame(0, 160);
        assertEquals(List.of(), rows());
        frame(0, 161);
        assertEquals("L_→", rows().get(0).split(" ")[0]);
    }

    @Test
    public void testModeLightsKeysMovesSticksAndFillsTriggers() {
        screen = openKeyMapping();
        // key1 0x10 must light A with the pressed background while B stays plain, LT 200 must fill
        // the ZL bar and its text, and the left stick view must hold (20, 230).
        controller.testMode(0x10, 0, 0, 20, 230, 128, 128, 200, 0);
        waitFor(() -> true);
        assertEquals(R.mipmap.round_big_im_select_or, shadowOf(((Button) screen.findViewById(R.id.Btn_A)).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.round_big_im, shadowOf(((Button) screen.findViewById(R.id.Btn_B)).getBackground()).getCreatedFromResId());
        assertEquals(200, ((ProgressBar) screen.findViewById(R.id.ZLPRO_ID)).getProgress());
        assertEquals("200", text(screen.getWindow().getDecorView(), R.id.ZLVALUE_TV));
        View left = screen.findViewById(R.id.LEFTXreverse_SW).getRootView().findViewById(R.id.rockerView_left);
        assertEquals(20, (int) ReflectionHelpers.getField(left, "testX"));
        assertEquals(230, (int) ReflectionHelpers.getField(left, "testY"));

        // An idle frame returns A to round_big_im_select, ZL to lt_rt_select, and empties the
        // trigger text.
        controller.testMode(0, 0, 0, 128, 128, 128, 128, 0, 0);
        waitFor(() -> true);
        assertEquals(R.mipmap.round_big_im_select, shadowOf(((Button) screen.findViewById(R.id.Btn_A)).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.lt_rt_select, shadowOf(((Button) screen.findViewById(R.id.Btn_ZL)).getBackground()).getCreatedFromResId());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.ZLVALUE_TV));
    }

    @Test
    public void testModeStartAndStopAreAnswered() {
        screen = openKeyMapping();
        // Opening the screen starts test mode, and the third title tab stops it. The controller's
        // 0xD2, 3, 0 frame must then be answered with a frame starting 0x52, 3.
        assertTrue(app.getSendOtaUtils().isStartTestModel());
        ((ViewGroup) screen.findViewById(R.id.title_scv)).getChildAt(2).performClick();
        idle(60);
        waitFor(() -> true);
        assertFalse(app.getSendOtaUtils().isStartTestModel());
        controller.send((byte) 0xD2, (byte) 3, (byte) 0);
        waitFor(() -> controller.lastFrame(0x52, 3) != null);
    }
}
