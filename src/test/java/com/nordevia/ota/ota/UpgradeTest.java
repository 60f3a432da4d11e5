/*
 * Robolectric tests of the firmware upgrade screen, reached through the key-mapping screen's More
 * popup. Each test first sets controller fields (old protocol, a damaged image, low battery,
 * another year, lost chunks) and then opens the screen. openUpgrade waits until the device's reply
 * fills devUser_tv. The tests check the screen's texts, the upload button's visibility and the
 * latest toast. For a success they also check that the bytes the controller collected equal the
 * bundled asset.
 */
package com.nordevia.ota.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends Screens {
    private CustomizeActivity upgrade;
    private View screen;

    /** Opens the upgrade screen from the key-mapping screen's More popup. */
    private void openUpgrade() {
        upgrade = openUpgrade(openKeyMapping());
        screen = upgrade.getWindow().getDecorView();
        // The screen counts as ready only once devUser_tv has text from the controller's reply, so
        // later text checks don't race the reply.
        waitFor(() -> text(screen, R.id.devUser_tv).length() > 0);
        waitFor(() -> true);
    }

    private byte[] bundled() throws IOException {
        // The asset name carries the controller's default customer code X1-02-03, version 12 and
        // date 2024-05-17, so it is the file the screen picks for the default controller.
        try (InputStream in = app.getAssets().open("X1/X1-02-03-12-2024-05-17.bin")) {
            return in.readAllBytes();
        }
    }

    /** Uploads and returns each progress text shown until the screen closed. */
    private Set<String> upload() {
        // LinkedHashSet keeps each distinct progress text once, in the order first seen. So size()
        // > 3 means at least four different texts appeared.
        Set<String> shown = new LinkedHashSet<>();
        screen.findViewById(R.id.upLoadBtn).performClick();
        waitFor(() -> {
            // The text is sampled each time waitFor checks the condition, so a text shown only
            // between checks is missed. That is why the assertions ask only for more than three
            // texts plus 100.00%.
            shown.add(text(screen, R.id.pro_tv));
            return upgrade.isFinishing();
        });
        return shown;
    }

    private void assertUpgraded(Set<String> shown) throws IOException {
        assertEquals("Upgrade succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.toString(), shown.size() > 3);
        assertTrue(shown.toString(), shown.contains("100.00%"));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pro_Br)).getProgress());
        // Equal bytes show that every chunk reached the controller once and in order.
        assertArrayEquals(bundled(), controller.firmware.toByteArray());
    }

    @Test
    public void uploadsTheBundledFirmwareWithTheNewProtocol() throws IOException {
        openUpgrade();
        assertEquals("Customer code: X1-02-03", text(screen, R.id.localuser_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upLoadBtn).getVisibility());
        assertUpgraded(upload());
    }

    @Test
    public void uploadsWithTheOldProtocol() throws IOException {
        // The version reply then carries 0x04 in place of 0x84, and each chunk ack carries a check
        // byte.
        controller.oldProtocol = true;
        openUpgrade();
        assertUpgraded(upload());
    }

    @Test
    public void aRefusedFirmwareSaysUpgradeFailed() {
        // corrupt flips the lowest bit of the first received byte. The CRC then differs on the
        // finish frame, and the controller reports failure.
        controller.corrupt = true;
        openUpgrade();
        screen.findViewById(R.id.upLoadBtn).performClick();
        waitFor(() -> text(screen, R.id.pro_tv).equals("Upgrade failed"));
        assertEquals("Upgrade failed", ShadowToast.getTextOfLatestToast());
        // A failure leaves the screen open. Only success closes it, which is what upload() waits
        // for.
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void theDevicesOwnYearWinsOverANeighbouringYear() throws IOException {
        File folder = new File(app.getFilesDir(), "X1");
        folder.mkdirs();
        // The file in the app's X1 folder has a higher version (13) and a 2025 date. The screen
        // still shows the bundled 2024 date, so a file from a year other than the device's is not
        // chosen, even when it is newer.
        Files.write(new File(folder, "X1-02-03-13-2025-01-01.bin").toPath(), new byte[] {1});
        openUpgrade();
        assertEquals("Date: 2024-05-17", text(screen, R.id.localTime_tv));
    }

    @Test
    public void lowBatteryHidesUpload() {
        // 64 against the default 90 is enough to hit the low-battery path.
        controller.power = 64;
        openUpgrade();
        waitFor(() -> text(screen, R.id.pro_tv).equals("Battery too low to upgrade"));
        assertEquals(View.GONE, screen.findViewById(R.id.upLoadBtn).getVisibility());
    }

    @Test
    public void noMatchingBundledFileSaysSo() {
        // Neither the bundled nor any stored file is dated 2030, so nothing matches.
        controller.year = 2030;
        openUpgrade();
        assertEquals("No upgrade file", text(screen, R.id.pro_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.upLoadBtn).getVisibility());
    }

    /** Firmware chunks the controller received. */
    private int chunks() {
        synchronized (controller.received) {
            // A firmware chunk frame is type 0x21 with 0x05 in byte 2. The count is taken under
            // the lock Controller holds while adding to received.
            return (int) controller.received.stream().filter(f -> f.length > 2 && f[0] == 0x21 && f[2] == 0x05).count();
        }
    }

    @Test
    public void backWhileUploadingAsksAndOnlyYesStops() throws InterruptedException {
        // With no chunk ever acknowledged, the upload keeps resending and is still running when
        // back is pressed.
        controller.loseChunks = true;
        openUpgrade();
        screen.findViewById(R.id.upLoadBtn).performClick();
        screen.findViewById(R.id.back_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button answers No, so the upload must go on.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(60);
        assertFalse(upgrade.isFinishing());
        // More than 16 chunks means sending went past a first window of 16 after the No was
        // answered.
        waitFor(() -> chunks() > 16);
        upgrade.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(60);
        assertTrue(upgrade.isFinishing());
        int sent = controller.received.size();
        // No new frame after 300 ms of real time shows the sending itself stopped, not just the
        // screen.
        Thread.sleep(300);
        assertEquals(sent, controller.received.size());
    }
}
