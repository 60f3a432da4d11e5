/*
 * Base class of the screen tests. Before each test it takes the application and registers a
 * Controller for a fixed address and name as the app's chosen device, so screens can be built
 * directly. After each test it releases IOManger's listeners, so the shared instance carries none
 * into the next test. The helpers chain screens in the order the app reaches them: key mapping,
 * its More popup, then upgrade. reload detects a finished screen load by a new 0x52 0x01 frame
 * arriving at the controller.
 */
package com.nordevia.ota.ota;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordevia.ota.ota.manager.IOManger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import controller.Controller;
import controller.StartApp;

/**
 * Shared set-up of the screen tests: a controller stand-in chosen in SdkDemoApplication, as the
 * start screen leaves it.
 */
public abstract class Screens {
    protected SdkDemoApplication app;
    protected Controller controller;

    @Before
    public void chooseController() {
        app = (SdkDemoApplication) RuntimeEnvironment.getApplication();
        controller = new Controller(app, "11:22:33:44:55:66", "Pad ZD-1");
        app.getDevice().setDevice(controller.device);
    }

    /** Opens the key-mapping screen and waits until it has connected and read the controller. */
    protected MapKeyActivity openKeyMapping() {
        // A one-element array lets the lambda hand back the activity, because a lambda can't
        // assign to a local variable.
        MapKeyActivity[] activity = new MapKeyActivity[1];
        reload(() -> activity[0] = Robolectric.buildActivity(MapKeyActivity.class).setup().get());
        return activity[0];
    }

    /** Opens the key-mapping screen's More popup. */
    protected PopupWindow more(MapKeyActivity keys) {
        keys.findViewById(R.id.more_btn).performClick();
        // The popup is found through the application's shadow, not through the activity's views,
        // because PopupWindow content isn't in the activity's view tree.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Opens the upgrade screen from the key-mapping screen's More popup. */
    protected CustomizeActivity openUpgrade(MapKeyActivity keys) {
        more(keys).getContentView().findViewById(R.id.more_Upload_btn).performClick();
        Intent intent = shadowOf(keys).getNextStartedActivity();
        assertNotNull(intent);
        // The captured intent is passed on, so the upgrade screen gets whatever extras the
        // key-mapping screen put in it.
        return Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
    }

    /**
     * Runs action, then waits until the key-mapping screen has read the send counts and key
     * mappings once more (it ends each read by starting test mode) and has shown the replies.
     */
    protected void reload(Runnable action) {
        // lastFrame returns the stored array itself, so the != below compares identity. Any newly
        // received frame starting 0x52 0x01 counts as a fresh read, even one with equal bytes.
        // When none has arrived yet, before is null and any match ends the wait.
        byte[] before = controller.lastFrame(0x52, 0x01);
        action.run();
        waitFor(() -> controller.lastFrame(0x52, 0x01) != before);
        waitFor(() -> true);
    }

    @After
    public void forgetListeners() {
        // IOManger is reached through getInstance, so it outlives one test. Without unInit,
        // listeners of this test's screens would still receive the next test's frames.
        IOManger.getInstance().unInit();
    }

    protected static void waitFor(BooleanSupplier done) {
        StartApp.runUntil(done);
    }

    /** Lets posted and delayed work of the next ms run. */
    protected static void idle(long ms) {
        // idleFor advances the paused main looper's clock by ms and runs tasks due by then. Tests
        // use it for dialogs and delayed work; waitFor is for conditions that depend on the
        // controller's replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
