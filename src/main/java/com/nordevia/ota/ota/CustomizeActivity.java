/*
 * Shows the firmware on the connected device beside a matching update file kept in app storage,
 * and drives the upload of that file. onCreate shows a busy alert, registers uiListener with
 * IOManger and asks OTAUtils for the device versions. The version reply reaches setDeviceVersion.
 * That method requests the battery level, copies asset files for the customer code into app
 * storage and picks a .bin in checkUploadData. Pressing upload sends CRC data first, and the
 * transfer itself starts only when ListenerCRCSuccess reports success; progress and the final
 * result then come back through the same listener. The isUploading flag links these steps and
 * decides whether leaving the screen needs confirmation.
 */
package com.nordevia.ota.ota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordevia.ota.ota.manager.IOManger;
import com.nordevia.ota.ota.manager.UpdateUIListener;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomizeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView big_icon;

    private TextView connect_tv;
    private Button back_btn;
    private Button set_btn;

    private TextView localTime_tv;
    private TextView localuser_tv;
    private TextView local_VersionTV;


    private TextView devTime_tv;
    private TextView devUser_tv;
    private TextView dev_VersionTV;
    private TextView dev_name;

    private ImageView power_icon;
    private Button upLoadBtn;
    private ProgressBar pro_Br;
    private TextView pro_tv;
    /**
     * Busy alert shown in onCreate. It is dismissed by a 2 s timer, by the device version reply,
     * by disconnect and in onDestroy.
     */
    private Alert customMAlert;

    private OTAUtils otaUtils;
    private String version;
    /**
     * Set true when upload is pressed. It is cleared on CRC failure, on lost data, on every final
     * result and on a confirmed exit. Back and set_btn read it.
     */
    private Boolean isUploading;
    /**
     * Full path of the chosen update file, built in checkUploadData. It stays null until a file is
     * chosen, and both sendCrcData and startOTA receive it.
     */
    String OTAfilePath;
    private String updataTime;
    private String localtime;
    private String localYear;
    private String localMonth;
    private String localDay;
    private String localUser;
    private String binName;
    /**
     * Left null when no list of bin files exists. setPower tests it before reading binName, so
     * binName is only read after checkUploadData has set it.
     */
    private ArrayList<String> allFiles;


    /**
     * Set false in checkUploadData; setPower shows the upload controls again only when this is
     * true.
     */
    private Boolean isCanTime;

    /**
     * Callbacks registered with IOManger in onCreate and removed in onDestroy. The helpers they
     * call change views through runOnUiThread.
     */
    private UpdateUIListener uiListener = new UpdateUIListener() {
        @Override
        public void ListenerCRCSuccess(boolean success, Boolean invalid) {
            // The CRC check gates the transfer. On success, startOTA gets the same path that was
            // passed to sendCrcData. On failure, isUploading is cleared so back and set_btn no
            // longer treat the screen as busy.
            if (success) {
                otaUtils.startOTA(OTAfilePath);
            } else {
                Toast.makeText(CustomizeActivity.this, getResources().getString(R.string.Data_verification_failed), Toast.LENGTH_SHORT).show();
                isUploading = false;
            }
        }

        @Override
        public void ListenerMacAddress(String address) {

        }

        @Override
        public void ListenerGetDevLinkType(int devLinkType, int value1, int value2, int value3) {


        }

        @Override
        public void ListenerPower(int power, Boolean invalid) {
            setPower(power, invalid);
        }

        @Override
        public void ListenerOTAprogress(float progress, Boolean dataLost) {
            setOTAprogress(progress, dataLost);
        }

        @Override
        public void ListenerCheckOTASucces(Boolean success, Boolean invalid) {
            checkOTASucces(success, invalid);
        }

        @Override
        public void changeColors() {

        }

        @Override
        public void ListenerDeviceVersion(String yearTime, String monthTime, String dayTime, String version, String user, Boolean invalid) {
            // The version reply ends the startup wait, so the alert goes away before the reply is
            // processed.
            customMAlert.dissmiss();
            setDeviceVersion(yearTime, monthTime, dayTime, version, user, invalid);
        }

        @Override
        public void disconnect() {
            customMAlert.dissmiss();
            // Stops the upload at 20 ms and closes the screen at 50 ms, so the stop is posted
            // before the finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    otaUtils.stopUpload();
                }
            }, 20);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 50);


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        customMAlert = new Alert(this);
        // Covers the wait for the device version reply; the 2 s timer dismisses it even if no
        // reply arrives.
        customMAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customMAlert.dissmiss();
            }
        }, 2000);
        big_icon = findViewById(R.id.big_icon);
        connect_tv = findViewById(R.id.connect_tv);

        localTime_tv = findViewById(R.id.localTime_tv);
        localuser_tv = findViewById(R.id.localuser_tv);
        local_VersionTV = findViewById(R.id.local_VersionTV);


        devTime_tv = findViewById(R.id.devTime_tv);
        devUser_tv = findViewById(R.id.devUser_tv);
        dev_VersionTV = findViewById(R.id.dev_VersionTV);


        dev_name = findViewById(R.id.dev_name);

        upLoadBtn = findViewById(R.id.upLoadBtn);
        pro_Br = findViewById(R.id.pro_Br);
        pro_tv = findViewById(R.id.pro_tv);


        back_btn = findViewById(R.id.back_btn);
        set_btn = findViewById(R.id.set_btn);
        upLoadBtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        set_btn.setOnClickListener(this);


        set_btn.setVisibility(View.VISIBLE);
        // Upload controls start hidden and are shown by checkUploadData once a matching file is
        // found.
        pro_tv.setVisibility(View.GONE);
        upLoadBtn.setVisibility(View.GONE);
        pro_Br.setVisibility(View.GONE);
        isUploading = false;

        set_btn.setVisibility(View.GONE);

        // The device must already be set on the application object, because its name is read at
        // once.
        otaUtils = SdkDemoApplication.getApplication().getSendOtaUtils();
        String deviceName = SdkDemoApplication.getApplication().getDevice().getDevice().getName();
        dev_name.setText(getResources().getString(R.string.Device) + deviceName);

        // Registered before getVersions is called, so the version reply reaches uiListener.
        IOManger.getInstance().addUpdateUIListener(uiListener);
        connect_tv.setText(getResources().getString(R.string.Connected));

        otaUtils.getVersions();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upLoadBtn:
                // Only the CRC is sent here. The transfer starts in ListenerCRCSuccess, and the
                // button is hidden so it cannot be pressed twice.
                isUploading = true;
                otaUtils.sendCrcData(OTAfilePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upLoadBtn.setVisibility(View.GONE);
                    }
                });


                break;
            case R.id.back_btn:
                // While uploading, back asks for confirmation first. Otherwise it sends
                // sendStartOrStopTestModel(1), stops the upload after 20 ms and finishes.
                if (isUploading) {

                    tipDialog();


                } else {
                    isUploading = false;
                    otaUtils.sendStartOrStopTestModel(1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otaUtils.stopUpload();
                            finish();
                        }
                    }, 20);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 30);
                }
                break;
            case R.id.set_btn:
                // Blocked with a toast while uploading. Otherwise the upload is stopped before
                // MapKeyActivity opens.
                if (isUploading) {
                    Toast.makeText(CustomizeActivity.this, getResources().getString(R.string.Upgrading), Toast.LENGTH_SHORT).show();
                } else {
                    otaUtils.stopUpload();
                    Intent key=new Intent(CustomizeActivity.this,MapKeyActivity.class);
                    startActivity(key);
                }

                break;
        }
    }


    /**
     * The positive button runs the same exit sequence as back: clear isUploading, send test model
     * 1, stopUpload after 20 ms and finish after 30 ms. Cancel only closes the dialog and leaves
     * the upload running.
     */
    public void tipDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(CustomizeActivity.this);
        builder.setTitle(getResources().getString(R.string.Tips));
        builder.setMessage(getResources().getString(R.string.UPLOADING_BACK));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.SURE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isUploading = false;
                otaUtils.sendStartOrStopTestModel(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        otaUtils.stopUpload();
                    }
                }, 20);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 30);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });
        AlertDialog dialog = builder.create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // While uploading, super is not called, so the screen stays until the dialog is confirmed.
        // Otherwise super.onBackPressed runs at once, and the stop and finish already posted still
        // run afterwards.
        if (isUploading) {
            tipDialog();
        } else {
            isUploading = false;
            otaUtils.sendStartOrStopTestModel(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    otaUtils.stopUpload();
                }
            }, 20);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 50);

            super.onBackPressed();
        }
    }

    /**
     * Picks the update file for customMapID from the bin files in otaUpdateDir and fills the
     * local-file views. It throws NumberFormatException when yearTime is not an integer and index
     * errors for badly formed names; setDeviceVersion catches both.
     */
    public void checkUploadData(String otaUpdateDir, String customMapID, String yearTime) throws Exception {
        allFiles = MapUtil.getAllFiles(otaUpdateDir, "bin");
        // Adjacent years are allowed: a yearTime of 23 gives behind_year 22 and head_year 24.
        int behind = Integer.parseInt(yearTime) - 1;

        int head = Integer.parseInt(yearTime) + 1;
        String behind_year = String.valueOf(behind);
        String head_year = String.valueOf(head);
        if (allFiles == null) {//判断是否存在升级包
            pro_Br.setVisibility(View.GONE);
            pro_tv.setVisibility(View.VISIBLE);
            upLoadBtn.setVisibility(View.GONE);
            pro_tv.setText(getResources().getString(R.string.no_update_file));
            pro_tv.setTextColor(Color.rgb(234, 87, 59));

            return;
        }
        binName = "";

        // A file of the exact year wins; otherwise the last one of an adjacent year does.
        for (int i = 0; i < allFiles.size(); i++) {
            String filename = allFiles.get(i);
            // Matching uses contains, so the code and the year may appear anywhere in a name. An
            // adjacent-year match is only held until a later adjacent or exact match replaces it,
            // and the behind and head years are not ranked against each other.
            if (filename.contains(customMapID)) {

                if (filename.contains(yearTime)) {
                    binName = filename;
                    break;
                }
                else if (filename.contains(behind_year)) {
                    binName = filename;
                }
                else if (filename.contains(head_year)) {
                    binName = filename;
                }


            }

        }


        // Empty means no file named with customMapID and a year within one. The message is the
        // same as for a missing list.
        if (binName.length() < 1) {//判断是否存在升级包
            pro_Br.setVisibility(View.GONE);
            pro_tv.setVisibility(View.VISIBLE);
            upLoadBtn.setVisibility(View.GONE);
            pro_tv.setText(getResources().getString(R.string.no_update_file));
            pro_tv.setTextColor(Color.rgb(234, 87, 59));

            return;
        }

        // The text before ".b" is split on "-" and needs at least seven parts: customer code in
        // parts 0 to 2, version in part 3, year, month and day in parts 4 to 6. For example,
        // "a-b-c-v-yy-mm-dd.bin" gives customer "a-b-c", version "v" and date "yy-mm-dd".
        String name = MapUtil.spliteStr(binName, ".b")[0];
        String[] split_name = MapUtil.spliteStr(name, "-");
        localYear = split_name[4];
        localMonth = split_name[5];
        localDay = split_name[6];
        isCanTime = false;
        String localVersion = split_name[3];
        localUser = getResources().getString(R.string.Customer_Code) + split_name[0] + "-" + split_name[1] + "-" + split_name[2];
        localtime = localYear + "-" + localMonth + "-" + localDay;
        OTAfilePath = otaUpdateDir + File.separator + binName;


        // The views are filled and the upload controls are shown only after a file was chosen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                localuser_tv.setText(localUser);
                local_VersionTV.setText(getResources().getString(R.string.Version) + localVersion);
                localTime_tv.setText(getResources().getString(R.string.Date) + localtime);

                pro_Br.setVisibility(View.VISIBLE);
                pro_tv.setVisibility(View.VISIBLE);
                upLoadBtn.setVisibility(View.VISIBLE);
                pro_tv.setText("");

            }
        });
        // The file is checked after the views are updated; when it is absent, only a toast naming
        // customMapID warns the user.
        File lostFile = new File(OTAfilePath);
        if (!lostFile.exists()) {
            Toast.makeText(CustomizeActivity.this, String.format(getResources().getString(R.string.move_bin_file_to_directory), customMapID), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns null when AssetManager.list throws, and otherwise the names directly under path in
     * the app's assets.
     */
    public String[] getAssetsList(String path) {
        AssetManager am = getResources().getAssets();
        String fileNames[] = null;
        try {
            fileNames = am.list(path);
        } catch (IOException e) {
            // fileNames stays null
        }
        return fileNames;

    }


    /**
     * Replies marked invalid are ignored entirely. Otherwise getPower is requested, and its reply
     * arrives later at setPower, while the device details, asset copy and file check run on the UI
     * thread.
     */
    private void setDeviceVersion(String yearTime, String monthTime, String dayTime, String version, String user, Boolean invalid) {
        if (invalid)
            return;
        updataTime = yearTime + "-" + monthTime + "-" + dayTime;
        otaUtils.getPower();


        runOnUiThread(new Runnable() {
            private String updataPath;

            @Override
            public void run() {

                devUser_tv.setText(getResources().getString(R.string.Customer_Code) + user);
                devTime_tv.setText(getResources().getString(R.string.Date) + yearTime + "-" + monthTime + "-" + dayTime);
                dev_VersionTV.setText(getResources().getString(R.string.Version) + version);


                // The first dash-separated part of the user code names both the asset folder and
                // the folder under the app files directory. Files already present are not copied
                // again, and a failed copy is printed while the loop goes on.
                String[] filesList = MapUtil.spliteStr(user, "-");
                if (filesList.length > 0) {
                    updataPath = MapUtil.getFilesPath(CustomizeActivity.this) + File.separator + filesList[0];
                    String[] fileNames = getAssetsList(filesList[0]);
                    if (fileNames.length > 0) {
                        for (int i = 0; i < fileNames.length; i++) {
                            String path = updataPath + File.separator + fileNames[i];
                            String filename = filesList[0] + File.separator + fileNames[i];

                            File file = new File(path);

                            if (!file.exists()) {
                                try {
                                    MapUtil.copyAssetFile(CustomizeActivity.this, filename, path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }


                    try {
                        // The whole user string is passed as customMapID, so a file name must
                        // contain the full code, not just its first part.
                        checkUploadData(updataPath, user, yearTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });


    }

    /**
     * Invalid readings are ignored. A level of 64 or less hides the upload controls and shows a
     * warning whether or not a file was found. Above 64, the controls return only when a file was
     * chosen and isCanTime is true.
     */
    private void setPower(int power, Boolean invalid) {
        if (invalid)
            return;
        if (power <= 64) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upLoadBtn.setVisibility(View.GONE);
                    pro_Br.setVisibility(View.GONE);
                    pro_tv.setVisibility(View.VISIBLE);
                    pro_tv.setText(getResources().getString(R.string.power_too_low));
                    pro_tv.setTextColor(Color.rgb(234, 87, 59));

                }
            });
        } else {
            if (allFiles != null && binName.length() >= 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isCanTime) {
                            pro_tv.setVisibility(View.VISIBLE);
                            upLoadBtn.setVisibility(View.VISIBLE);
                            pro_Br.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }


        }


    }

    private void setOTAprogress(float progress, Boolean dataLost) {

        // dataLost true means the device reported lost data. The upload is marked stopped and the
        // user is told to upgrade again.
        if (dataLost) {
            isUploading = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_tv.setText(getResources().getString(R.string.Data_lost_upgrade_again));
                    pro_tv.setTextColor(Color.rgb(234, 87, 59));
                }
            });

        } else {
            // progress is a percentage. 42.567 shows "42.57%" with the bar at 42. The default
            // locale may put a comma in place of the point.
            String text = String.format("%.2f", progress) + "%";
            int percent = (int) progress;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The two-argument setProgress animates the bar; it needs API level 24 or
                    // later.
                    pro_Br.setProgress(percent, true);
                    pro_tv.setText(text);
                }
            });

        }

    }

    /**
     * isUploading is cleared for every result. invalid wins over success, and only success closes
     * the screen.
     */
    private void checkOTASucces(Boolean success, Boolean invalid) {
        isUploading = false;
        if (invalid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_tv.setText(getResources().getString(R.string.Upgrade_failed));
                    pro_tv.setTextColor(Color.rgb(234, 87, 59));
                    Toast.makeText(CustomizeActivity.this, getResources().getString(R.string.Upgrade_failed), Toast.LENGTH_SHORT).show();

                }
            });
        } else if (success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(CustomizeActivity.this, getResources().getString(R.string.UPDATE_SUCCESS), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_tv.setText(getResources().getString(R.string.Upgrade_failed));
                    pro_tv.setTextColor(Color.rgb(234, 87, 59));
                    Toast.makeText(CustomizeActivity.this, getResources().getString(R.string.Upgrade_failed), Toast.LENGTH_SHORT).show();

                }
            });
        }


    }


    /**
     * 日期大小比较
     */
    public int myDateCompare(String date1, String date2) {
        // Parses both strings as yyyy-MM-dd and returns 1, 0 or -1 when date1 is later than, equal
        // to or earlier than date2. Both strings must parse.
        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            i = 1;
        } else if (dt1.getTime() == dt2.getTime()) {
            i = 0;
        } else {
            i = -1;
        }
        return i;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops IOManger callbacks from reaching a finished screen, and the
        // alert is dismissed so it does not outlive the activity.
        IOManger.getInstance().removeUpdateUIListener(uiListener);
        customMAlert.dissmiss();
    }

}
