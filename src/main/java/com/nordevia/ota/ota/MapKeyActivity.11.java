package com.nordevia.ota.ota;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.manager.IOManger;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {
    private Alert mapAlert;
    private OTAUtils sendOtaUtils;

    // Maps a key code to the label shown for it
    private String getMacroStr(int type) {
        // Any code not listed returns this empty string.
        String str = "";
        switch(type) {
            // Codes 1-4 and 25-28 are L_ direction labels and 5-8 and 29-32 are R_ ones; these
            // labels are fixed text, not resources.
            case 1:
                str = "L_←";
                break;
            case 2:
                str = "L_→";
                break;
            case 3:
                str = "L_↑";
                break;
            case 4:
                str = "L_↓";
                break;
            case 25:
                str = "L_↖";
                break;
            case 26:
                str = "L_↗";
                break;
            case 27:
                str = "L_↙";
                break;
            case 28:
                str = "L_↘";
                break;
            case 5:
                str = "R_←";
                break;
            case 6:
                str = "R_→";
                break;
            case 7:
                str = "R_↑";
                break;
            case 8:
                str = "R_↓";
                break;
            case 29:
                str = "R_↖";
                break;
            case 30:
                str = "R_↗";
                break;
            case 31:
                str = "R_↙";
                break;
            case 32:
                str = "R_↘";
                break;
            // Codes 9-24 read their labels from string resources.
            case 9:
                str = getString(R.string.KEY_ZL);
                break;
            case 10:
                str = getString(R.string.KEY_ZR);
                break;
            case 11:
                str = getString(R.string.KEY_UP);
                break;
            case 12:
                str = getString(R.string.KEY_RIGHT);
                break;
            case 13:
                str = getString(R.string.KEY_DOWN);
                break;
            case 14:
                str = getString(R.string.KEY_LEFT);
                break;
            case 15:
                str = getString(R.string.KEY_A);
                break;
            case 16:
                str = getString(R.string.KEY_B);
                break;
            case 17:
                str = getString(R.string.KEY_X);
                break;
            case 18:
                str = getString(R.string.KEY_Y);
                break;
            case 19:
                str = getString(R.string.KEY_L);
                break;
            case 20:
                str = getString(R.string.KEY_R);
                break;
            case 21:
                str = getString(R.string.KEY_SELECT);
                break;
            case 22:
                str = getString(R.string.KEY_START);
                break;
            case 23:
                str = getString(R.string.KEY_HOME_L);
                break;
            case 24:
                str = getString(R.string.KEY_HOME_R);
                break;

            default:
                break;
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The alert is dismissed here as well because destruction does not always go through the
        // back-press path.
        mapAlert.dissmiss();

        // The same listener instance must be passed here so IOManger stops calling back into this
        // activity.
        IOManger.getInstance().removeMapKeyListeners(mapListener);
    }

    @Override
    public void onBackPressed() {

        // Each step is posted with its own delay, 10 ms apart, so they run in this order: stop
        // test mode, stop the upload, disconnect, dismiss the alert, finish. Keep the delays
        // increasing if a step is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOtaUtils.sendStartOrStopTestModel(2);
            }
        }, 10);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOtaUtils.stopUpload();
            }
        }, 20);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOtaUtils.disConnectDevice();
            }
        }, 30);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapAlert.dissmiss();
            }
        }, 40);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 50);


        // This runs before any posted step fires, so the activity is already finishing when they
        // run; the posted runnables still run on this thread's looper afterwards.
        super.onBackPressed();
    }
}
