/*
 * Robolectric tests that drive MapKeyActivity against the simulated controller. Each test seeds
 * the controller: keyMap and sendModel/sendCount are indexed by key slot, and settings maps a
 * command byte to its payload. It then opens the screen, taps, drags or flips views, and checks
 * the controller's stored values together with the labels shown. waitFor and idle let queued work
 * run before each assertion, and lastFrame looks up the frames the screen sent.
 */
package com.nordevia.ota.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyMappingTest extends Screens {
    private MapKeyActivity screen;

    /**
     * Clicks the index-th child of a tab strip such as scv1 or title_scv.
     */
    private void tab(int id, int index) {
        ((ViewGroup) screen.findViewById(id)).getChildAt(index).performClick();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /** Drags a bar to value and lets go. */
    private void drag(View root, int id, int value) {
        SeekBar bar = root.findViewById(id);
        bar.setProgress(value);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to act like
        // a finger letting go.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The condition is already true, so waitFor only serves as a settle step before the
        // caller's assertions.
        waitFor(() -> true);
    }

    @Test
    public void keysShowTheControllersMappings() {
        // The assertions tie slot 5 to Btn_A and slot 15 to Btn_ZL, and show 16 as B and 10 as ZR;
        // Btn_Y keeps its default label.
        controller.keyMap[5] = 16;
        controller.keyMap[15] = 10;
        screen = openKeyMapping();
        assertEquals("B", text(screen.getWindow().getDecorView(), R.id.Btn_A));
        assertEquals("ZR", text(screen.getWindow().getDecorView(), R.id.Btn_ZL));
        assertEquals("Y", text(screen.getWindow().getDecorView(), R.id.Btn_Y));
    }

    @Test
    public void remappingAKeyChangesTheControllerAndTheLabel() {
        screen = openKeyMapping();
        // Each remap is two taps: first the physical key, then the target on the mapping pad.
        click(R.id.Btn_A);
        click(R.id.mapBtn_X);
        click(R.id.Btn_B);
        click(R.id.mapBtn_Y);
        click(R.id.Btn_up);
        click(R.id.mapBtn_ZR);
        waitFor(() -> true);
        // X and Y are stored as 17 and 18, and ZR as 10; Btn_B is slot 6 and Btn_up slot 1.
        assertEquals(17, controller.keyMap[5]);
        assertEquals(18, controller.keyMap[6]);
        assertEquals(10, controller.keyMap[1]);
        assertEquals("X", text(screen.getWindow().getDecorView(), R.id.Btn_A));
        assertEquals("Y", text(screen.getWindow().getDecorView(), R.id.Btn_B));
        assertEquals("ZR", text(screen.getWindow().getDecorView(), R.id.Btn_up));
    }

    @Test
    public void sendModesAndCountReachTheSelectedKey() {
        // Slot 7 (Btn_X) is seeded with mode 3 and count 4, so selecting it must load count 4 into
        // the bar.
        controller.sendModel[7] = 3;
        controller.sendCount[7] = 4;
        screen = openKeyMapping();
        click(R.id.Btn_X);
        assertEquals(4, ((SeekBar) screen.findViewById(R.id.sendCount_SeekBar)).getProgress());
        click(R.id.Btn_A);
        // The second tab of scv1 brings up the send-settings panel.
        tab(R.id.scv1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sendSetBG).getVisibility());
        // Manual writes mode 0, AUTO mode 3 and CLOSE mode 2. The count of 7 survives a mode
        // change, and slot 7 stays at mode 3, so writes reach only the selected key.
        reload(() -> click(R.id.Btn_SENDTURBOManual));
        assertEquals(0, controller.sendModel[5]);
        reload(() -> click(R.id.Btn_SENDTURBOAUTO));
        assertEquals(3, controller.sendModel[5]);
        reload(() -> drag(screen.getWindow().getDecorView(), R.id.sendCount_SeekBar, 7));
        assertEquals(7, controller.sendCount[5]);
        assertEquals(3, controller.sendModel[5]);
        reload(() -> click(R.id.Btn_SENDCLOSE));
        assertEquals(2, controller.sendModel[5]);
        assertEquals(7, controller.sendCount[5]);
        assertEquals(3, controller.sendModel[7]);
    }

    @Test
    public void joystickTabReadsAndWritesTheSticks() {
        // Payloads are ordered as follows: 0x07 holds the reverse flags LX, LY, RX, RY; 0x09 holds
        // dead zones leftCenter, rightCenter, leftEdge, rightEdge; 0x08 holds the stick mode, with
        // 2 shown as "Right stick as cross".
        controller.settings.put(0x07, new byte[] {1, 0, 0, 1});
        controller.settings.put(0x09, new byte[] {11, 22, 33, 44});
        controller.settings.put(0x08, new byte[] {2});
        screen = openKeyMapping();
        tab(R.id.title_scv, 1);
        // Waits until a frame starting 0x50, 0x08 has been logged, so the tab's reads have gone
        // out before the views are checked.
        waitFor(() -> controller.lastFrame(0x50, 0x08) != null);
        View sticks = screen.findViewById(R.id.rockerSET_BtnID).getRootView();
        assertTrue(((Switch) sticks.findViewById(R.id.LEFTXreverse_SW)).isChecked());
        assertFalse(((Switch) sticks.findViewById(R.id.LEFTYreverse_SW)).isChecked());
        assertTrue(((Switch) sticks.findViewById(R.id.RIGHTYreverse_SW)).isChecked());
        assertEquals(22, ((SeekBar) sticks.findViewById(R.id.rightRockerDeadZone_CenterSeekBar)).getProgress());
        assertEquals(33, ((SeekBar) sticks.findViewById(R.id.leftRockerDeadZone_edgeSeekBar)).getProgress());
        assertEquals("Right stick as cross", text(sticks, R.id.rockerSET_BtnID));

        ((Switch) sticks.findViewById(R.id.LEFTYreverse_SW)).setChecked(true);
        ((Switch) sticks.findViewById(R.id.RIGHTXreverse_SW)).setChecked(true);
        waitFor(() -> true);
        // Switching on LY and RX turns {1,0,0,1} into {1,1,1,1}; each switch writes the whole
        // four-byte payload.
        assertArrayEquals(new byte[] {1, 1, 1, 1}, controller.settings.get(0x07));
        drag(sticks, R.id.leftRockerDeadZone_CenterSeekBar, 15);
        // Only byte 0, the left centre dead zone, changes; the other three bytes keep their seeded
        // values.
        assertArrayEquals(new byte[] {15, 22, 33, 44}, controller.settings.get(0x09));
        sticks.findViewById(R.id.rockerSET_BtnID).performClick();
        // The mode button opens a popup; its fourth option writes mode 3, shown as "Left and right
        // swapped".
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rockerSet_btn4ID).performClick();
        waitFor(() -> true);
        assertEquals(3, controller.settings.get(0x08)[0]);
        assertEquals("Left and right swapped", text(sticks, R.id.rockerSET_BtnID));
    }

    @Test
    public void vibrationTabReadsAndWritesTheMotors() {
        // A five-byte payload in which the left and right motor values each appear twice.
        controller.settings.put(0x0c, new byte[] {30, 60, 30, 60, 2});
        screen = openKeyMapping();
        tab(R.id.title_scv, 2);
        waitFor(() -> controller.lastFrame(0x50, 0x0c) != null);
        View motors = screen.findViewById(R.id.leftMotor_SeekBar).getRootView();
        assertEquals("Right motor: 60", text(motors, R.id.RIGHTMOTO_VALUE));
        drag(motors, R.id.leftMotor_SeekBar, 80);
        // Dragging the left bar to 80 rewrites both left bytes, 0 and 2, and keeps the right bytes
        // and the last byte.
        assertArrayEquals(new byte[] {80, 60, 80, 60, 2}, controller.settings.get(0x0c));
    }

    @Test
    public void saveAllAndRestoreDefaults() {
        // Slot 5 mapped to Y (18) checks that saving keeps the shown mapping and that restore
        // returns slot 5 to 15, shown as A.
        controller.keyMap[5] = 18;
        screen = openKeyMapping();
        click(R.id.saveAll_btn);
        waitFor(() -> true);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", text(screen.getWindow().getDecorView(), R.id.Btn_A));
        reload(() -> more(screen).getContentView().findViewById(R.id.more_redefault_btn).performClick());
        assertEquals(15, controller.keyMap[5]);
        assertEquals("A", text(screen.getWindow().getDecorView(), R.id.Btn_A));
    }

    @Test
    public void moreOffersTheUpgradeExceptOnZdU() {
        screen = openKeyMapping();
        assertEquals(View.VISIBLE, more(screen).getContentView().findViewById(R.id.more_Upload_btn).getVisibility());
        // Once the device name contains ZD-U, the More popup must hide the upgrade entry.
        shadowOf(controller.device).setName("Pad ZD-U2");
        assertEquals(View.GONE, more(screen).getContentView().findViewById(R.id.more_Upload_btn).getVisibility());
    }

    /**
     * Leaving must send the two-byte frame 0x52, 2, close the GATT and finish the activity.
     */
    private void assertLeft(Activity activity) {
        idle(60);
        assertArrayEquals(new byte[] {0x52, 2}, controller.lastFrame(0x52, 2));
        assertTrue(shadowOf(controller.gatt()).isClosed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTestModeDisconnectsAndCloses() {
        screen = openKeyMapping();
        click(R.id.mapback_btn);
        assertLeft(screen);
    }

    @Test
    public void theBackButtonDoesTheSame() {
        screen = openKeyMapping();
        screen.onBackPressed();
        assertLeft(screen);
    }

    @Test
    public void aLostConnectionClosesTheScreenAndTheUpgradeOverIt() {
        screen = openKeyMapping();
        CustomizeActivity upgrade = openUpgrade(screen);
        // A dropped link must show a toast and finish both the key-mapping screen and the upgrade
        // screen opened over it.
        controller.dropLink();
        idle(60);
        assertEquals("Bluetooth connection lost", ShadowToast.getTextOfLatestToast());
        assertTrue(upgrade.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
