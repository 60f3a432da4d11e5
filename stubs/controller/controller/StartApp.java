package controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevia.ota.ota.MapKeyActivity;
import com.nordevia.ota.ota.R;
import com.nordevia.ota.ota.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric, the Android host here, with the controller stand-in: it
 * plays the host and the user (grants the Bluetooth permissions, taps the controller found) and
 * prints what the screens show. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int[] KEYS = {R.id.Btn_ZL, R.id.Btn_L, R.id.Btn_up, R.id.Btn_down, R.id.Btn_left,
            R.id.Btn_right, R.id.Btn_Home_L, R.id.Btn_ZR, R.id.Btn_R, R.id.Btn_X, R.id.Btn_B, R.id.Btn_Y,
            R.id.Btn_A, R.id.Btn_Home_R, R.id.JIAN_BTN, R.id.JIA_BTN};

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(app).grantPermissions(permissions);
        Controller controller = new Controller(app, "11:22:33:44:55:66", "Pad ZD-1");
        controller.advertise(-50);

        ScanActivity start = Robolectric.buildActivity(ScanActivity.class).setup().get();
        start.onRequestPermissionsResult(1, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ListView list = start.findViewById(R.id.device_list);
        System.out.println("Controllers found:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + String.valueOf(list.getAdapter().getItem(i)).replace('\n', ' '));
        }
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(start).getNextStartedActivity();

        MapKeyActivity keys = Robolectric.buildActivity(MapKeyActivity.class, next).setup().get();
        runUntil(() -> controller.lastFrame(0x52, 0x01) != null);
        runUntil(() -> true);
        System.out.println("Key mapping screen, each key with what it sends:");
        for (int id : KEYS) {
            System.out.println("  " + app.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) keys.findViewById(id)).getText());
        }
    }

    /**
     * Runs the main looper, its clock in step with real time, until done() or 15 s have passed.
     */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean());
    }
}
