/*
 * Runs a controller settings screen over Bluetooth. It reads and edits per-key mapping, turbo send
 * mode and send count, stored macros, joystick reverse, dead zone and layout, and vibration
 * strength, and it lights up keys as live test-mode input arrives. onCreate fills sixteen MapUtil
 * slots, builds OTAUtils around otaCallBack and connects; once connected, startGetDataTimer walks
 * through thirty-two read requests and then starts test mode. Replies arrive in otaCallBack, which
 * either updates views itself through runOnUiThread or fans out through IOManger listeners,
 * including this screen's own mapListener, which routes them into the receive methods. The back
 * button, the system back key and a lost connection each post stop test mode, stop upload,
 * disconnect and finish, in that order and a few milliseconds apart.
 */
package com.nordevia.ota.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nordevia.ota.ota.keyMapping.CommonPopupWindow;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.ota.manager.IOManger;
import com.nordevia.ota.ota.manager.MapKeyListener;
import com.nordevia.ota.ota.manager.UpdateUIListener;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.ota.view.RockerView;
import com.nordevia.ota.sdk.OTAUtils;
import com.nordevia.ota.sdk.ble.OTACallBack;
import com.release.alert.Alert;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implementing View.OnClickListener lets one onClick serve four groups: the left physical keys,
 * the right target keys, the two macro slot buttons and the back button. Every other control (seek
 * bars, switches, segment controls, popup buttons) gets its own anonymous listener. State such as
 * the selected key, the macro list and the slot list is kept in fields shared by those listeners,
 * the timers and the device callbacks.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    //macro add view
    private Button BTN_PHOTO, BTN_JIA, BTN_JIAN, S1_Btn, S2_Btn, Btn_MACROADD,
            Btn_MACROCLEAR, Btn_SENDManual,
            Btn_SENDAuto, Btn_MACROUPLOAD, Btn_SENDCLOSE, Btn_MACRORecord, Btn_MACRORecordStop;
    /**
     * Created in onCreate with otaCallBack and also handed to the application object. Every
     * request to the device goes through this instance: reads, writes, test mode, macro upload and
     * disconnect. Its replies come back through otaCallBack, so a request and its answer always
     * travel through different methods of this class.
     */
    private OTAUtils sendOtaUtils;
    /**
     * scv1 switches the mapping panel between the target grid (index 0) and the send settings
     * (index 1). title_scv picks the tab: 0 program, 1 joystick, 2 vibration, in the order
     * createSecTitle gives its labels. onReceiveForRestoreSettings reads title_scv's selected
     * index to decide which data to read again.
     */
    private SegmentControlView scv1, title_scv;

    //MACRO function is using
    private boolean isInMacroRecording = false;
    /**
     * Panels whose visibility this screen toggles. sendSetBG is shown when scv1 is at index 1.
     * MACRO_BG replaces RightBG when a macro slot button (M or M2) is tapped, and clickLeftMapBtn
     * swaps them back when a physical key is chosen.
     */
    private LinearLayout sendSetBG, MACRO_BG;
    /**
     * Each of the four reverse switches sends both axes of one stick, reading the other switch's
     * current state. macroClickSW and macroLoopSW pair up the same way for sendMacroLoopData. All
     * six are also set from device replies, and setChecked calls their change listeners whenever
     * the state actually changes, so a differing reply is sent back out.
     */
    private Switch Left_XreverseSW, Left_YreverseSW, Right_XreverseSW, Right_YreverseSW,
            macroClickSW, macroLoopSW;
    /**
     * Motor strength bars on the vibration view. Their labels follow the thumb while dragging, and
     * the pair is sent only when the user lets go, through sendMotorData.
     */
    private SeekBar leftMotor_SeekBa, rightMotor_SeekBa;
    private TextView LEFTMOTO_VALUE, RIGHTMOTO_VALUE;
    /**
     * Dead zone bars for each stick's center and edge. Like the motor bars, they update their
     * labels while moving and send all four values together on release through
     * toSendRockerDeadZoneData.
     */
    private SeekBar leftRockerCenterDeadZoneSeekBa, leftRockerEdgeDeadZoneSeekBa,
            rightRockerCenterDeadZoneSeekBa, rightRockerEdgeDeadZoneSeekBa;
    private TextView leftRockerCenterDeadZoneTV, leftRockerEdgeDeadZoneTV,
            rightRockerCenterDeadZoneTV, rightRockerEdgeDeadZoneTV;

    /**
     * Pickers for a macro row's duration and delay. Both use the same two columns, seconds and
     * ten-millisecond steps, and write the result into the macrofruitList entry at
     * myselect_position before refreshing the adapter.
     */
    private OptionsPickerView<String> delaytimeOptionPicker, timeOptionPicker;
    /**
     * Trigger bars and labels fed from the LT and RT test-mode values in receiveTestModelData. A
     * zero value blanks the label while the bar still drops to zero.
     */
    private ProgressBar ZLpro, ZRpro;
    private TextView ZLtv, ZRtv, sendCount_VALUE;
    private SeekBar sendCountSeekBar;

    //MACRO RECYCleriew
    private MacroListAdapter macroAdapter;

    /**
     * Step counter for the read timer. Values 1 to 16 request send counts for keys 1 to 16, 17 to
     * 32 request mappings for keys 1 to 16 (the value minus 16), and 33 ends the run.
     * startGetDataTimer and stopGetDataTimer both reset it to 1.
     */
    private int getDataCount;

    /**
     * Row of macrofruitList the pickers write into. clickListener sets it just before a picker is
     * shown, so a confirmed pick always lands on the row last tapped.
     */
    private int myselect_position;

    /**
     * Position of the next macro entry the upload timer sends. The timer thread advances it by one
     * on every tick and resets it to 0 when the upload is done.
     */
    private int sendMacroDataIndex;
    /**
     * Title above the right panel. clickLeftMapBtn sets it to the chosen key's real label followed
     * by a fixed settings label.
     */
    private TextView SelectKey_TV;


    /**
     * Receives every device event. Callbacks that change this screen's views post their work with
     * runOnUiThread. Callbacks that only forward data call the IOManger listeners directly on the
     * thread that delivered them, so each listener has to deal with threading itself. Overrides
     * with empty bodies leave that event unhandled on this screen.
     */
    final OTACallBack otaCallBack = new OTACallBack() {
        // Raw frames are not used here. This screen relies only on the parsed callbacks below.
        @Override
        public void onReceive(byte[] data) {

        }

        @Override
        public void onConnected(boolean isConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On connect, setDevModel(0) is issued before the read timer starts sending
                    // its thirty-two requests.
                    if (isConnected) {
                        sendOtaUtils.setDevModel(0);
                        startGetDataTimer();

                    } else {
                        // After a lost connection the progress alert is closed, every
                        // UpdateUIListener is told through disconnect, and a toast is shown before
                        // the teardown below.
                        mapAlert.dissmiss();
                        List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
                        for (int i = 0; i < listenerList.size(); i++) {
                            listenerList.get(i).disconnect();
                        }
                        Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Bluetooth_connection_disconnected), Toast.LENGTH_SHORT).show();
                        // Teardown is posted with rising delays (10, 20, 30 and 50 ms) on the main
                        // looper. The steps therefore run in that order, and finish comes last,
                        // after the disconnect request has been made.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendOtaUtils.sendStartOrStopTestModel(2);
                            }
                        }, 10);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendOtaUtils.stopUpload();
                            }
                        }, 20);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendOtaUtils.disConnectDevice();
                            }
                        }, 30);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 50);

                    }
                }
            });

        }

        // Device details are forwarded unchanged to each UpdateUIListener. Nothing on this screen
        // shows them.
        @Override
        public void onReceiveDeviceInfO(String deviceName,
                                        String hardwareversion,
                                        String softwareversion,
                                        String productData,
                                        String sn,
                                        Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerDeviceVersion(deviceName, hardwareversion, softwareversion, productData, sn, isBackstage);
            }

        }

        // Battery level goes straight to the UpdateUIListener list along with the same isBackstage
        // flag.
        @Override
        public void onReceiveDevicePower(int pct, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerPower(pct, isBackstage);
            }
        }

        // The firmware update result is only forwarded. Nothing on this screen starts or follows
        // an update.
        @Override
        public void onOTASuccess(boolean isSuccess, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerCheckOTASucces(isSuccess, isBackstage);
            }


        }

        // Progress values pass straight through to the listeners, one call for each report.
        @Override
        public void OTAProgress(float progress, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerOTAprogress(progress, isBackstage);
            }
        }

        // The CRC result is forwarded in the same way as the other update events.
        @Override
        public void onCRCSuccess(boolean isSuccess, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerCRCSuccess(isSuccess, isBackstage);
            }
        }

        // Error codes are ignored here, so a failed request shows nothing on this screen.
        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onDeviceSearch(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {

        }

        // A mapping reply for one key reaches mapListener, which passes it to receiveMapKeyData.
        // During a read-timer run, keys 1 to 16 are requested in order, one every 150 ms.
        @Override
        public void onReceiveForGetMapData(int indexNum, int codeNum) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForGetMappingDataListener(indexNum, codeNum);
            }

        }

        // Through mapListener each entry lands in receiveMacroData, which in mode 0 requests the
        // next entry until the chain ends.
        @Override
        public void onReceiveForGetMacroData(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int mode) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                // The argument order changes here. The callback gives mode last, and the
                // listener takes it first. Keep this mapping in step if either signature changes.
                mapKeyListeners.get(i).onReceiveForGetMacroDataListener(mode, macroIndex, entryIndex, functionKey, durationTime, delayTime);
            }
        }

        // Send-count replies reach receiveSendData through mapListener. That method converts the
        // device's send mode to this screen's 0, 2 or 3 values.
        @Override
        public void onReceiveForGetSendCount(int indexNum, int action, int sendCount) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForGetSendCountListener(indexNum, action, sendCount);
            }

        }

        // setChecked fires the switch listeners when the state changes. A reply that differs from
        // a switch is therefore also sent back to the device through sendXYReverse, together with
        // the other axis of that stick.
        @Override
        public void onReceiveForGetXYReverse(int LX, int LY, int RX, int RY) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LX == 1) {//左x轴是否翻转，1为翻转
                        Left_XreverseSW.setChecked(true);
                    } else {
                        Left_XreverseSW.setChecked(false);
                    }
                    if (LY == 1) {//左y轴是否翻转，1为翻转
                        Left_YreverseSW.setChecked(true);
                    } else {
                        Left_YreverseSW.setChecked(false);
                    }
                    if (RX == 1) {//右x轴是否翻转，1为翻转
                        Right_XreverseSW.setChecked(true);
                    } else {
                        Right_XreverseSW.setChecked(false);
                    }
                    if (RY == 1) {//右y轴是否翻转，1为翻转
                        Right_YreverseSW.setChecked(true);
                    } else {
                        Right_YreverseSW.setChecked(false);
                    }
                }
            });

        }

        // Layout types 0 to 3 pick one of four labels for rockerSetBtn. Any other value leaves the
        // label as it was.
        @Override
        public void onReceiveForGetRockerData(int rockerType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rockerType == 0) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_DEFAULT));
                    } else if (rockerType == 1) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_LEFT_Cross));
                    } else if (rockerType == 2) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_RIGHT_Cross));
                    } else if (rockerType == 3) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_LEFT_RIGHT));
                    }

                }
            });


        }

        // When the value changes, setProgress calls onProgressChanged, which writes the same
        // number into the label again. It does not call onStopTrackingTouch, so values loaded from
        // the device are not sent back.
        @Override
        public void onReceiveForGetRockerDeadZone(int leftCenter, int rightCenter, int leftEdge, int rightEdge) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leftRockerCenterDeadZoneTV.setText(String.valueOf(leftCenter));
                    leftRockerEdgeDeadZoneTV.setText(String.valueOf(leftEdge));
                    rightRockerCenterDeadZoneTV.setText(String.valueOf(rightCenter));
                    rightRockerEdgeDeadZoneTV.setText(String.valueOf(rightEdge));

                    leftRockerCenterDeadZoneSeekBa.setProgress(leftCenter);
                    leftRockerEdgeDeadZoneSeekBa.setProgress(leftEdge);
                    rightRockerCenterDeadZoneSeekBa.setProgress(rightCenter);
                    rightRockerEdgeDeadZoneSeekBa.setProgress(rightEdge);

                }
            });
        }

        // Sensitivity values are not shown on this screen.
        @Override
        public void onReceiveForGetRockerSensitivityData(int left, int right,
                                                         int leftJoyV, int leftJoyH, int rightJoyB1, int rightJoyB2,
                                                         int rightJoyR3,
                                                         int rightJoyR4, int leftJoyV_X, int leftJoyV_Y,
                                                         int leftJoyH_X, int leftJoyH_Y) {
        }

        @Override
        public void onReceiveForGetRockerStepData(int step) {

        }

        // As with the dead zone bars, setProgress refreshes the labels through onProgressChanged
        // without sending anything, because only onStopTrackingTouch sends.
        @Override
        public void onReceiveForGetMotoData(int left, int right) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LEFTMOTO_VALUE.setText(getResources().getString(R.string.LEFT_MOTO)+String.valueOf(left));
                    RIGHTMOTO_VALUE.setText(getResources().getString(R.string.RIGHT_MOTO)+String.valueOf(right));

                    leftMotor_SeekBa.setProgress(left);
                    rightMotor_SeekBa.setProgress(right);
                }
            });

        }

        @Override
        public void onReceiveForGetSleepTime(int time) {

        }

        // The acknowledgement of a mapping write reaches receiveSetMapKeyData through mapListener,
        // which relabels the left key with the confirmed function.
        @Override
        public void onReceiveForsendMapKeyData(int indexNum, int codeNum) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForSetMappingDataListener(indexNum, codeNum);
            }
        }

        @Override
        public void onReceiveForsendMotoData(int left, int right) {
        }

        // In mapListener this acknowledgement calls startGetDataTimer again, so every send-count
        // change is followed by a full re-read of all sixteen keys.
        @Override
        public void onReceiveForsendSendCountData(int indexNum, int action, int value) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                // This passes through in the callback's own order (indexNum, action, value), the
                // same order as the get variant above.
                mapKeyListeners.get(i).onReceiveForSetSendCountListener(indexNum, action, value);
            }
        }

        @Override
        public void onReceiveForsendDevModel(int type) {

        }

        // Save-all is only confirmed with a toast. Nothing is read back.
        @Override
        public void onReceiveForsendSaveAllData() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Saved_successfully), Toast.LENGTH_SHORT).show();
                }
            });

        }

        // Listeners are told to reload. mapListener re-reads whatever the current title tab shows.
        @Override
        public void onReceiveForsendRestoreDefaultData() {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForRestoreSettings();
            }
        }

        // Upload acknowledgements are fanned out, but mapListener leaves them unhandled, so the
        // upload timer keeps its own 200 ms pace whatever the device answers.
        @Override
        public void onReceiveForsendUploadMacroData(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int startOrStop) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForSendMacroDataListener(macroIndex, entryIndex, functionKey, durationTime, delayTime, startOrStop);
            }
        }

        @Override
        public void onReceiveForsendLTRTDeadZoneData(int leftDeadZone, int rightDeadZone, int topDeadZone, int bottomDeadZone) {

        }

        @Override
        public void onReceiveForGetLTRTDeadZone(int a, int b, int c, int d, int q, int v) {

        }

        @Override
        public void onReceiveForsendXYReverse(int LX, int LY, int RX) {

        }

        // The reply to sendRockerData uses the same four-label table as the read reply, so the
        // button label changes only once the device confirms the new layout.
        @Override
        public void onReceiveForsendRockerData(int rockerType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rockerType == 0) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_DEFAULT));
                    } else if (rockerType == 1) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_LEFT_Cross));

                    } else if (rockerType == 2) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_RIGHT_Cross));

                    } else if (rockerType == 3) {
                        rockerSetBtn.setText(getResources().getString(R.string.JOYSTICK_LEFT_RIGHT));
                    }

                }
            });
        }

        @Override
        public void onReceiveForsendRockerDeadZoneData(int left, int right, int leftJoy, int rightJoy) {

        }

        @Override
        public void onReceiveForsendLeftOrRightRockerSet(int leftOrRight, int deadL, int deadR, int smallStep, int largeStep) {

        }

        @Override
        public void onReceiveForsendRockerStepData(int step) {

        }

        @Override
        public void onReceiveForsendSleepTimeData(int time) {

        }

        @Override
        public void onReceiveForGetDevFirstType(String version) {

        }

        @Override
        public void onReceiveForGetKinectMappingData(int angles, int tap, int gesture1, int gesture2, int gesture3) {

        }

        @Override
        public void onReceiveForsendKinectMappingData(int angles, int tap, int gesture1, int gesture2, int gesture3) {

        }

        @Override
        public void onReceiveForSendMacroLoopData(int isOpen, int lastActionForDelay, int loopCount) {

        }

        // setChecked fires each switch's listener on a change, and that listener calls
        // sendMacroLoopData with the current MbtnIndex. A reply that differs from a switch is
        // therefore sent back to the device for the open slot.
        @Override
        public void onReceiveForGetMacroLoopData(int isOpen, int lastActionForDelay, int loopCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOpen == 1) {//是否开启点击宏功能
                        macroClickSW.setChecked(true);
                    } else {
                        macroClickSW.setChecked(false);
                    }
                    if (lastActionForDelay == 1) {//是否开启循环宏功能
                        macroLoopSW.setChecked(true);
                    } else {
                        macroLoopSW.setChecked(false);
                    }
                }
            });
        }

        // Goes to receiveStartAndStopTestModel through mapListener. That method either sets the
        // local test flag or repeats the mode command.
        @Override
        public void onReceiveForStartOrStopTestModel(int data0, int data1) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForStartOrStopTestModelListener(data0, data1);
            }
        }

        // The nine processed values go to the listeners for the live key display. The raw values
        // are used only while a macro is being recorded.
        @Override
        public void onReceiveForTestModelData(int key1, int key2, int key3, int lxValue, int lyValue, int rxValue, int ryValue, int ltValue, int rtValue,
                                              int rawKey1, int rawKey2, int rawFunctionKeys,
                                              int rawLXValue, int rawLYValue, int rawRXValue, int rawRYValue,
                                              int rawLTValue, int rawRTValue) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForTestModelDataListener(key1, key2,
                        key3, lxValue, lyValue, rxValue, ryValue,
                        ltValue, rtValue);
            }

            // Recording runs on the UI thread, the same thread as the record, stop, add and clear
            // handlers that change macrofruitList. Every frame passes every key bit and both
            // sticks, so presses and releases of all keys are captured from one sample with one
            // timestamp per group.
            if (isInMacroRecording) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 记录按键1
                        setRecordMacroDataKey1(rawKey1);

                        // 记录按键2
                        setRecordMacroDataKey2(rawKey2);

                        // 记录左摇杆数据
                        setRecordMacroDataLXLY(rawLXValue, rawLYValue);

                        // 记录右摇杆数据
                        setRecordMacroDataRXRY(rawRXValue, rawRYValue);
                    }
                });
            }
        }
    };
    private Button mapback_btn;
    /**
     * Progress alert shown while reads and uploads run. It is closed from several places: the read
     * and upload timers, fixed delays, the end of a macro read, disconnect, back and onDestroy.
     */
    private Alert mapAlert;
    /**
     * Layout for the shake view, created once in addShakeView and given centered gravity and a top
     * margin.
     */
    private FrameLayout.LayoutParams params;
    /**
     * mapBtnbg holds the right-side target grid toggled by scv1. RightBG is the panel shown after
     * a mapped key is chosen on the left.
     */
    private LinearLayout mapBtnbg, RightBG;

    /**
     * Anchor view the add popup is shown against, at the bottom.
     */
    //area
    private View activityPopup, joyStickView, shakeView, popup_RockerSetView;
    private Rect rect;
    /**
     * Layout for the joystick view, created once with MATCH_PARENT in both directions, then
     * centered and pushed down by the status bar estimate.
     */
    private FrameLayout.LayoutParams joyStickParams;
    /**
     * Stick displays fed the processed X and Y values in receiveTestModelData.
     */
    private RockerView rockerView_left, rockerView_right;

    /**
     * Macro slot shown in the macro panel: 0 for M, 1 for M2.
     *
     * Passed as the target of every macro send: loop flags and uploads.
     *
     * Index of the macro button whose entries the send timer uploads.
     */
    private int MbtnIndex;
    private RelativeLayout navbatr;

    /**
     * Keys the user picks first; clickRightMapBtn compares mapleftselectBtn against these by
     * reference.
     */
    //traversalButton
    private Button Btn_up, Btn_left, Btn_right, Btn_down, Btn_H, Btn_T, Btn_Y, Btn_B, Btn_A,
            Btn_X, Btn_L, Btn_R, Btn_ZL, Btn_ZR, Btn_Home_L, Btn_Home_R, rockerSetBtn;

    //PopupWindow maskView
    private CommonPopupWindow window;

    /**
     * Right-side targets. Each tap passes the button label and a function code to
     * clickRightMapBtn: ZL 9, ZR 10, up 11, right 12, down 13, left 14, A 15, B 16, X 17, Y 18, L
     * 19, R 20, JIAN 21, JIA 22, homeL 23 and homeR 24. getMapStr turns these same codes back into
     * labels.
     */
    private Button mapBtn_up, mapBtn_left, mapBtn_right, mapBtn_down, mapBtn_JIA, mapBtn_JIAN,
            mapBtn_X, mapBtn_Y, mapBtn_B, mapBtn_A, mapBtn_L, mapBtn_R, mapBtn_ZL, mapBtn_ZR,
            mapBtn_homeL, mapBtn_homeR;
    /**
     * Drop-down with four joystick layout choices. It is built in AddPopupRockerSetView and shown
     * under rockerSetBtn.
     */
    private PopupWindow popup_RockerSetwindow;
    /**
     * Hint shown until a key or macro slot is chosen. clickLeftMapBtn and the macro slot buttons
     * hide it.
     */
    private TextView tipSelectBtnTV;
    /**
     * Key buttons inside the macro add popup. Each tap records a label in popup_MySelectStr and a
     * macro code in popup_FunctionKeysValue, and the confirm button turns that pair into a new
     * macro entry.
     */
    private Button popup_SELECTBtn;
    private Button popup_STARTBtn;
    private Button popup_LBtn;
    private Button popup_RBtn;
    private Button popup_ZLBtn;
    private Button popup_ZRBtn;
    private Button popup_XBtn;
    private Button popup_BBtn;
    private Button popup_ABtn;
    private Button popup_YBtn;
    private Button popup_UPBtn;
    private Button popup_DOWNBtn;
    private Button popup_RIGHTBtn;
    private Button popup_LEFTBtn;
    /**
     * Confirm button of the macro popup. With nothing picked it only shows a toast and adds
     * nothing.
     */
    private Button popup_SUREBtn;

    /**
     * Highlight background for the single selected target; every other target gets
     * btnDEFAULTBGcolor.
     *
     * Background given to the highlighted key. btnDEFAULTBGcolor is put back on the key that loses
     * the highlight, so at most one key looks selected at a time.
     */
    private Drawable btnDEFAULTBGcolor, btnheightBGcolor;

    //以下为常用Popupwindow使用的组件
    //以下为自定义按键Popupwindow使用的组件
    private Button popup_dismissBtn, popup_R_RIGHTBtn, popup_R_UpBtn, popup_R_leftBtn, popup_R_DOWNBtn, popup_R_R3Btn,
            popup_L_RIGHTBtn, popup_L_UpBtn, popup_L_leftBtn, popup_L_DOWNBtn, popup_L_L3Btn;

    /**
     * Latch flags for the test-mode highlight. Each becomes true the first time its key is seen
     * pressed, and nothing shown resets it. A key that was pressed earlier keeps a "select"
     * background instead of going back to "unselect".
     *
     * The boxed Boolean fields start as null and the primitive ones as false. A boxed flag must be
     * assigned before it is used as a condition, or unboxing throws NullPointerException.
     */
    private Boolean btnPhotoChange,

            btnS1Change,
            btnS2Change,
            btnR1Change,

            btnLTChange;

    private boolean btnHChange,
            btnRTChange,
            btnR3Change,
            btnLEFTChange,
            btnjiaChange,
            btnjianChange;

    private Boolean btnUPChange,
            btnDOWNChange,
            btnRIGHTChange,

            btnXChange,
            btnYChange,
            btnBChange,
            btnAChange,

            btnL3Change,
            btnL1Change;



    /**
     * Slots are fixed per key, from 0 (ZL) to 15 (JIA), so the list must already hold at least 16
     * entries before clickRightMapBtn runs, or get/set throws.
     *
     * Starts empty here. changeSendCountModel reads indices 0 to 15, so it must be filled before
     * any send-mode change.
     *
     * Holds 16 entries, indexed by receiveSendData and changeSendCount: 0 ZL, 1 L, 2 up, 3 down, 4
     * left, 5 right, 6 Home_L, 7 ZR, 8 R, 9 X, 10 B, 11 Y, 12 A, 13 Home_R, 14 JIAN, 15 JIA. Any
     * index below 15 fails on a shorter list.
     *
     * Slots are addressed by fixed index from receiveSetMapKeyData, so entries must not be
     * reordered, inserted or removed once filled.
     */
    private List<MapUtil> mapList = new ArrayList<>();

    //macro data list
    /**
     * Entries are only ever appended, and each one records its position in this list as its last
     * constructor argument, so the stored index always equals the list index.
     *
     * Macro entries build up across receiveMacroData calls. Only appends to this list are shown
     * here, so it keeps growing unless something else clears it.
     *
     * Macro entries in recording order. New entries are only appended, and each one gets the list
     * size as its position.
     */
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();

    /**
     * Last source key tapped on the left. It is set even for keys that have no mapping entry.
     */
    //Button selected
    /**
     * Physical button currently chosen on the left. null means no selection, and send-mode changes
     * are then ignored. It is only compared by reference.
     *
     * The key currently selected on the left side. changeSendCount compares it by reference
     * against the key buttons.
     */
    private Button mapleftselectBtn = null;
    /**
     * Display name of the chosen key, taken from its slot's real label and shown in SelectKey_TV.
     */
    private String selectStr = "";

    /**
     * Highlighted target key on the right. It stays null until the first pick.
     */
    //Button selected change the color
    private Button mapSelectBtn = null;

    //获取按键映射数据的定时器
    private Timer mGetDataTimer = null;
    /**
     * The timer and its task are created on demand. stopGetDataTimer sets both to null, so the
     * next start builds fresh ones.
     */
    private TimerTask mGetDataTimerTask = null;

    //发送宏数据的定时器
    private Timer sendMacroTimer = null;
    /**
     * Created for each upload and cleared by stopSendMacroDataTimer. The task keeps the entry
     * count that was passed when it was built.
     */
    private TimerTask sendMacroTimerTask = null;
    
    /**
     * Highlighted key inside the macro popup. It is cleared after an entry is added.
     */
    private Button popup_MySelectBtn = null;

    /**
     * Label of the key picked in the popup. null means nothing is picked, and the confirm button
     * then only shows a toast.
     */
    private String popup_MySelectStr = null;

    /**
     * Macro code of the popup pick, stored into the new entry's function key.
     */
    private int popup_FunctionKeysValue = 0;


    //Initialize the three-level linkage data source
    private ArrayList<String> list_S = new ArrayList<>();
    /**
     * Millisecond column of both pickers: 100 entries from 0 to 990 ms in steps of 10, so picker
     * index i means i * 10 ms.
     */
    private ArrayList<String> list_ms = new ArrayList<>();

    /**
     * Joystick layout chosen in the drop-down, from 0 to 3, sent by sendRockerSetData.
     */
    private int rockerSetIndex = 0;

    /**
     * Log tag used by the test-mode trace in receiveTestModelData.
     */
    private String TAG = "MapKeyActivity--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_key2);
        mapAlert = new Alert(this);
        // A portrait start requests landscape. The request comes after setContentView, so the
        // layout may be laid out once in portrait first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        navbatr = findViewById(R.id.navbatr_id);
        MbtnIndex = 0;
        // All sixteen slots are created before any handler or reply can index into the list. Every
        // slot index used elsewhere runs from 0 to 15, and the receive methods only update
        // existing entries; they never add any.
        mapList = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            MapUtil bean = new MapUtil();
            mapList.add(bean);
        }
        // OTAUtils must exist before connect, which calls connectDevice on it, and before addUI,
        // whose listeners send through it.
        sendOtaUtils = new OTAUtils(getApplicationContext(), otaCallBack);
        SdkDemoApplication.getApplication().setSendOtaUtils(sendOtaUtils);
        // The address comes from the device stored on the application object. connect refuses an
        // empty address.
        connect(SdkDemoApplication.getApplication().getDevice().getDevice().getAddress());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // addUI finds the views and wires their listeners. initPopupWindow builds the macro popup
        // that the add button shows. setBtnChange gives the boxed highlight flags a value before
        // any test-mode frame is unboxed.
        addUI();
        initPopupWindow();
        setBtnChange();
        // Registering mapListener lets the IOManger fan-outs in otaCallBack reach this screen's
        // receive methods. onDestroy removes it again.
        IOManger.getInstance().addMapKeyListeners(mapListener);
    }

    /**
     * Starts the connection. The result arrives later through otaCallBack.onConnected, which
     * either starts the read timer or tears the screen down.
     */
    public void connect(String address) {
        // An empty or null address only shows a toast and leaves the device unconnected.
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "address is null", Toast.LENGTH_SHORT).show();
            return;
        }
        sendOtaUtils.connectDevice(address);
    }

    /**
     * Sets every latch flag to false. The boxed flags start as null, and the highlight methods use
     * them as if conditions, so this must run before the first test-mode frame arrives.
     */
    private void setBtnChange() {
        btnYChange = false;
        btnAChange = false;
        btnXChange = false;
        btnBChange = false;
        btnL1Change = false;
        btnR1Change = false;
        btnR3Change = false;
        btnL3Change = false;
        btnUPChange = false;
        btnDOWNChange = false;
        btnLEFTChange = false;
        btnRIGHTChange = false;
        btnLTChange = false;
        btnRTChange = false;
        btnjiaChange = false;
        btnjianChange = false;
        btnHChange = false;
        btnS2Change = false;
        btnS1Change = false;
        btnPhotoChange = false;
    }
    /**
     * Inflates the joystick view once, finds its controls, wires them and adds the view to the
     * content, hidden. The rocker popup is built before rockerSetBtn gets its listener, because
     * that listener shows the popup.
     */
    private void addJoyStickView() {
        if (joyStickView == null) {
            joyStickView = View.inflate(this, R.layout.joystick_view, null);
        }
        if (joyStickParams == null) {
            joyStickParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        rockerView_left = joyStickView.findViewById(R.id.rockerView_left);
        rockerView_right = joyStickView.findViewById(R.id.rockerView_Right);
        Left_XreverseSW = joyStickView.findViewById(R.id.LEFTXreverse_SW);
        Left_YreverseSW = joyStickView.findViewById(R.id.LEFTYreverse_SW);
        Right_XreverseSW = joyStickView.findViewById(R.id.RIGHTXreverse_SW);
        Right_YreverseSW = joyStickView.findViewById(R.id.RIGHTYreverse_SW);
        // The arguments are side, X flag and Y flag, with side 0 for left and 1 for right.
        // Example: turning left X on while left Y is checked sends (0, 1, 1), and turning it off
        // again sends (0, 0, 1).
        Left_XreverseSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int isY_Reverse = Left_YreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(0, 1, isY_Reverse);
                } else {
                    sendOtaUtils.sendXYReverse(0, 0, isY_Reverse);
                }
            }
        });
        Left_YreverseSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sending the other axis's current state keeps it from being reset when only Y is
                // toggled.
                int isX_Reverse = Left_XreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(0, isX_Reverse, 1);
                } else {
                    sendOtaUtils.sendXYReverse(0, isX_Reverse, 0);
                }
            }
        });
        // Side 1 selects the right stick. The right Y switch's current state is sent along with
        // the new X value.
        Right_XreverseSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int isY_Reverse = Right_YreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(1, 1, isY_Reverse);
                } else {
                    sendOtaUtils.sendXYReverse(1, 0, isY_Reverse);
                }
            }
        });
        Right_YreverseSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as the left Y switch.
                int isX_Reverse = Right_XreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(1, isX_Reverse, 1);
                } else {
                    sendOtaUtils.sendXYReverse(1, isX_Reverse, 0);
                }
            }
        });

        leftRockerCenterDeadZoneTV = joyStickView.findViewById(R.id.leftRockerDeadZone_CenterTVID);
        leftRockerEdgeDeadZoneTV = joyStickView.findViewById(R.id.leftRockerDeadZone_edgeTVID);
        rightRockerCenterDeadZoneTV = joyStickView.findViewById(R.id.rightRockerDeadZone_CenterTVID);
        rightRockerEdgeDeadZoneTV = joyStickView.findViewById(R.id.rightRockerDeadZone_edgeTVID);
        rockerSetBtn = joyStickView.findViewById(R.id.rockerSET_BtnID);
        // Built here so popup_RockerSetwindow exists before the click listener below can show it.
        AddPopupRockerSetView();
        rockerSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_RockerSetwindow.showAsDropDown(view);
            }
        });

        leftRockerCenterDeadZoneSeekBa = (SeekBar) joyStickView.findViewById(R.id.leftRockerDeadZone_CenterSeekBar);
        leftRockerEdgeDeadZoneSeekBa = (SeekBar) joyStickView.findViewById(R.id.leftRockerDeadZone_edgeSeekBar);
        rightRockerCenterDeadZoneSeekBa = (SeekBar) joyStickView.findViewById(R.id.rightRockerDeadZone_CenterSeekBar);
        rightRockerEdgeDeadZoneSeekBa = (SeekBar) joyStickView.findViewById(R.id.rightRockerDeadZone_edgeSeekBar);
        // The labels follow the thumb. Only on release are all four dead zone values sent
        // together, so moving one bar also resends the other three.
        leftRockerCenterDeadZoneSeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftRockerCenterDeadZoneTV.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toSendRockerDeadZoneData();
            }
        });
        leftRockerEdgeDeadZoneSeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftRockerEdgeDeadZoneTV.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toSendRockerDeadZoneData();
            }
        });
        rightRockerCenterDeadZoneSeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rightRockerCenterDeadZoneTV.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toSendRockerDeadZoneData();
            }
        });

        rightRockerEdgeDeadZoneSeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rightRockerEdgeDeadZoneTV.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toSendRockerDeadZoneData();
            }
        });

        // The top margin is the status bar estimate plus 30 px, cast to int.
        joyStickParams.gravity = Gravity.CENTER;
        joyStickParams.topMargin = (int) (getStatusBarHeight(this) + 30);
        addContentView(joyStickView, joyStickParams);
        joyStickView.setVisibility(View.GONE);
    }

    /**
     * Sends left center, right center, left edge and right edge, the same order in which
     * onReceiveForGetRockerDeadZone receives them. The device's acknowledgement is not handled
     * here.
     */
    private void toSendRockerDeadZoneData() {
        sendOtaUtils.sendRockerDeadZoneData(leftRockerCenterDeadZoneSeekBa.getProgress(),
                rightRockerCenterDeadZoneSeekBa.getProgress(),
                leftRockerEdgeDeadZoneSeekBa.getProgress(),
                rightRockerEdgeDeadZoneSeekBa.getProgress());
    }

    private void showJoyStickView() {
        joyStickView.setVisibility(View.VISIBLE);
    }

    private void dismissJoyStickView() {
        joyStickView.setVisibility(View.GONE);
    }
    /**
     * The width is a third of the system display height minus 30 px; on a 1080-pixel-high display
     * that gives 330. The height wraps its content, and the window is created focusable.
     */
    public void AddPopupRockerSetView() {
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
         //设置布局文件
        popup_RockerSetView = getLayoutInflater().inflate(R.layout.rocker_macro_popview, null);
        Button btn1 = popup_RockerSetView.findViewById(R.id.rockerSet_btn1ID);
        Button btn2 = popup_RockerSetView.findViewById(R.id.rockerSet_btn2ID);
        Button btn3 = popup_RockerSetView.findViewById(R.id.rockerSet_btn3ID);
        Button btn4 = popup_RockerSetView.findViewById(R.id.rockerSet_btn4ID);
        int w = height/3 -30;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        popup_RockerSetwindow = new PopupWindow(popup_RockerSetView, w, h, true);

        // Each choice stores its index, sends it at once and closes the drop-down. The button
        // label changes only when the device replies through onReceiveForsendRockerData.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rockerSetIndex = 0;
                sendRockerSetData();
                popup_RockerSetwindow.dismiss();

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rockerSetIndex = 1;
                sendRockerSetData();
                popup_RockerSetwindow.dismiss();

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rockerSetIndex = 2;
                sendRockerSetData();
                popup_RockerSetwindow.dismiss();

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rockerSetIndex = 3;
                sendRockerSetData();
                popup_RockerSetwindow.dismiss();

            }
        });
    }

    /**
     * Sends the chosen layout index, from 0 to 3.
     */
    private void sendRockerSetData() {
        sendOtaUtils.sendRockerData(rockerSetIndex);
    }

    /**
     * Like the joystick view, the shake view is inflated once. It must be added before
     * showShakeView or dismissShakeView are called.
     */
    private void addShakeView() {
        if (shakeView == null) {
            shakeView = View.inflate(this, R.layout.shakeview, null);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Same placement as the joystick view: centered, with the status bar estimate plus 30 px
        // as the top margin.
        params.gravity = Gravity.CENTER;
        params.topMargin = (int) (getStatusBarHeight(this) + 30);
        addContentView(shakeView, params);

        LEFTMOTO_VALUE = shakeView.findViewById(R.id.LEFTMOTO_VALUE);
        RIGHTMOTO_VALUE = shakeView.findViewById(R.id.RIGHTMOTO_VALUE);
        leftMotor_SeekBa = (SeekBar) shakeView.findViewById(R.id.leftMotor_SeekBar);
        rightMotor_SeekBa = (SeekBar) shakeView.findViewById(R.id.rightMotor_SeekBar);
        // While dragging, the label shows a fixed text followed by the value. When either bar is
        // released, both motor values are sent.
        leftMotor_SeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LEFTMOTO_VALUE.setText(getResources().getString(R.string.LEFT_MOTO) + String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendMotorData();
            }
        });
        rightMotor_SeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                RIGHTMOTO_VALUE.setText(getResources().getString(R.string.RIGHT_MOTO) + String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendMotorData();
            }
        });

        // Hidden until showShakeView is called.
        shakeView.setVisibility(View.GONE);
    }

    private void showShakeView() {
        shakeView.setVisibility(View.VISIBLE);
    }

    private void dismissShakeView() {
        shakeView.setVisibility(View.GONE);
    }

    /**
     * Sends left and right strength together, so releasing one bar also resends the other bar's
     * current value.
     */
    private void sendMotorData() {
        sendOtaUtils.sendMotoData(leftMotor_SeekBa.getProgress(), rightMotor_SeekBa.getProgress());
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private double getStatusBarHeight(Context context) {
        // Converts 25 dp to pixels and rounds up. Example: a density of 2.75 gives 68.75, returned
        // as 69.0; callers add 30 and cast to int, giving a 99 px margin.
        return Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the layout at once, the reverse flags after 100 ms and the dead zones after 150 ms, so
     * the three requests go out at least 50 ms apart. It is used when a restore happens on the
     * joystick tab.
     */
    private void toGetRockerData() {
        sendOtaUtils.getRockerData();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //获取当前摇杆轴是否反向
                sendOtaUtils.getXYReverse();
            }
        }, 100);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //获取当前摇杆死区数据
                sendOtaUtils.getRockerDeadZoneData();
            }
        }, 150);
    }

    /**
     * The order must match scv1's listener: index 0 shows the target grid and index 1 the send
     * settings.
     */
    private String[] createSetType() {
        String type1 = getResources().getString(R.string.KEY_SET);
        String type2 = getResources().getString(R.string.KEY_SETSend);
        return new String[]{type1, type2};
    }

    /**
     * The order must match title_scv's listener and onReceiveForRestoreSettings: 0 program, 1
     * joystick, 2 vibration.
     */
    private String[] createSecTitle() {
        String Program = getResources().getString(R.string.PROGRAM);
        String Rocker = getResources().getString(R.string.ROCKER);
        String Vibration = getResources().getString(R.string.VIBRATION);
        return new String[]{Program, Rocker,Vibration};
    }

    private String[] createMotoLevel() {
        String zero = getResources().getString(R.string.zero);
        String first = getResources().getString(R.string.first);
        String second = getResources().getString(R.string.second);
        String third = getResources().getString(R.string.third);
        return new String[]{zero, first,second ,third};
    }

    /**
     * Bridges the IOManger fan-outs to this activity. Each callback that is used calls the
     * matching receive method; the empty ones ignore events this screen does not handle. It is
     * registered in onCreate and removed in onDestroy.
     */
    private MapKeyListener mapListener = new MapKeyListener() {
        @Override
        public void onReceiveForGetSendCountListener(int indexNum, int action, int sendCount) {
            // The device reply for one key's send settings goes to receiveSendData with the
            // physical value, mode and count.
            receiveSendData(indexNum, action, sendCount);
        }

        @Override
        public void onReceiveForSetSendCountListener(int indexNum, int action, int value) {
            // A write acknowledgement restarts the full read, so after each change the screen
            // reloads all send counts and mappings.
            startGetDataTimer();
        }

        @Override
        public void onReceiveForGetMappingDataListener(int indexNum, int codeNum) {
            receiveMapKeyData(indexNum, codeNum);
        }

        @Override
        public void onReceiveForSetMappingDataListener(int indexNum, int codeNum) {
            // A read reply and a write acknowledgement go to separate methods that use the same
            // physical-to-slot table.
            receiveSetMapKeyData(indexNum, codeNum);
        }

        @Override
        public void onReceiveForGetMacroDataListener(int mode, int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime) {
            // Arrives with mode first, as otaCallBack reorders it, and is passed on in the same
            // order.
            receiveMacroData(mode, macroIndex, entryIndex, functionKey, durationTime, delayTime);
        }

        @Override
        public void onReceiveForSendMacroDataListener(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int startOrStop) {
        }

        @Override
        public void onReceiveForStartMotoListener(int value1, int value2, int value3) {
        }

        @Override
        public void onReceiveForStartOrStopTestModelListener(int index, int status) {
            // Index is the mode (1, 2 or 3) and status says whether it was clicked.
            receiveStartAndStopTestModel(index, status);
        }

        @Override
        public void onReceiveForTestModelDataListener(int Key1, int Key2, int Key3, int L_Xvalue, int L_Yvalue, int R_Xvalue, int R_Yvalue, int LTvalue, int RTvalue) {
            // The processed key bits, stick and trigger values are drawn by receiveTestModelData.
            receiveTestModelData(Key1, Key2, Key3, L_Xvalue, L_Yvalue, R_Xvalue, R_Yvalue, LTvalue, RTvalue);
        }

        @Override
        public void onReceiveForRestoreSettings() {
            // After a restore, only the data of the visible tab is read again: tab 0 reruns the
            // read timer, tab 1 reads layout, reverse flags and dead zones, and tab 2 reads motor
            // values.
            int selectedIndex = title_scv.getSelectedIndex();
            if (selectedIndex == 0){
                startGetDataTimer();
            } else if (selectedIndex == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toGetRockerData();
                    }
                });
            } else if (selectedIndex == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendOtaUtils.getMotoData();
                    }
                });
            }
        }

        @Override
        public void onReceiveDevicePowerListener(int powerValue, Boolean invalid) {

        }

        @Override
        public void onOTASuccessListener(boolean otaSuccess, Boolean invalid) {

        }

        @Override
        public void OTAProgressListener(float progress, Boolean dataLost) {

        }

        @Override
        public void onCRCSuccessListener(boolean crcSuccess, Boolean invalid) {

        }


    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Physical keys on the left select a slot. Btn_Start has a case here but no slot, so
            // clickLeftMapBtn returns early for it.
            case R.id.Btn_Home_L:
            case R.id.Btn_Home_R:
            case R.id.Btn_ZL:
            case R.id.Btn_ZR:
            case R.id.Btn_L:
            case R.id.Btn_R:
            case R.id.Btn_up:
            case R.id.Btn_down:
            case R.id.Btn_left:
            case R.id.Btn_right:
            case R.id.Btn_A:
            case R.id.Btn_B:
            case R.id.Btn_X:
            case R.id.Btn_Y:
            case R.id.Btn_Start:
            case R.id.JIA_BTN:
            case R.id.JIAN_BTN:
                clickLeftMapBtn(v);
                break;
            case R.id.Btn_M:
                // Opening slot M starts from an empty list. It then asks for the loop flags and,
                // 200 ms later, for entry 0 of slot 0; receiveMacroData keeps asking for the next
                // entry.
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
                MbtnIndex=0;
                // The 7 s delay closes the alert even if no reply ends the entry chain.
                // receiveMacroData normally closes it sooner.
                mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapAlert.dissmiss();
                    }
                }, 7000);
                tipSelectBtnTV.setVisibility(View.GONE);
                RightBG.setVisibility(View.GONE);
                MACRO_BG.setVisibility(View.VISIBLE);

                // With a macro button stored as the selection, none of the sixteen key tests in
                // changeSendCountModel or clickRightMapBtn match. While the macro panel is shown,
                // send settings therefore do nothing, and a target tap moves the highlight but
                // writes and sends nothing.
                mapleftselectBtn = (Button) v;
                sendOtaUtils.getMacroLoopData(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMacroData(MbtnIndex,0);
                    }
                },200);
                break;
            // Same as M, but slot 1 is used for the loop data, the entries and later uploads.
            case R.id.Btn_M2:
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
                MbtnIndex=1;
                mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapAlert.dissmiss();
                    }
                }, 7000);
                tipSelectBtnTV.setVisibility(View.GONE);
                RightBG.setVisibility(View.GONE);
                MACRO_BG.setVisibility(View.VISIBLE);

                mapleftselectBtn = (Button) v;
                sendOtaUtils.getMacroLoopData(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMacroData(MbtnIndex,0);
                    }
                },200);
                break;
            case R.id.mapback_btn:
                // Same staggered sequence as onBackPressed, without calling super, so finish at 50
                // ms closes the screen.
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
                break;

            // Each target line ignores a tap on the target already highlighted. Otherwise it moves
            // the highlight, stores the button in mapSelectBtn and passes its label and function
            // code to clickRightMapBtn.
            case R.id.mapBtn_JIAN:if (mapSelectBtn!=v){     ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),21);}break;
            case R.id.mapBtn_JIA:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),22);}break;
            case R.id.mapBtn_homeL: if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),23);}break;
            case R.id.mapBtn_homeR:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),24);}break;

            case R.id.mapBtn_L:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),19);}break;
            case R.id.mapBtn_R: if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),20);}break;
            case R.id.mapBtn_ZR:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),10);}break;
            case R.id.mapBtn_ZL:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),9);}break;

            // The direction codes are up 11, right 12, down 13 and left 14, not the on-screen
            // order. getMapStr and changeRightToSelect use the same numbers.
            case R.id.mapBtn_up:if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),11);}break;
            case R.id.mapBtn_down:if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),13);}break;
            case R.id.mapBtn_left:if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),14);}break;
            case R.id.mapBtn_right:if (mapSelectBtn!=v){((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),12);}break;


            // Face codes are A 15, B 16, X 17 and Y 18.
            case R.id.mapBtn_A:if (mapSelectBtn!=v){    ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),15);}break;
            case R.id.mapBtn_B: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),16);}break;
            case R.id.mapBtn_X: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),17);}break;
            case R.id.mapBtn_Y: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),18);}break;



            default:
                break;
        }

    }

    /**
     * Loads the chosen key's slot into the right panel: title, highlighted target, send mode
     * buttons and send count. It then shows RightBG in place of the hint and the macro panel.
     */
    private void clickLeftMapBtn(View v) {
        MapUtil selectUtil;
        mapleftselectBtn = (Button) v;
        switch (v.getId()){
            case  R.id.Btn_ZL:      selectUtil = mapList.get(0);break;
            case  R.id.Btn_L:       selectUtil = mapList.get(1);break;
            case  R.id.Btn_up:      selectUtil = mapList.get(2);break;
            case  R.id.Btn_down:    selectUtil = mapList.get(3);break;
            case  R.id.Btn_left:    selectUtil = mapList.get(4);break;
            case  R.id.Btn_right:
                selectUtil = mapList.get(5);
                break;
            case  R.id.Btn_Home_L:  selectUtil = mapList.get(6);break;
            case  R.id.Btn_ZR:      selectUtil = mapList.get(7);break;
            case  R.id.Btn_R:       selectUtil = mapList.get(8);break;
            case  R.id.Btn_X:       selectUtil = mapList.get(9);break;
            case  R.id.Btn_B:       selectUtil = mapList.get(10);break;
            case  R.id.Btn_Y:       selectUtil = mapList.get(11);break;
            case  R.id.Btn_A:
                selectUtil = mapList.get(12);
                break;
            case  R.id.Btn_Home_R:
                selectUtil = mapList.get(13);
                break;
            case  R.id.JIAN_BTN:    selectUtil = mapList.get(14);break;
            case  R.id.JIA_BTN:     selectUtil = mapList.get(15);break;
            // keys without a mapping entry (e.g. Start) leave the panel unchanged
            default:return;
        }

        // The real label is written by receiveSendData and receiveMapKeyData, so it reflects the
        // last reply received for this key.
        selectStr = selectUtil.getRealStr();

        SelectKey_TV.setText(selectStr+getResources().getString(R.string.KeySettings));

        // Highlights the target whose code equals the slot's function value. Example: a slot
        // holding 17 highlights mapBtn_X and returns the previous target to the plain background.
        changeRightToSelect(selectUtil.getFunctionValue());

        // Stored send mode 0 lights the manual button and 3 lights auto; any other value,
        // including 2, lights close. onClick runs on the UI thread, so these runOnUiThread calls
        // execute at once.
        if (selectUtil.getSendModel()==0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Btn_SENDCLOSE.setBackground(btnDEFAULTBGcolor);
                    Btn_SENDManual.setBackground(btnheightBGcolor);
                    Btn_SENDAuto.setBackground(btnDEFAULTBGcolor);
                }
            });

        }else if (selectUtil.getSendModel()==3){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Btn_SENDCLOSE.setBackground(btnDEFAULTBGcolor);
                    Btn_SENDManual.setBackground(btnDEFAULTBGcolor);
                    Btn_SENDAuto.setBackground(btnheightBGcolor);
                }
            });

        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Btn_SENDCLOSE.setBackground(btnheightBGcolor);
                    Btn_SENDManual.setBackground(btnDEFAULTBGcolor);
                    Btn_SENDAuto.setBackground(btnDEFAULTBGcolor);
                }
            });
        }
        // When the value changes, setProgress triggers onProgressChanged, which updates the count
        // label. It does not trigger onStopTrackingTouch, so showing the value does not send it.
        sendCountSeekBar.setProgress(selectUtil.getSendCount());

        tipSelectBtnTV.setVisibility(View.GONE);
        RightBG.setVisibility(View.VISIBLE);
        MACRO_BG.setVisibility(View.GONE);
    }



    /**
     * Highlights the target for a function code from 9 to 24 and returns the old target to normal.
     * A code equal to the current highlight, or outside that range, changes nothing.
     */
    private void changeRightToSelect(int SeId) {
        switch (SeId) {
            case 9:
                if (mapSelectBtn != mapBtn_ZL) {
                    mapBtn_ZL.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_ZL;
                }
                break;
            case 10:
                if (mapSelectBtn != mapBtn_ZR) {
                    mapBtn_ZR.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_ZR;
                }
                break;
            case 11:
                if (mapSelectBtn != mapBtn_up) {
                    mapBtn_up.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_up;
                }
                break;
            case 12:
                if (mapSelectBtn != mapBtn_right) {
                    mapBtn_right.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_right;
                }
                break;
            case 13:
                if (mapSelectBtn != mapBtn_down) {
                    mapBtn_down.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_down;
                }
                break;
            case 14:
                if (mapSelectBtn != mapBtn_left) {
                    mapBtn_left.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_left;
                }
                break;
            case 15:
                if (mapSelectBtn != mapBtn_A) {
                    mapBtn_A.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_A;
                }
                break;
            case 16:
                if (mapSelectBtn != mapBtn_B) {
                    mapBtn_B.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_B;
                }
                break;
            case 17:
                if (mapSelectBtn != mapBtn_X) {
                    mapBtn_X.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_X;
                }
                break;
            case 18:
                if (mapSelectBtn != mapBtn_Y) {
                    mapBtn_Y.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_Y;
                }
                break;
            case 19:
                if (mapSelectBtn != mapBtn_L) {
                    mapBtn_L.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_L;
                }
                break;
            case 20:
                if (mapSelectBtn != mapBtn_R) {
                    mapBtn_R.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_R;
                }
                break;
            case 21:
                if (mapSelectBtn != mapBtn_JIAN) {
                    mapBtn_JIAN.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_JIAN;
                }
                break;
            case 22:
                if (mapSelectBtn != mapBtn_JIA) {
                    mapBtn_JIA.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_JIA;
                }
                break;
            case 23:
                if (mapSelectBtn != mapBtn_homeL) {
                    mapBtn_homeL.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_homeL;
                }
                break;
            case 24:
                if (mapSelectBtn != mapBtn_homeR) {
                    mapBtn_homeR.setBackground(btnheightBGcolor);
                    if (mapSelectBtn != null)
                        mapSelectBtn.setBackground(btnDEFAULTBGcolor);
                    mapSelectBtn = mapBtn_homeR;
                }
                break;
            default:
                break;
        }
    }

    // A zero id falls back to the selected key's own function value, and that value carries on to the checks below
    private void clickRightMapBtn(String mapStr,int id) {
        // Slot and default code for each key: L 1/19, ZL 0/9, R 8/20, ZR 7/10, up 2/11, down 3/13,
        // left 4/14, right 5/12, Home_L 6/23, Home_R 13/24, JIAN 14/21, JIA 15/22. The tests
        // compare by reference, so at most one branch runs.
        if (mapleftselectBtn == Btn_L) {
            MapUtil mapUtil = mapList.get(1);
            // Only the L branch also stores the button in its slot. The other branches keep
            // whatever receiveSendData or receiveMapKeyData stored.
            mapUtil.setRealBtn(Btn_L);
            if (id == 0) id = 19;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(1, mapUtil);
            // The write uses the slot's physical value from the last reply together with the new
            // function value. The device's acknowledgement comes back through
            // receiveSetMapKeyData, which relabels the left key.
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_ZL) {
            MapUtil mapUtil = mapList.get(0);
            if (id == 0) id = 9;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(0, mapUtil);
            sendMapKeyData(mapUtil);
        }
        if (mapleftselectBtn == Btn_R) {
            MapUtil mapUtil = mapList.get(8);
            if (id == 0) id = 20;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(8, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_ZR) {
            MapUtil mapUtil = mapList.get(7);
            if (id == 0) id = 10;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(7, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_up) {
            MapUtil mapUtil = mapList.get(2);
            if (id == 0) id = 11;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(2, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_down) {
            MapUtil mapUtil = mapList.get(3);
            if (id == 0) id = 13;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(3, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_left) {
            MapUtil mapUtil = mapList.get(4);
            if (id == 0) id = 14;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(4, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_right) {
            MapUtil mapUtil = mapList.get(5);
            if (id == 0) id = 12;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(5, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // The face keys use slots 9 to 12 in the order X, B, Y, A, with default ids 17, 16, 18 and
        // 15.
        if (mapleftselectBtn == Btn_Y) {
            MapUtil mapUtil = mapList.get(11);
            if (id == 0) id = 18;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(11, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_X) {
            MapUtil mapUtil = mapList.get(9);
            if (id == 0) id = 17;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(9, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_A) {
            MapUtil mapUtil = mapList.get(12);
            if (id == 0) id = 15;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(12, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_B) {
            MapUtil mapUtil = mapList.get(10);
            if (id == 0) id = 16;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(10, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_Home_L) {
            MapUtil mapUtil = mapList.get(6);
            if (id == 0) id = 23;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(6, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_Home_R) {
            MapUtil mapUtil = mapList.get(13);
            if (id == 0) id = 24;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(13, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == BTN_JIAN) {
            MapUtil mapUtil = mapList.get(14);
            if (id == 0) id = 21;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(14, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == BTN_JIA) {
            MapUtil mapUtil = mapList.get(15);
            // The ternary applies the same zero fallback as the other branches, with 22 as the
            // default.
            mapUtil.setFunctionValue(id!=0?id:22);
            mapUtil.setChang(true);
            mapUtil.setMapStr(mapStr);
            mapList.set(15, mapUtil);
            sendMapKeyData(mapUtil);
        }
    }


    /**
     * Finds and wires every view on the main layout, then builds the macro list, both segment
     * controls, the send settings, the shake and joystick views and the two top buttons.
     */
    private void addUI() {
        activityPopup = findViewById(R.id.activity_popup);

        mapback_btn = this.findViewById(R.id.mapback_btn);
        mapback_btn.setOnClickListener(this);

        Resources res = getBaseContext().getResources();
        // Two drawables serve as the highlight and plain backgrounds for every target, send mode
        // and popup button.
        btnheightBGcolor = res.getDrawable(R.drawable.btnheight);
        btnDEFAULTBGcolor = res.getDrawable(R.drawable.btncolor);
        mapBtnbg = (LinearLayout) findViewById(R.id.mapBtnbg);
        sendSetBG = (LinearLayout) findViewById(R.id.sendSetBG);
        tipSelectBtnTV = (TextView) findViewById(R.id.tipSelectBtnTV);

        RightBG = (LinearLayout) findViewById(R.id.RightBG);
        // Starting state: the hint is visible, and the key panel and macro panel stay hidden until
        // a key or macro slot is chosen.
        tipSelectBtnTV.setVisibility(View.VISIBLE);
        RightBG.setVisibility(View.GONE);

        MACRO_BG = (LinearLayout) findViewById(R.id.MACRO_BG);
        MACRO_BG.setVisibility(View.GONE);

        //实物按键
        Btn_L = (Button) findViewById(R.id.Btn_L);
        Btn_ZL = (Button) findViewById(R.id.Btn_ZL);
        Btn_R = (Button) findViewById(R.id.Btn_R);
        Btn_ZR = (Button) findViewById(R.id.Btn_ZR);
        Btn_up = (Button) findViewById(R.id.Btn_up);
        Btn_down = (Button) findViewById(R.id.Btn_down);
        Btn_X = (Button) findViewById(R.id.Btn_X);
        Btn_B = (Button) findViewById(R.id.Btn_B);
        Btn_left = (Button) findViewById(R.id.Btn_left);
        Btn_right = (Button) findViewById(R.id.Btn_right);
        Btn_Y = (Button) findViewById(R.id.Btn_Y);
        Btn_A = (Button) findViewById(R.id.Btn_A);
        Btn_Home_L = (Button) findViewById(R.id.Btn_Home_L);
        Btn_Home_R = (Button) findViewById(R.id.Btn_Home_R);
        BTN_JIA = (Button) findViewById(R.id.JIA_BTN);
        BTN_JIAN = (Button) findViewById(R.id.JIAN_BTN);
        BTN_PHOTO = (Button) findViewById(R.id.SCR_BTN);
        Btn_H = (Button) findViewById(R.id.H_BTN);
        ZLpro = (ProgressBar) findViewById(R.id.ZLPRO_ID);
        ZLtv = (TextView) findViewById(R.id.ZLVALUE_TV);
        ZRpro = (ProgressBar) findViewById(R.id.ZRPRO_ID);
        ZRtv = (TextView) findViewById(R.id.ZRVALUE_TV);
        Btn_T = (Button)findViewById(R.id.T_BTN);

        // Left keys route to onClick, and clickLeftMapBtn then matches them by id.
        Btn_L.setOnClickListener(this);
        Btn_ZL.setOnClickListener(this);
        Btn_R.setOnClickListener(this);
        Btn_ZR.setOnClickListener(this);
        Btn_up.setOnClickListener(this);
        Btn_down.setOnClickListener(this);
        Btn_X.setOnClickListener(this);
        Btn_B.setOnClickListener(this);
        Btn_left.setOnClickListener(this);
        Btn_right.setOnClickListener(this);
        Btn_Y.setOnClickListener(this);
        Btn_A.setOnClickListener(this);
        Btn_Home_L.setOnClickListener(this);
        Btn_Home_R.setOnClickListener(this);
        BTN_JIAN.setOnClickListener(this);
        BTN_JIA.setOnClickListener(this);
        Btn_H.setOnClickListener(this);

        SelectKey_TV = (TextView) findViewById(R.id.SelectKey_TV);
        //初始化按键映射列表
        mapBtn_L = (Button) findViewById(R.id.mapBtn_L);
        mapBtn_ZL = (Button) findViewById(R.id.mapBtn_ZL);
        mapBtn_R = (Button) findViewById(R.id.mapBtn_R);
        mapBtn_ZR = (Button) findViewById(R.id.mapBtn_ZR);
        mapBtn_up = (Button) findViewById(R.id.mapBtn_up);
        mapBtn_down = (Button) findViewById(R.id.mapBtn_down);
        mapBtn_X = (Button) findViewById(R.id.mapBtn_X);
        mapBtn_B = (Button) findViewById(R.id.mapBtn_B);
        mapBtn_left = (Button) findViewById(R.id.mapBtn_left);
        mapBtn_right = (Button) findViewById(R.id.mapBtn_right);
        mapBtn_Y = (Button) findViewById(R.id.mapBtn_Y);
        mapBtn_A = (Button) findViewById(R.id.mapBtn_A);
        mapBtn_homeL = (Button) findViewById(R.id.mapBtn_homeL);
        mapBtn_homeR = (Button) findViewById(R.id.mapBtn_homeR);
        mapBtn_JIAN = (Button) findViewById(R.id.mapBtn_JIAN);
        mapBtn_JIA = (Button) findViewById(R.id.mapBtn_JIA);
        S1_Btn = (Button) findViewById(R.id.Btn_M);
        S2_Btn = (Button) findViewById(R.id.Btn_M2);
        //为按键映射按钮添加监听事件
        mapBtn_L.setOnClickListener(this);
        // Target buttons and the two macro slot buttons also route to onClick.
        mapBtn_ZL.setOnClickListener(this);
        mapBtn_R.setOnClickListener(this);
        mapBtn_ZR.setOnClickListener(this);
        mapBtn_up.setOnClickListener(this);
        mapBtn_down.setOnClickListener(this);
        mapBtn_X.setOnClickListener(this);
        mapBtn_B.setOnClickListener(this);
        mapBtn_left.setOnClickListener(this);
        mapBtn_right.setOnClickListener(this);
        mapBtn_Y.setOnClickListener(this);
        mapBtn_A.setOnClickListener(this);
        mapBtn_homeL.setOnClickListener(this);
        mapBtn_homeR.setOnClickListener(this);
        mapBtn_JIAN.setOnClickListener(this);
        mapBtn_JIA.setOnClickListener(this);
        S2_Btn.setOnClickListener(this);
        S1_Btn.setOnClickListener(this);

        // Needs the macro views of the main layout. The popup opened by the add button is built
        // later by initPopupWindow in onCreate, before any click can reach it.
        initRightMacroDataView();

        title_scv = (SegmentControlView) findViewById(R.id.title_scv);
        String[] secTitles = createSecTitle();
        title_scv.setTexts(secTitles);

        scv1 = (SegmentControlView) findViewById(R.id.scv1);
        String[] setTypes = createSetType();
        scv1.setTexts(setTypes);
        // Index 0 shows the target grid and hides the send settings; index 1 does the reverse.
        scv1.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newCheckedIndex) {
                switch (newCheckedIndex) {
                    case 0:
                        mapBtnbg.setVisibility(View.VISIBLE);
                        sendSetBG.setVisibility(View.GONE);
                        break;
                    case 1:
                        mapBtnbg.setVisibility(View.GONE);
                        sendSetBG.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        });

        setSendview();
        //震动初始化
        addShakeView();
        //摇杆方向初始化
        addJoyStickView();

        Button morebtn = findViewById(R.id.more_btn);
        morebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup(v);
            }
        });

        Button saveAllBtn = findViewById(R.id.saveAll_btn);
        saveAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendOtaUtils.sendSaveAllData();
            }
        });

        title_scv.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newCheckedIndex) {
                switch (newCheckedIndex) {
                    case 0:
                        // Tab 0 sends stop (2), then start (1) 50 ms later, hides the other views
                        // and reruns the read timer, which itself sends start (1) when done.
                        // receiveStartAndStopTestModel treats 2 as off and 1 as on.
                        sendOtaUtils.sendStartOrStopTestModel(2);
                        Handler handler0 = new Handler();
                        Runnable runnable = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.sendStartOrStopTestModel(1);                            }
                        };
                        handler0.postDelayed(runnable, 50);
                        dismissShakeView();
                        dismissJoyStickView();
                        startGetDataTimer();//开启定时读标准按键中的值
                        break;
                    case 1:
                        // Tab 1 restarts test mode the same way, then reads reverse flags at 100
                        // ms, dead zones at 150 ms and the layout at 200 ms, each 50 ms apart, and
                        // shows the joystick view.
                        sendOtaUtils.sendStartOrStopTestModel(2);

                        Handler handler3 = new Handler();
                        Runnable runnable3 = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.sendStartOrStopTestModel(1);                            }
                        };
                        handler3.postDelayed(runnable3, 50);

                        Handler handler4 = new Handler();
                        Runnable runnable4 = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.getXYReverse();
                            }
                        };
                        handler4.postDelayed(runnable4, 100);

                        Handler handler6 = new Handler();
                        Runnable runnable6 = new Runnable(){
                            @Override
                            public void run() {
                                // 摇杆进入素质后就获取一次死区
                                sendOtaUtils.getRockerDeadZoneData();
                            }
                        };
                        handler6.postDelayed(runnable6, 150);

                        Handler handler7 = new Handler();
                        Runnable runnable7 = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.getRockerData();
                            }
                        };
                        handler7.postDelayed(runnable7, 200);

                        dismissShakeView();
                        showJoyStickView();
                        break;
                    case 2:
                        // Tab 2 shows the vibration view, reads motor values at once and sends
                        // stop (2) after 50 ms.
                        dismissJoyStickView();
                        showShakeView();
                        sendOtaUtils.getMotoData();
                        Handler handler1 = new Handler();
                        Runnable runnable1 = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.sendStartOrStopTestModel(2);
                            }
                        };
                        handler1.postDelayed(runnable1, 50);
                        break;
                    default:
                        break;
                }


            }
        });

    }

    /**
     * Builds a new drop-down on each tap, with a restore-default choice and an upload choice.
     */
    public void morePopup(View v) {
        View dView = getLayoutInflater().inflate(R.layout.morepopup_view, null);
        Button morereDefaultBtn = dView.findViewById(R.id.more_redefault_btn);
        Button moreUploadBtn = dView.findViewById(R.id.more_Upload_btn);
        final PopupWindow morewindow = new PopupWindow(dView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morewindow.showAsDropDown(v);

        // Devices whose name contains a fixed text get no upload choice.
        if (SdkDemoApplication.getApplication().getDevice().getDevice().getName().contains("ZD-U")) {
            moreUploadBtn.setVisibility(View.GONE);

        }

        morereDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore only sends the request. The reload happens when the reply reaches
                // onReceiveForRestoreSettings.
                sendOtaUtils.sendRestoreDefaultData();

                morewindow.dismiss();
            }
        });

        moreUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test mode is stopped before CustomizeActivity opens. This screen is not finished
                // and stays underneath.
                sendOtaUtils.sendStartOrStopTestModel(2);
                Intent intent = new Intent(MapKeyActivity.this, CustomizeActivity.class);
                startActivity(intent);
                morewindow.dismiss();
            }
        });


    }



    /**
     * Wires the send settings. The count bar sends on release. The three mode buttons send 2
     * (close), 0 (manual) or 3 (auto) and move the highlight; clickLeftMapBtn reads these same
     * values back.
     */
    private void setSendview() {
        Btn_SENDCLOSE = (Button)findViewById(R.id.Btn_SENDCLOSE);
        Btn_SENDManual = (Button)findViewById(R.id.Btn_SENDTURBOManual);
        Btn_SENDAuto = (Button)findViewById(R.id.Btn_SENDTURBOAUTO);
        sendCountSeekBar = (SeekBar) findViewById(R.id.sendCount_SeekBar);
        sendCount_VALUE = (TextView) findViewById(R.id.sendCount_VALUE);


        sendCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                sendCount_VALUE.setText(getResources().getString(R.string.send_speed)+String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The count is sent only when the thumb is released, not on every step.
                changeSendCount(seekBar.getProgress());

            }
        });



        Btn_SENDCLOSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSendCountModel(2);
                Btn_SENDCLOSE.setBackground(btnheightBGcolor);
                Btn_SENDManual.setBackground(btnDEFAULTBGcolor);
                Btn_SENDAuto.setBackground(btnDEFAULTBGcolor);
            }

        });
        Btn_SENDManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSendCountModel(0);
                Btn_SENDCLOSE.setBackground(btnDEFAULTBGcolor);
                Btn_SENDManual.setBackground(btnheightBGcolor);
                Btn_SENDAuto.setBackground(btnDEFAULTBGcolor);
            }

        });
        Btn_SENDAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSendCountModel(3);
                Btn_SENDCLOSE.setBackground(btnDEFAULTBGcolor);
                Btn_SENDManual.setBackground(btnDEFAULTBGcolor);
                Btn_SENDAuto.setBackground(btnheightBGcolor);
            }

        });

    }


    /**
     * Applies sendModel to the mapList entry of the physical button currently selected on the
     * left, marks that entry changed and sends it. If no button is selected (null), or the
     * selection is none of the sixteen buttons tested below, nothing is changed or sent. The
     * callers pass 2 from the close button, 0 from manual and 3 from auto.
     */
    private void changeSendCountModel(int sendModel) {
        // Slots follow clickLeftMapBtn's table. Each branch writes the mode, marks the slot as
        // changed and sends physical value, mode and count together.
        if( mapleftselectBtn == Btn_L ) {
            MapUtil map = mapList.get(1);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(1, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_ZL ) {
            MapUtil map = mapList.get(0);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(0, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_R ) {
            MapUtil map = mapList.get(8);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(8, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_ZR ) {
            MapUtil map = mapList.get(7);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(7, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_up ) {
            MapUtil map = mapList.get(2);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(2, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_down ) {
            MapUtil map = mapList.get(3);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(3, map);
            sendSendCountData(map);
        }
        if( mapleftselectBtn == Btn_X ) {
            MapUtil map = mapList.get(9);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(9, map);
            sendSendCountData(map);
        }
        if( mapleftselectBtn == Btn_B ) {
            MapUtil map = mapList.get(10);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(10, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_left ) {
            MapUtil map = mapList.get(4);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(4, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_right ) {
            MapUtil map = mapList.get(5);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(5, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Y ) {
            MapUtil map = mapList.get(11);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(11, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_A ) {
            MapUtil map = mapList.get(12);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(12, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Home_L ) {
            MapUtil map = mapList.get(6);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(6, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Home_R ) {
            MapUtil map = mapList.get(13);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(13, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == BTN_JIAN ) {
            MapUtil map = mapList.get(14);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(14, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == BTN_JIA ) {
            MapUtil map = mapList.get(15);
            map.setSendModel(sendModel);
            map.setChang(true);
            mapList.set(15, map);
            sendSendCountData(map);
        }

    }



    /**
     * Uses the same slot table as changeSendCountModel. Example: with L selected and the bar
     * released at 5, slot 1 gets count 5 and the device receives (slot 1's physical value, its
     * send mode, 5). With no key chosen, nothing is sent.
     */
    private void changeSendCount(int changeCount){
        if(mapleftselectBtn == Btn_L){
            MapUtil sMapUtil = mapList.get(1);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(1, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_ZL){
            MapUtil sMapUtil = mapList.get(0);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(0, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_R){
            MapUtil sMapUtil = mapList.get(8); //Btn_R
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(8, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_ZR){
            MapUtil sMapUtil = mapList.get(7); //Btn_ZR
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(7, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_up){
            MapUtil sMapUtil = mapList.get(2); //Btn_up
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(2, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_down){
            MapUtil sMapUtil = mapList.get(3); //Btn_down
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(3, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_X){
            MapUtil sMapUtil = mapList.get(9);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(9, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_B){
            MapUtil sMapUtil = mapList.get(10);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(10, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_left){
            MapUtil sMapUtil = mapList.get(4);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(4, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_right){
            MapUtil sMapUtil = mapList.get(5); //Btn_right
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(5, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_Y){
            MapUtil sMapUtil = mapList.get(11); //Btn_Y
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(11, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_A){
            MapUtil sMapUtil = mapList.get(12); //Btn_A
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(12, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_Home_L){
            MapUtil sMapUtil = mapList.get(6); //Btn_Home_L
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(6, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == Btn_Home_R){
            MapUtil sMapUtil = mapList.get(13); //Btn_Home_R
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(13, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == BTN_JIAN){
            MapUtil sMapUtil = mapList.get(14); //BTN_JIAN
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(14, sMapUtil);
            sendSendCountData(sMapUtil);
        }

        if(mapleftselectBtn == BTN_JIA){
            MapUtil sMapUtil = mapList.get(15); //BTN_JIA
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(15, sMapUtil);
            sendSendCountData(sMapUtil);
        }
    }

    /**
     * Stores one key's send settings from a device reply. The entry is found by physical value,
     * not by slot index.
     */
    public void receiveSendData(int physicalValue, int sendModel, int sendCount){
        /**
         * "Not Send","Short press","Long press"
         */
        /**
         *     SEND_NOT       0x00
         *     SEND_PRESS     0x02
         *     SEND_LONG_PRESS     0x03
         */
        int mSendModel =0;
        // Converts the device's mode to this screen's values: 0 becomes 2 (close), 1 becomes 0
        // (manual), 2 becomes 3 (auto), and anything else falls back to 2.
        if(sendModel == 0){
            mSendModel = 2;
        }else if(sendModel == 1){
            mSendModel = 0;
        }else if(sendModel == 2){
            mSendModel = 3;
        }else{
            mSendModel = 2;
        }


        // Physical value to slot: 1 up→2, 2 right→5, 3 down→3, 4 left→4, 5 A→12, 6 B→10, 7 X→9, 8
        // Y→11, 9 L→1, 10 R→8, 11 JIAN→14, 12 JIA→15, 13 Home_L→6, 14 Home_R→13, 15 ZL→0, 16 ZR→7.
        // Example: physical 15 writes slot 0. Unknown values are ignored.
        switch(physicalValue){
            case 9 :{
                MapUtil mapUtil = mapList.get(1);
                mapUtil.setRealBtn(Btn_L);
                mapUtil.setRealStr(getString(R.string.KEY_L));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                // Each branch also clears the changed mark and the clear flag. It leaves the
                // function value and key text alone, because those come from the mapping reply.
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(1, mapUtil);
            }
            break;
            case 1 :{
                MapUtil mapUtil = mapList.get(2);
                mapUtil.setRealBtn(Btn_up);
                mapUtil.setRealStr(getString(R.string.KEY_UP));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(2, mapUtil);
            }
            break;
            case 3 :{
                MapUtil mapUtil = mapList.get(3);
                mapUtil.setRealBtn(Btn_down);
                mapUtil.setRealStr(getString(R.string.KEY_DOWN));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(3, mapUtil);
            }
            break;
            case 4 :{
                MapUtil mapUtil = mapList.get(4);
                mapUtil.setRealBtn(Btn_left);
                mapUtil.setRealStr(getString(R.string.KEY_LEFT));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(4, mapUtil);
            }
            break;
            case 2 :{
                MapUtil mapUtil = mapList.get(5);
                mapUtil.setRealBtn(Btn_right);
                mapUtil.setRealStr(getString(R.string.KEY_RIGHT));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(5, mapUtil);
            }
            break;
            case 13 :{
                MapUtil mapUtil = mapList.get(6);
                mapUtil.setRealBtn(Btn_Home_L);
                mapUtil.setRealStr(getString(R.string.KEY_HOME_L));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(6, mapUtil);
            }
            break;
            case 14 :{
                MapUtil mapUtil = mapList.get(13);
                mapUtil.setRealBtn(Btn_Home_R);
                mapUtil.setRealStr(getString(R.string.KEY_HOME_R));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(13, mapUtil);
            }
            break;
            case 15 :{
                MapUtil mapUtil = mapList.get(0);
                mapUtil.setRealBtn(Btn_ZL);
                mapUtil.setRealStr(getString(R.string.KEY_ZL));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(0, mapUtil);
            }
            break;
            case 10 :{
                MapUtil mapUtil = mapList.get(8);
                mapUtil.setRealBtn(Btn_R);
                mapUtil.setRealStr(getString(R.string.KEY_R));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(8, mapUtil);
            }
            break;
            case 8 :{
                MapUtil mapUtil = mapList.get(11);
                mapUtil.setRealBtn(Btn_Y);
                mapUtil.setRealStr(getString(R.string.KEY_Y));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(11, mapUtil);
            }
            break;
            case 7 :{
                MapUtil mapUtil = mapList.get(9);
                mapUtil.setRealBtn(Btn_X);
                mapUtil.setRealStr(getString(R.string.KEY_X));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(9, mapUtil);
            }
            break;
            case 6 :{
                MapUtil mapUtil = mapList.get(10);
                mapUtil.setRealBtn(Btn_B);
                mapUtil.setRealStr(getString(R.string.KEY_B));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(10, mapUtil);
            }
            break;
            case 5 :{
                MapUtil mapUtil = mapList.get(12);
                mapUtil.setRealBtn(Btn_A);
                mapUtil.setRealStr(getString(R.string.KEY_A));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(12, mapUtil);
            }
            break;
            case 16 :{
                MapUtil mapUtil = mapList.get(7);
                mapUtil.setRealBtn(Btn_ZR);
                mapUtil.setRealStr(getString(R.string.KEY_ZR));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(7, mapUtil);
            }
            break;
            case 11 :{
                MapUtil mapUtil = mapList.get(14);
                mapUtil.setRealBtn(BTN_JIAN);
                mapUtil.setRealStr(getString(R.string.KEY_reduce));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(14, mapUtil);
            }
            break;
            case 12 :{
                MapUtil mapUtil = mapList.get(15);
                mapUtil.setRealBtn(BTN_JIA);
                mapUtil.setRealStr(getString(R.string.KEY_ADD));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                mapUtil.setChang(false);
                mapList.set(15, mapUtil);
            }
            break;
        default:break;
        }
    }

    /**
     * Sends the slot's physical value with this screen's send mode and count.
     */
    void sendSendCountData(MapUtil mapUtil){
        sendOtaUtils.sendSendCountData(mapUtil.getPhysicalValue(), mapUtil.getSendModel(), mapUtil.getSendCount());
    }

    /**
     * Builds the macro list and its controls. The adapter starts on macrofruitList, and every
     * change calls setData with the same list.
     */
    private void initRightMacroDataView(){
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.MACROLIST_REAYView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        macroAdapter = new MacroListAdapter(macrofruitList,this);
        recyclerView.setAdapter(macroAdapter);
        //other view
        Btn_MACRORecord = (Button)findViewById(R.id.Btn_RecordMACRO);
        Btn_MACRORecordStop = (Button)findViewById(R.id.Btn_RecordENDMACRO);
        Btn_MACROADD = (Button)findViewById(R.id.Btn_MACROADD);
        Btn_MACROCLEAR = (Button)findViewById(R.id.Btn_MACROCLEAR);
        Btn_MACROUPLOAD = (Button)findViewById(R.id.Btn_MACROUPLOAD);
        macroClickSW = (Switch)findViewById(R.id.macro_click_SW);
        macroLoopSW = (Switch)findViewById(R.id.macro_loop_SW);
        // The picker columns are filled before initOptionPicker hands them to setNPicker.
        getNoLinkData();
        initOptionPicker();

        clickListener();
        // Sends (click, loop, slot) with the other switch's current state. Example: turning click
        // on with loop off while slot M2 is open sends (1, 0, 1).
        macroClickSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                int loopData = macroLoopSW.isChecked() ? 1 : 0;
                if (b) {sendOtaUtils.sendMacroLoopData(1, loopData, MbtnIndex);
                } else {sendOtaUtils.sendMacroLoopData(0, loopData, MbtnIndex);
               }
            }
        });
        macroLoopSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                int clickData = macroClickSW.isChecked() ? 1 : 0;
                if(b){ sendOtaUtils.sendMacroLoopData(clickData, 1, MbtnIndex);
                }else{ sendOtaUtils.sendMacroLoopData(clickData, 0, MbtnIndex);}
            }
        });
        //记录MACRO
        Btn_MACRORecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts from an empty list. Each test-mode frame then adds or updates
                // entries until stop, add, clear or upload turns the flag off.
                isInMacroRecording = true;
                //清空clear them ,
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
            }
        });

        //停止记录
        Btn_MACRORecordStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording stops, but the entries stay. An entry whose key was still held keeps
                // its running mark.
                isInMacroRecording = false;
            }
        });

        //添加MACRO按钮
        Btn_MACROADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding by hand ends recording first, so live samples stop changing the list
                // while the popup is open.
                isInMacroRecording = false;
                //数据条限制
                if(macrofruitList.size()>= 60){
                    Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Set_60_macro_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                window.getPopupWindow().setAnimationStyle(R.style.animTranslate);
                window.showAtLocation(activityPopup, Gravity.BOTTOM, 0, 0);
                // Alpha is kept at 1 while the dim flag is added. The popup's dismiss listener
                // clears the flag again.
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(wl);
            }
        });

        //清除所有按钮
        Btn_MACROCLEAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInMacroRecording = false;
                // Clearing only empties the local list. The device keeps its macro until the next
                // upload, and uploading an empty list sends a single placeholder.
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
            }
        });

        //上传MACRO
        Btn_MACROUPLOAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInMacroRecording = false;
                //1.check add--record really that include data
                int thesize = macrofruitList.size();
                if(thesize == 1){
                    FruitWithKeyMapping fruit = macrofruitList.get(0);
                    sendUploadMacroData(1, MbtnIndex, fruit, 0);
                }else if(thesize >1){
                    mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                    sendMacroDataTimer(thesize);
                }else{
                    mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                    FruitWithKeyMapping fruit = new FruitWithKeyMapping("",0,0,0,0);
                    sendUploadMacroData(0, MbtnIndex, fruit, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapAlert.dissmiss();
                        }
                    },400);
                }
            }
        });
    }

    /**
     * Tapping a row's duration or delay opens the matching picker for that row.
     */
    private void clickListener(){
        macroAdapter.setOnItemClickListener(new MacroListAdapter.OnItemClickListener() {
            @Override
            public void onItemDurationTimeClick(int position) {
                // The picker is built in initOptionPicker. The null check covers a click
                // before that has run.
                if (timeOptionPicker != null) {
                    myselect_position = position;
                    timeOptionPicker.show();
                }
            }
            @Override
            public void onItemDelayTimeClick(int position) {
                if (delaytimeOptionPicker != null) {
                    myselect_position = position;
                    delaytimeOptionPicker.show();
                }
            }
        });
    }
    private void initOptionPicker() {
        //picker of time
        timeOptionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Time in ms is the seconds index * 1000 plus the ms index * 10. Example: 2 s and
                // index 35 give 2350 ms. The third column is never filled, because only two lists
                // are given.
                int all_milliseconds = options1*1000 + option2*10;
                FruitWithKeyMapping fruitData = macrofruitList.get(myselect_position);
                fruitData.setDurationTime(all_milliseconds);
                macroAdapter.setData(macrofruitList);
            }
        }).setSubmitText(getResources().getString(R.string.SURE_SPACE)).build();
        /*one, two, three*/
        timeOptionPicker.setNPicker(list_S, list_ms, null);
        // The initial selection is 0 s and 0 ms, not the row's current value.
        timeOptionPicker.setSelectOptions(0, 0, 0);
        //picker of delay time
        delaytimeOptionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                int all_milliseconds = options1*1000 + option2*10;
                FruitWithKeyMapping fruitData = macrofruitList.get(myselect_position);
                fruitData.setDelayTime(all_milliseconds);
                macroAdapter.setData(macrofruitList);
            }
        }).setSubmitText(getResources().getString(R.string.SURE_SPACE)).build();
        /*one, two, three*/
        delaytimeOptionPicker.setNPicker(list_S, list_ms, null);
        delaytimeOptionPicker.setSelectOptions(0, 0, 0);
    }

    /**
     * The seconds column runs from 0 s to 5 s (six entries). Together with the ms column, the
     * longest time that can be picked is 5990 ms.
     */
    private void getNoLinkData() {
        for (int i = 0; i <= 5; i++) {/*seconds*/
            list_S.add(String.valueOf(i)+"s");
        }
        for (int i = 0; i <= 99; i++) {/*milliseconds*/
            list_ms.add(String.valueOf(i*10)+"ms");
        }
    }


    /**
     * The popup is sized from the system display height and width. initView finds its buttons,
     * initEvent wires them and initWindow adds the dismiss listener.
     */
    private void initPopupWindow(){
        final int smallHeight = Resources.getSystem().getDisplayMetrics().heightPixels ;
        final int smallWidth =  Resources.getSystem().getDisplayMetrics().widthPixels ;
        window = new CommonPopupWindow(this, R.layout.popup_macroview, smallHeight, smallWidth) {
            @Override
            protected void initView() {
                View view = getContentView();

                //使用分离出来的初始化组件方法
                initMacroView(view);
            }

            @Override
            protected void initEvent() {
                // Dismissing closes without adding and keeps the current pick for the next
                // opening.
                popup_dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.getPopupWindow().dismiss();
                    }
                });

                //popupWindow 里的button点击事件，获取内容用
                popup_L_UpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the picked key again changes nothing; otherwise the highlight
                        // moves and this key becomes the pick. Popup codes: left stick ← 1, → 2, ↑
                        // 3, ↓ 4; right stick 5 to 8 in the same order; L3 23, R3 24.
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L_↑";
                            popup_FunctionKeysValue = 3;
                        }
                    }
                });
                popup_L_leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L_←";
                            popup_FunctionKeysValue = 1;
                        }
                    }
                });
                popup_L_L3Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L3";
                            popup_FunctionKeysValue = 23;
                        }
                    }
                });
                popup_L_RIGHTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L_→";
                            popup_FunctionKeysValue = 2;
                        }
                    }
                });
                popup_L_DOWNBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L_↓";
                            popup_FunctionKeysValue = 4;
                        }
                    }
                });
                popup_R_UpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "R_↑";
                            popup_FunctionKeysValue = 7;
                        }
                    }
                });
                popup_R_leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "R_←";
                            popup_FunctionKeysValue = 5;
                        }
                    }
                });
                popup_R_R3Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "R3";
                            popup_FunctionKeysValue = 24;
                        }
                    }
                });
                popup_R_RIGHTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "R_→";
                            popup_FunctionKeysValue = 6;
                        }
                    }
                });
                popup_R_DOWNBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "R_↓";
                            popup_FunctionKeysValue = 8;
                        }
                    }
                });
                // D-pad codes are up 11, right 12, down 13 and left 14, matching getMacroStr's
                // labels for those codes.
                popup_UPBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "▲";
                            popup_FunctionKeysValue = 11;
                        }
                    }
                });
                popup_LEFTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "◀";
                            popup_FunctionKeysValue = 14;
                        }
                    }
                });
                popup_RIGHTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "▶";
                            popup_FunctionKeysValue = 12;
                        }
                    }
                });
                popup_DOWNBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "▼";
                            popup_FunctionKeysValue = 13;
                        }
                    }
                });
                // Shoulder and face codes: ZL 9, L 19, ZR 10, R 20, Select 21, + 22, X 17, Y 18, A
                // 15, B 16.
                popup_ZLBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "ZL";
                            popup_FunctionKeysValue = 9;
                        }
                    }
                });
                popup_LBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = (Button)view;
                            popup_MySelectStr = "L";
                            popup_FunctionKeysValue = 19;
                        }
                    }
                });
                popup_SELECTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These handlers compare against the button field instead of the view,
                        // which is the same object.
                        if(popup_MySelectBtn != popup_SELECTBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_SELECTBtn;
                            popup_MySelectStr = "Select";
                            popup_FunctionKeysValue = 21;
                        }
                    }
                });
                popup_ZRBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_ZRBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_ZRBtn;
                            popup_MySelectStr = "ZR";
                            popup_FunctionKeysValue = 10;
                        }
                    }
                });
                popup_RBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_RBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_RBtn;
                            popup_MySelectStr = "R";
                            popup_FunctionKeysValue = 20;
                        }
                    }
                });
                popup_STARTBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_STARTBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_STARTBtn;
                            popup_MySelectStr = "+";
                            popup_FunctionKeysValue = 22;
                        }
                    }
                });
                popup_XBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_XBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_XBtn;
                            popup_MySelectStr = "X";
                            popup_FunctionKeysValue = 17;
                        }
                    }
                });
                popup_YBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_YBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_YBtn;
                            popup_MySelectStr = "Y";
                            popup_FunctionKeysValue = 18;
                        }
                    }
                });
                popup_ABtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_ABtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_ABtn;
                            popup_MySelectStr = "A";
                            popup_FunctionKeysValue = 15;
                        }
                    }
                });
                popup_BBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectBtn != popup_BBtn) {
                            view.setBackground(btnheightBGcolor);
                            if(popup_MySelectBtn!=null)
                                popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = popup_BBtn;
                            popup_MySelectStr = "B";
                            popup_FunctionKeysValue = 16;
                        }
                    }
                });
                popup_SUREBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(popup_MySelectStr != null){
                            // New entries get zero duration and delay and the list size as their
                            // index. The pick is then cleared, so the next opening starts with
                            // nothing picked and no highlight.
                            FruitWithKeyMapping newfruit = new FruitWithKeyMapping(popup_MySelectStr,0,0,popup_FunctionKeysValue, macrofruitList.size());
                            macrofruitList.add(newfruit);

                            macroAdapter.setData(macrofruitList);

                            window.getPopupWindow().dismiss();
                            //同时恢复按钮原来的背景色
                            popup_MySelectStr = null;
                            popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = null;
                        }else {
                            Toast.makeText(MapKeyActivity.this,
                                    getResources().getString(R.string.Please_select_the_key), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Clears the dim flag and resets alpha however the popup closes, whether by the
                // dismiss button, confirm or otherwise.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = MapKeyActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        MapKeyActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        MapKeyActivity.this.getWindow().setAttributes(lp);
                    }
                });
            }
        };
    }




    //宏指令View
    private void initMacroView(View v) {
        popup_dismissBtn = v.findViewById(R.id.popup_dismissBtn);
        popup_L_UpBtn = v.findViewById(R.id.popup_L_UpBtn);
        popup_L_leftBtn = v.findViewById(R.id.popup_L_leftBtn);
        popup_L_L3Btn = v.findViewById(R.id.popup_L_L3Btn);
        popup_L_RIGHTBtn = v.findViewById(R.id.popup_L_RIGHTBtn);
        popup_L_DOWNBtn = v.findViewById(R.id.popup_L_DOWNBtn);
        popup_R_UpBtn = v.findViewById(R.id.popup_R_UpBtn);
        popup_R_leftBtn = v.findViewById(R.id.popup_R_leftBtn);
        popup_R_R3Btn = v.findViewById(R.id.popup_R_R3Btn);
        popup_R_RIGHTBtn = v.findViewById(R.id.popup_R_RIGHTBtn);
        popup_R_DOWNBtn = v.findViewById(R.id.popup_R_DOWNBtn);
        popup_UPBtn = v.findViewById(R.id.popup_UPBtn);
        popup_LEFTBtn = v.findViewById(R.id.popup_LEFTBtn);
        popup_RIGHTBtn = v.findViewById(R.id.popup_RIGHTBtn);
        popup_DOWNBtn = v.findViewById(R.id.popup_DOWNBtn);
        popup_ZLBtn = v.findViewById(R.id.popup_ZLBtn);
        popup_LBtn = v.findViewById(R.id.popup_LBtn);
        popup_SELECTBtn = v.findViewById(R.id.popup_SELECTBtn);
        popup_ZRBtn = v.findViewById(R.id.popup_ZRBtn);
        popup_RBtn = v.findViewById(R.id.popup_RBtn);
        popup_STARTBtn = v.findViewById(R.id.popup_STARTBtn);
        popup_XBtn = v.findViewById(R.id.popup_XBtn);
        popup_YBtn = v.findViewById(R.id.popup_YBtn);
        popup_ABtn = v.findViewById(R.id.popup_ABtn);
        popup_BBtn = v.findViewById(R.id.popup_BBtn);
        popup_SUREBtn = v.findViewById(R.id.popup_SUREBtn);
    }

    /**
     * 发送自定义按键映射数据
     * @param semapUtil
     */
    void sendMapKeyData(MapUtil semapUtil) {
        sendOtaUtils.sendMapKeyData(semapUtil.getPhysicalValue(),semapUtil.getFunctionValue());
    }

    /**
     * 获取按键物理值对应映射值
     * @param keyVal
     */
    void getPhysicalMapKeyData(int keyVal) {
        sendOtaUtils.getPhysicalMapData(keyVal);
    }

    /**
     * 获取宏条数
     * @param btnIndex
     */
    void getSendCountData(int btnIndex){
        sendOtaUtils.getSendCountData(btnIndex);
    }

    /**
     * 获取宏定义数据
     * @param mGetData
     * @param btnIndex
     */
    private void getMacroData(int mGetData,int btnIndex) {
        sendOtaUtils.getMacroData(mGetData,btnIndex);
    }

    //获取按键映射数据开启定时器
    private void startGetDataTimer(){
        // The alert closes after 5 s through a one-shot executor. By the executor's default
        // policy, shutdown still lets that delayed task run.
        getDataCount = 1;
        mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(() -> {
            //执行定时任务
            mapAlert.dissmiss();
        },5, TimeUnit.SECONDS);
        service.shutdown();

        // Ticks start at once and repeat every 150 ms on the Timer thread. Ticks 1 to 16 ask for
        // send counts of keys 1 to 16, and ticks 17 to 32 ask for mappings of keys 1 to 16. Tick
        // 33, at about 4800 ms, closes the alert, sends start test mode (1) and stops the timer.
        if (mGetDataTimer == null){
            mGetDataTimer = new Timer();
        }
        if (mGetDataTimerTask == null){
            mGetDataTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (getDataCount < 17){
                        getSendCountData(getDataCount);
                        getDataCount ++;
                    }else if (getDataCount < 33){
                        getPhysicalMapKeyData(getDataCount - 16);
                        getDataCount ++;
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mapAlert.dissmiss();
                            }
                        });
                        sendOtaUtils.sendStartOrStopTestModel(1);
                        stopGetDataTimer();
                    }
                }
            };
        }

        if (mGetDataTimer != null && mGetDataTimerTask != null){
            mGetDataTimer.schedule(mGetDataTimerTask,0,150);
        }
    }

    //停止定时获取映射数据
    private void stopGetDataTimer(){
        if (mGetDataTimer != null){
            mGetDataTimer.cancel();
            mGetDataTimer = null;
        }

        if (mGetDataTimerTask != null){
            mGetDataTimerTask.cancel();
            mGetDataTimerTask = null;
        }
        getDataCount = 1;
    }

    //开启宏数据发送定时器
    private void sendMacroDataTimer(int listCount) {

        // The counter starts at 0 for each upload.
        sendMacroDataIndex = 0;

        if (sendMacroTimer == null){
            sendMacroTimer = new Timer();
        }
        if (sendMacroTimerTask == null){
            sendMacroTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick sends entry sendMacroDataIndex with startOrStop 0 and advances the
                    // counter. Once listCount entries have been sent, the next tick closes the
                    // alert and stops the timer.
                    if (sendMacroDataIndex < listCount){
                        FruitWithKeyMapping fruitWithKeyMapping = macrofruitList.get(sendMacroDataIndex);
                        sendUploadMacroData(0,MbtnIndex,fruitWithKeyMapping,sendMacroDataIndex);
                        sendMacroDataIndex ++;
                    }else {
                        mapAlert.dissmiss();
                        stopSendMacroDataTimer();
                        sendMacroDataIndex = 0;
                    }
                }
            };
        }

        if (sendMacroTimer != null && sendMacroTimerTask != null){
            sendMacroTimer.schedule(sendMacroTimerTask,0,200);
        }
    }

    //停止宏数据发送定时器
    private void stopSendMacroDataTimer(){
        if (sendMacroTimer != null){
            sendMacroTimer.cancel();
            sendMacroTimer = null;
        }

        if (sendMacroTimerTask != null){
            sendMacroTimerTask.cancel();
            sendMacroTimerTask = null;
        }
    }

    /**
     * 宏指令数据设置
     * @param startOrStop
     * @param MbtnIndex
     * @param fruitWithKeyMapping
     */
    void sendUploadMacroData(int startOrStop, int MbtnIndex, FruitWithKeyMapping fruitWithKeyMapping,int sendMacroDataIndex){
        sendOtaUtils.sendUploadMacroData(MbtnIndex,sendMacroDataIndex,fruitWithKeyMapping.getFunctionKeyValue(), fruitWithKeyMapping.getDurationTime(), fruitWithKeyMapping.getDelayTime(),startOrStop);
    }

    /**
     * Applies a mapping reply. The label comes from getMapStr, the slot is chosen by physical
     * value as in receiveSendData, and the left key's text is set to the mapped label. Example:
     * (5, 17) updates slot 12 (A), stores 17 and shows the X label on Btn_A.
     */
    public void receiveMapKeyData(int KEY_Val,int MapKeyVal) {
        String showStr = getMapStr(MapKeyVal);

        MapUtil mapUtil = null;
        // Slots filled from a reply are marked as unchanged.
        boolean ch = false;

        switch (KEY_Val) {
            case 1:
                mapUtil = mapList.get(2);
                mapUtil.setRealBtn(Btn_up);
                mapUtil.setRealStr(getString(R.string.KEY_UP));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_up.setText(showStr);
                mapList.set(2,mapUtil);
                break;
            case 2:
                mapUtil = mapList.get(5);
                mapUtil.setRealBtn(Btn_right);
                mapUtil.setRealStr(getString(R.string.KEY_RIGHT));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_right.setText(showStr);
                mapList.set(5,mapUtil);
                break;
            case 3:
                mapUtil = mapList.get(3);
                mapUtil.setRealBtn(Btn_down);
                mapUtil.setRealStr(getString(R.string.KEY_DOWN));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_down.setText(showStr);
                mapList.set(3,mapUtil);
                break;
            case 4:
                mapUtil = mapList.get(4);
                mapUtil.setRealBtn(Btn_left);
                mapUtil.setRealStr(getString(R.string.KEY_LEFT));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_left.setText(showStr);
                mapList.set(4,mapUtil);
                break;
            case 5:
                mapUtil = mapList.get(12);
                mapUtil.setRealBtn(Btn_A);
                mapUtil.setRealStr(getString(R.string.KEY_A));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_A.setText(showStr);
                mapList.set(12,mapUtil);
                break;
            case 6:
                mapUtil = mapList.get(10);
                mapUtil.setRealBtn(Btn_B);
                mapUtil.setRealStr(getString(R.string.KEY_B));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_B.setText(showStr);
                mapList.set(10,mapUtil);
                break;
            case 7:
                mapUtil = mapList.get(9);
                mapUtil.setRealBtn(Btn_X);
                mapUtil.setRealStr(getString(R.string.KEY_X));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_X.setText(showStr);
                mapList.set(9,mapUtil);
                break;
            case 8:
                mapUtil = mapList.get(11);
                mapUtil.setRealBtn(Btn_Y);
                mapUtil.setRealStr(getString(R.string.KEY_Y));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_Y.setText(showStr);
                mapList.set(11,mapUtil);
                break;
            case 9:
                mapUtil = mapList.get(1);
                mapUtil.setRealBtn(Btn_L);
                mapUtil.setRealStr(getString(R.string.KEY_L));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_L.setText(showStr);
                mapList.set(1,mapUtil);
                break;
            case 10:
                mapUtil = mapList.get(8);
                mapUtil.setRealBtn(Btn_R);
                mapUtil.setRealStr(getString(R.string.KEY_R));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_R.setText(showStr);
                mapList.set(8,mapUtil);
                break;
            case 11:
                mapUtil = mapList.get(14);
                mapUtil.setRealBtn(BTN_JIAN);
                mapUtil.setRealStr(getString(R.string.KEY_SELECT));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                BTN_JIAN.setText(showStr);
                mapList.set(14,mapUtil);
                break;
            case 12:
                mapUtil = mapList.get(15);
                mapUtil.setRealBtn(BTN_JIA);
                mapUtil.setRealStr(getString(R.string.KEY_START));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                BTN_JIA.setText(showStr);
                mapList.set(15,mapUtil);
                break;
            case 13:
                mapUtil = mapList.get(6);
                mapUtil.setRealBtn(Btn_Home_L);
                mapUtil.setRealStr(getString(R.string.KEY_HOME_L));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_Home_L.setText(showStr);
                mapList.set(6,mapUtil);
                break;
            case 14:
                mapUtil = mapList.get(13);
                mapUtil.setRealBtn(Btn_Home_R);
                mapUtil.setRealStr(getString(R.string.KEY_HOME_R));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_Home_R.setText(showStr);
                mapList.set(13,mapUtil);
                break;
            case 15:
                mapUtil = mapList.get(0);
                mapUtil.setRealBtn(Btn_ZL);
                mapUtil.setRealStr(getString(R.string.KEY_ZL));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_ZL.setText(showStr);
                mapList.set(0,mapUtil);
                break;
            case 16:
                mapUtil = mapList.get(7);
                mapUtil.setRealBtn(Btn_ZR);
                mapUtil.setRealStr(getString(R.string.KEY_ZR));
                mapUtil.setPhysicalValue(KEY_Val);
                mapUtil.setFunctionValue(MapKeyVal);
                mapUtil.setChang(ch);
                mapUtil.setMapStr(showStr);
                Btn_ZR.setText(showStr);
                mapList.set(7,mapUtil);
                break;
        }
    }



    /**
     * Applies a write acknowledgement with the same physical-to-slot table. Unknown values are
     * ignored, so the key keeps its old text.
     */
    private void receiveSetMapKeyData(int PhysicalKeyValue, int FunctionKeyvalue) {

        String mapstr = getMapStr(FunctionKeyvalue);
        Boolean chang = false;
        switch (PhysicalKeyValue) {
            case 0x01:
                MapUtil UPMapUtil = mapList.get(2);
                UPMapUtil.setRealBtn(Btn_up);
                UPMapUtil.setRealStr(getString(R.string.KEY_UP));
                UPMapUtil.setPhysicalValue(PhysicalKeyValue);
                UPMapUtil.setFunctionValue(FunctionKeyvalue);
                UPMapUtil.setChang(chang);
                UPMapUtil.setMapStr(mapstr);
                Btn_up.setText(mapstr);
                mapList.set(2, UPMapUtil);

                break;
            case 0x02:
                MapUtil rightMapUtil = mapList.get(5);
                rightMapUtil.setRealBtn(Btn_right);
                rightMapUtil.setRealStr(getString(R.string.KEY_RIGHT));
                rightMapUtil.setPhysicalValue(PhysicalKeyValue);
                rightMapUtil.setFunctionValue(FunctionKeyvalue);
                rightMapUtil.setChang(chang);
                rightMapUtil.setMapStr(mapstr);
                Btn_right.setText(mapstr);
                mapList.set(5, rightMapUtil);
                break;
            case 0x03:
                MapUtil downMapUtil = mapList.get(3);
                downMapUtil.setRealBtn(Btn_down);
                downMapUtil.setRealStr(getString(R.string.KEY_DOWN));
                downMapUtil.setPhysicalValue(PhysicalKeyValue);
                downMapUtil.setFunctionValue(FunctionKeyvalue);
                downMapUtil.setChang(chang);
                downMapUtil.setMapStr(mapstr);
                Btn_down.setText(mapstr);
                mapList.set(3, downMapUtil);
                break;
            case 0x04:
                MapUtil leftMapUtil = mapList.get(4);
                leftMapUtil.setRealBtn(Btn_left);
                leftMapUtil.setRealStr(getString(R.string.KEY_LEFT));
                leftMapUtil.setPhysicalValue(PhysicalKeyValue);
                leftMapUtil.setFunctionValue(FunctionKeyvalue);
                leftMapUtil.setChang(chang);
                leftMapUtil.setMapStr(mapstr);
                Btn_left.setText(mapstr);
                mapList.set(4, leftMapUtil);
                break;
            case 0x05:
                MapUtil AMapUtil = mapList.get(12);
                AMapUtil.setRealBtn(Btn_A);
                AMapUtil.setPhysicalValue(PhysicalKeyValue);
                AMapUtil.setRealStr(getString(R.string.KEY_A));
                AMapUtil.setFunctionValue(FunctionKeyvalue);
                AMapUtil.setChang(chang);
                AMapUtil.setMapStr(mapstr);
                Btn_A.setText(mapstr);
                mapList.set(12, AMapUtil);
                break;
            case 0x06:
                MapUtil BMapUtil = mapList.get(10);
                BMapUtil.setRealBtn(Btn_B);
                BMapUtil.setRealStr(getString(R.string.KEY_B));
                BMapUtil.setPhysicalValue(PhysicalKeyValue);
                BMapUtil.setFunctionValue(FunctionKeyvalue);
                BMapUtil.setChang(chang);
                BMapUtil.setMapStr(mapstr);
                Btn_B.setText(mapstr);
                mapList.set(10, BMapUtil);
                break;
            case 0x07:
                MapUtil XMapUtil = mapList.get(9);
                XMapUtil.setRealBtn(Btn_X);
                XMapUtil.setRealStr(getString(R.string.KEY_X));
                XMapUtil.setPhysicalValue(PhysicalKeyValue);
                XMapUtil.setFunctionValue(FunctionKeyvalue);
                XMapUtil.setChang(chang);
                XMapUtil.setMapStr(mapstr);
                Btn_X.setText(mapstr);
                mapList.set(9, XMapUtil);
                break;
            case 0x08:
                MapUtil YMapUtil = mapList.get(11);
                YMapUtil.setRealBtn(Btn_Y);
                YMapUtil.setRealStr(getString(R.string.KEY_Y));
                YMapUtil.setPhysicalValue(PhysicalKeyValue);
                YMapUtil.setFunctionValue(FunctionKeyvalue);
                YMapUtil.setChang(chang);
                YMapUtil.setMapStr(mapstr);
                Btn_Y.setText(mapstr);
                mapList.set(11, YMapUtil);
                break;
            case 0x09:
                MapUtil LMapUtil = mapList.get(1);
                LMapUtil.setRealBtn(Btn_L);
                LMapUtil.setRealStr(getString(R.string.KEY_L));
                LMapUtil.setPhysicalValue(PhysicalKeyValue);
                LMapUtil.setFunctionValue(FunctionKeyvalue);
                LMapUtil.setChang(chang);
                LMapUtil.setMapStr(mapstr);
                Btn_L.setText(mapstr);
                mapList.set(1, LMapUtil);
                break;
            case 0x0A:
                MapUtil RMapUtil = mapList.get(8);
                RMapUtil.setRealBtn(Btn_R);
                RMapUtil.setRealStr(getString(R.string.KEY_R));
                RMapUtil.setPhysicalValue(PhysicalKeyValue);
                RMapUtil.setFunctionValue(FunctionKeyvalue);
                RMapUtil.setChang(chang);
                RMapUtil.setMapStr(mapstr);
                Btn_R.setText(mapstr);
                mapList.set(8, RMapUtil);
                break;
            case 0x0B:
                MapUtil JIANMapUtil = mapList.get(14);
                JIANMapUtil.setRealBtn(BTN_JIAN);
                JIANMapUtil.setRealStr(getString(R.string.KEY_reduce));
                JIANMapUtil.setPhysicalValue(PhysicalKeyValue);
                JIANMapUtil.setFunctionValue(FunctionKeyvalue);
                JIANMapUtil.setChang(chang);
                JIANMapUtil.setMapStr(mapstr);
                BTN_JIAN.setText(mapstr);
                mapList.set(14, JIANMapUtil);
                break;
            case 0x0C:
                MapUtil JIAMapUtil = mapList.get(15);
                JIAMapUtil.setRealBtn(BTN_JIA);
                JIAMapUtil.setRealStr(getString(R.string.KEY_ADD));
                JIAMapUtil.setPhysicalValue(PhysicalKeyValue);
                JIAMapUtil.setFunctionValue(FunctionKeyvalue);
                JIAMapUtil.setChang(chang);
                JIAMapUtil.setMapStr(mapstr);
                BTN_JIA.setText(mapstr);
                mapList.set(15, JIAMapUtil);
                break;
            case 0x0D:
                MapUtil HomeLMapUtil = mapList.get(6);
                HomeLMapUtil.setRealBtn(Btn_Home_L);
                HomeLMapUtil.setRealStr(getString(R.string.KEY_HOME_L));
                HomeLMapUtil.setPhysicalValue(PhysicalKeyValue);
                HomeLMapUtil.setFunctionValue(FunctionKeyvalue);
                HomeLMapUtil.setChang(chang);
                HomeLMapUtil.setMapStr(mapstr);
                Btn_Home_L.setText(mapstr);
                mapList.set(6, HomeLMapUtil);
                break;
            case 0x0E:
                MapUtil HomeRMapUtil = mapList.get(13);
                HomeRMapUtil.setRealBtn(Btn_Home_R);
                HomeRMapUtil.setRealStr(getString(R.string.KEY_HOME_R));
                HomeRMapUtil.setPhysicalValue(PhysicalKeyValue);
                HomeRMapUtil.setFunctionValue(FunctionKeyvalue);
                HomeRMapUtil.setChang(chang);
                HomeRMapUtil.setMapStr(mapstr);
                Btn_Home_R.setText(mapstr);
                mapList.set(13, HomeRMapUtil);
                break;
            case 0x0F:
                MapUtil ZLMapUtil = mapList.get(0);
                ZLMapUtil.setRealBtn(Btn_ZL);
                ZLMapUtil.setRealStr(getString(R.string.KEY_ZL));
                ZLMapUtil.setPhysicalValue(PhysicalKeyValue);
                ZLMapUtil.setFunctionValue(FunctionKeyvalue);
                ZLMapUtil.setChang(chang);
                ZLMapUtil.setMapStr(mapstr);
                Btn_ZL.setText(mapstr);
                mapList.set(0, ZLMapUtil);
                break;

            case 0x10:
                MapUtil ZRMapUtil = mapList.get(7);
                ZRMapUtil.setRealBtn(Btn_ZR);
                ZRMapUtil.setRealStr(getString(R.string.KEY_ZR));
                ZRMapUtil.setPhysicalValue(PhysicalKeyValue);
                ZRMapUtil.setFunctionValue(FunctionKeyvalue);
                ZRMapUtil.setChang(chang);
                ZRMapUtil.setMapStr(mapstr);
                Btn_ZR.setText(mapstr);
                mapList.set(7, ZRMapUtil);
                break;

            default:
                break;


        }
    }

    /**
     * Entries are stored with the device's entry index and the label from getMacroStr. Example: a
     * slot holding 3 entries reads 0, 1, 2 and 3; entry 3 comes back empty, and the three entries
     * are shown.
     */
    private void receiveMacroData(int mode, int listNum, int num, int funcVal, int durationTime, int delayTime) {

        // mode 0 keeps requesting the next entry until an empty slot or 60 entries are reached
        if (mode == 0) {
            // Codes above 0 other than 80 are kept. A 0 or 80 ends the read and shows what was
            // gathered.
            if (funcVal > 0 && funcVal != 80) {
                String macroStr = getMacroStr(funcVal);
                FruitWithKeyMapping macrofruit = new FruitWithKeyMapping(macroStr, durationTime, delayTime, funcVal, num);

                macrofruitList.add(macrofruit);
                if (macrofruitList.size() >= 60) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            macroAdapter.setData(macrofruitList);
                        }
                    });
                    mapAlert.dissmiss();
                } else {
                    getMacroData(listNum, num + 1);
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        macroAdapter.setData(macrofruitList);
                    }
                });
                mapAlert.dissmiss();
            }
        } else {

            // In any mode other than 0, one valid entry is appended and shown, and nothing more is
            // requested.
            if (funcVal > 0 && funcVal != 80) {
                String macroStr = getMacroStr(funcVal);
                FruitWithKeyMapping macrofruit = new FruitWithKeyMapping(macroStr, durationTime, delayTime, funcVal, num);
                macrofruitList.add(macrofruit);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        macroAdapter.setData(macrofruitList);
                    }
                });
            }
            mapAlert.dissmiss();
        }
    }

    //测试模式
    private void receiveTestModelData(int Key1, int Key2, int Key3, int L_Xvalue, int L_Yvalue, int R_Xvalue, int R_Yvalue, int LTvalue, int RTvalue) {

        Log.e(TAG, "setRecordMacroDataLXLY: " + L_Xvalue + "--、、、、、、、==" + L_Yvalue);

        // Keys, sticks and triggers are drawn on the UI thread. A nonzero trigger shows its value
        // and the pressed look; the trigger's latch then keeps a selected look after release.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLeftKey1Round(Key1);
                setLeftBtnKey2Round(Key2);
                setLeftKey3Round(Key3);
                rockerView_left.setTestX_YValue(L_Xvalue, L_Yvalue);
                rockerView_right.setTestX_YValue(R_Xvalue, R_Yvalue);

                if (LTvalue != 0) {
                    ZLtv.setText(String.valueOf(LTvalue));
                } else {
                    ZLtv.setText("");
                }

                if (LTvalue != 0) {
                    Btn_ZL.setBackground(getResources().getDrawable(R.mipmap.lt_rt_select_or));
                    Btn_ZL.setTextColor(getResources().getColor(R.color.white));
                    btnLTChange = true;
                } else if (btnLTChange) {
                    Btn_ZL.setBackground(getResources().getDrawable(R.mipmap.lt_rt_select));
                    Btn_ZL.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
                } else {
                    Btn_ZL.setBackground(getResources().getDrawable(R.mipmap.lt_rt_unselect));
                    Btn_ZL.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
                }


                // The trigger bars follow the value whether or not it is zero.
                ZLpro.setProgress(LTvalue);
                ZRpro.setProgress(RTvalue);
                if (RTvalue != 0) {
                    ZRtv.setText(String.valueOf(RTvalue));
                } else {
                    ZRtv.setText("");
                }
                if (RTvalue != 0) {
                    Btn_ZR.setBackground(getResources().getDrawable(R.mipmap.lt_rt_select_or));
                    Btn_ZR.setTextColor(getResources().getColor(R.color.white));
                    btnRTChange = true;
                } else if (btnRTChange) {
                    Btn_ZR.setBackground(getResources().getDrawable(R.mipmap.lt_rt_select));
                    Btn_ZR.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
                } else {
                    Btn_ZR.setBackground(getResources().getDrawable(R.mipmap.lt_rt_unselect));
                    Btn_ZR.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
                }
            }
        });
    }

    /**
     * Bits of key1: 0 up, 1 right, 2 down, 3 left, 4 A, 5 B, 6 X, 7 Y. Example: 0x11 marks up and
     * A as pressed. Each key gets one of three looks: pressed (white text), pressed earlier
     * (latched) or never pressed.
     */
    private void setLeftKey1Round(int key1) {

        int key_up_mr = (key1 >> 0) & 0x01;
        int key_right_mr = (key1 >> 1) & 0x01;
        int key_down_mr = (key1 >> 2) & 0x01;
        int key_left_mr = (key1 >> 3) & 0x01;
        int key_A_mr = (key1 >> 4) & 0x01;
        int key_B_mr = (key1 >> 5) & 0x01;
        int key_X_mr = (key1 >> 6) & 0x01;
        int key_Y_mr = (key1 >> 7) & 0x01;

        System.currentTimeMillis();
        if (key_Y_mr == 1) {
            Btn_Y.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            Btn_Y.setTextColor(getResources().getColor(R.color.white));
            btnYChange = true;
        } else if (btnYChange) {
            Btn_Y.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
            Btn_Y.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_Y.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
            Btn_Y.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }

        if (key_X_mr == 1) {
            Btn_X.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            Btn_X.setTextColor(getResources().getColor(R.color.white));
            btnXChange = true;

        } else if (btnXChange) {
            Btn_X.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
            Btn_X.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));

        } else {
            Btn_X.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
            Btn_X.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));

        }

        if (key_B_mr == 1) {
            Btn_B.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            Btn_B.setTextColor(getResources().getColor(R.color.white));
            btnBChange = true;

        } else if (btnBChange) {
            Btn_B.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
            Btn_B.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));

        } else {
            Btn_B.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
            Btn_B.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));

        }

        if (key_A_mr == 1) {
            Btn_A.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            Btn_A.setTextColor(getResources().getColor(R.color.white));
            btnAChange = true;
        } else if (btnAChange) {
            Btn_A.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
            Btn_A.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_A.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
            Btn_A.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }

        if (key_left_mr == 1) {
            Btn_left.setBackground(getResources().getDrawable(R.mipmap.left_im_select_or));
            Btn_left.setTextColor(getResources().getColor(R.color.white));
            btnLEFTChange = true;
        } else if (btnLEFTChange) {
            Btn_left.setBackground(getResources().getDrawable(R.mipmap.left_im_select));
            Btn_left.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_left.setBackground(getResources().getDrawable(R.mipmap.left_im));
            Btn_left.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }

        if (key_down_mr == 1) {
            Btn_down.setBackground(getResources().getDrawable(R.mipmap.down_im_select_or));
            Btn_down.setTextColor(getResources().getColor(R.color.white));
            btnDOWNChange = true;
        } else if (btnDOWNChange) {
            Btn_down.setBackground(getResources().getDrawable(R.mipmap.down_im_select));
            Btn_down.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_down.setBackground(getResources().getDrawable(R.mipmap.down_im));
            Btn_down.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }

        if (key_right_mr == 1) {
            Btn_right.setBackground(getResources().getDrawable(R.mipmap.right_im_select_or));
            Btn_right.setTextColor(getResources().getColor(R.color.white));
            btnRIGHTChange = true;
        } else if (btnRIGHTChange) {
            Btn_right.setBackground(getResources().getDrawable(R.mipmap.right_im_select));
            Btn_right.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_right.setBackground(getResources().getDrawable(R.mipmap.right_im));
            Btn_right.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }

        if (key_up_mr == 1) {
            Btn_up.setBackground(getResources().getDrawable(R.mipmap.up_im_select_or));
            Btn_up.setTextColor(getResources().getColor(R.color.white));
            btnUPChange = true;
        } else if (btnUPChange) {
            Btn_up.setBackground(getResources().getDrawable(R.mipmap.up_im_select));
            Btn_up.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        } else {
            Btn_up.setBackground(getResources().getDrawable(R.mipmap.up_im));
            Btn_up.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
        }
    }






    /**
     * Bits: 0 Btn_L, 1 Btn_R, 2 BTN_JIAN, 3 BTN_JIA, 4 Btn_Home_L, 5 Btn_Home_R. Example: 0x30
     * lights both Home keys. The Home keys use a different image set for the latched and
     * never-pressed looks.
     */
    private void setLeftBtnKey2Round(int manager_value) {
        int KEY_LB, KEY_RB, KEY_SELECT, KEY_START,KEY_LT,KEY_RT;
        KEY_LB = (manager_value>>0) & 0x01;
        KEY_RB = (manager_value>>1) & 0x01;
        KEY_SELECT = (manager_value>>2) & 0x01;
        KEY_START = (manager_value>>3) & 0x01;
        KEY_LT = (manager_value>>4) & 0x01;
        KEY_RT = (manager_value>>5) & 0x01;
        if (KEY_RT == 1){
            Btn_Home_R.setBackground(getResources().getDrawable(R.mipmap.l3_r3_select_or));
            Btn_Home_R.setTextColor(getResources().getColor(R.color.white));
            btnR3Change  = true;
        }else {
            if (btnR3Change) {
                Btn_Home_R.setBackground(getResources().getDrawable(R.mipmap.l3_r3_unselect));
                Btn_Home_R.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            } else {
                Btn_Home_R.setBackground(getResources().getDrawable(R.mipmap.l3_r3_white));
                Btn_Home_R.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_LT == 1){
            Btn_Home_L.setBackground(getResources().getDrawable(R.mipmap.l3_r3_select_or));
            Btn_Home_L.setTextColor(getResources().getColor(R.color.white));
            btnL3Change  = true;
        }else {
            if (btnL3Change) {
                Btn_Home_L.setBackground(getResources().getDrawable(R.mipmap.l3_r3_unselect));
                Btn_Home_L.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            } else {
                Btn_Home_L.setBackground(getResources().getDrawable(R.mipmap.l3_r3_white));
                Btn_Home_L.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_SELECT == 1){
            BTN_JIAN.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            BTN_JIAN.setTextColor(getResources().getColor(R.color.white));
            btnjianChange = true;
        }else  {
            if (btnjianChange){
                BTN_JIAN.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
                BTN_JIAN.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                BTN_JIAN.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
                BTN_JIAN.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_START == 1){
            BTN_JIA.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            BTN_JIA.setTextColor(getResources().getColor(R.color.white));
            btnjiaChange = true;
        }else  {
            if (btnjiaChange){
                BTN_JIA.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
                BTN_JIA.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                BTN_JIA.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
                BTN_JIA.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_RB == 1){
            Btn_R.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim_or));
            Btn_R.setTextColor(getResources().getColor(R.color.white));
            btnR1Change = true;
        }else  {
            if (btnR1Change){
                Btn_R.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim));
                Btn_R.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                Btn_R.setBackground(getResources().getDrawable(R.mipmap.l1_r1_unselectim));
                Btn_R.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_LB == 1){
            Btn_L.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim_or));
            Btn_L.setTextColor(getResources().getColor(R.color.white));
            btnL1Change = true;
        }else  {
            if (btnL1Change){
                Btn_L.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim));
                Btn_L.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                Btn_L.setBackground(getResources().getDrawable(R.mipmap.l1_r1_unselectim));
                Btn_L.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
    }
    /**
     * Bits: 0 Btn_H, 1 S1_Btn (M), 2 S2_Btn (M2), 3 BTN_PHOTO, each with the same three looks as
     * the other keys.
     */
    private void setLeftKey3Round(int manager_value) {
        int S1,S2,KEY_H,KEY_PHOTO;
        KEY_H = (manager_value>>0) & 0x01;
        S1 = (manager_value>>1) & 0x01;
        S2 = (manager_value>>2) & 0x01;
        KEY_PHOTO = (manager_value>>3) & 0x01;
        if (KEY_H == 1){
            Btn_H.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            Btn_H.setTextColor(getResources().getColor(R.color.white));
            btnHChange = true;
        }else  {
            if (btnHChange){
                Btn_H.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
                Btn_H.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                Btn_H.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
                Btn_H.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (S2 == 1){
            S2_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim_or));
            S2_Btn.setTextColor(getResources().getColor(R.color.white));
            btnS2Change = true;
        }else  {
            if (btnS2Change){
                S2_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim));
                S2_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                S2_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_unselectim));
                S2_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (S1 == 1){
            S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim_or));
            S1_Btn.setTextColor(getResources().getColor(R.color.white));
            btnS1Change = true;
        }else  {
            if (btnS1Change){
                S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim));
                S1_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_unselectim));
                S1_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (S1 == 1){
            S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim_or));
            S1_Btn.setTextColor(getResources().getColor(R.color.white));
            btnS1Change = true;
        }else  {
            if (btnS1Change){
                S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_selectim));
                S1_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                S1_Btn.setBackground(getResources().getDrawable(R.mipmap.l1_r1_unselectim));
                S1_Btn.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
        if (KEY_PHOTO == 1){
            BTN_PHOTO.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select_or));
            BTN_PHOTO.setTextColor(getResources().getColor(R.color.white));
            btnPhotoChange = true;
        }else  {
            if (btnPhotoChange){
                BTN_PHOTO.setBackground(getResources().getDrawable(R.mipmap.round_big_im_select));
                BTN_PHOTO.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }else {
                BTN_PHOTO.setBackground(getResources().getDrawable(R.mipmap.round_big_im));
                BTN_PHOTO.setTextColor(getResources().getColor(R.color.BTNKEY_TITLECOLOR));
            }
        }
    }

    /**
     * Maps raw bits to macro codes: bit 0 to 11, 1 to 12, 2 to 13, 3 to 14, 4 to 15, 5 to 16, 6 to
     * 17, 7 to 18. Every bit is reported in each frame, pressed or released, with one shared
     * timestamp. A bit is always 0 or 1, so the else-if branches cover every release.
     */
    private void setRecordMacroDataKey1(int keyInt) {
        int KEY_LB, KEY_RB, KEY_SELECT, KEY_START, KEY_LT, KEY_RT, KEY_L3, KEY_R3;
        KEY_LB = (keyInt >> 0) & 0x01;
        KEY_RB = (keyInt >> 1) & 0x01;
        KEY_SELECT = (keyInt >> 2) & 0x01;
        KEY_START = (keyInt >> 3) & 0x01;
        KEY_LT = (keyInt >> 4) & 0x01;
        KEY_RT = (keyInt >> 5) & 0x01;
        KEY_L3 = (keyInt >> 6) & 0x01;
        KEY_R3 = (keyInt >> 7) & 0x01;
        long at = System.currentTimeMillis();  //获取当前系统时间
        if (KEY_R3 == 1) {
            setRecordMacroDataClick(18, at);
        } else if (KEY_R3 == 0) {
            setRecordMacroDataUnClick(18, at);
        }
        if (KEY_L3 == 1) {
            setRecordMacroDataClick(17, at);
        } else if (KEY_L3 == 0) {
            setRecordMacroDataUnClick(17, at);
        }
        if (KEY_RT == 1) {
            setRecordMacroDataClick(16, at);
        } else if (KEY_RT == 0) {
            setRecordMacroDataUnClick(16, at);
        }
        if (KEY_LT == 1) {
            setRecordMacroDataClick(15, at);
        } else if (KEY_LT == 0) {
            setRecordMacroDataUnClick(15, at);
        }
        if (KEY_LB == 1) {
            setRecordMacroDataClick(11, at);
        } else if (KEY_LB == 0) {
            setRecordMacroDataUnClick(11, at);
        }
        if (KEY_SELECT == 1) {
            setRecordMacroDataClick(13, at);
        } else if (KEY_SELECT == 0) {
            setRecordMacroDataUnClick(13, at);
        }
        if (KEY_START == 1) {
            setRecordMacroDataClick(14, at);
        } else if (KEY_START == 0) {
            setRecordMacroDataUnClick(14, at);
        }
        if (KEY_RB == 1) {
            setRecordMacroDataClick(12, at);
        } else if (KEY_RB == 0) {
            setRecordMacroDataUnClick(12, at);
        }
    }

    /**
     * Bits 0 to 5 map to codes 19 to 24, bit 6 to code 9 and bit 7 to code 10.
     */
    private void setRecordMacroDataKey2(int w ) {
        int KEY_H,S1,S2,KEY_PHOTO,KEY_BACK,baseManager,corr_data,buttong_lightening;
        KEY_H = (w>>0) & 0x01;
        S1 = (w>>1) & 0x01;
        S2 = (w>>2) & 0x01;
        KEY_PHOTO = (w>>3) & 0x01;
        KEY_BACK = (w>>4) & 0x01;
        baseManager = (w>>5) & 0x01;
        corr_data = (w>>6) & 0x01;
        buttong_lightening = (w>>7) & 0x01;
        long at = System.currentTimeMillis();  //获取当前系统时间
        if (KEY_H == 1) {
            setRecordMacroDataClick(19,at);
        }else if (KEY_H == 0){
            setRecordMacroDataUnClick(19,at);
        }
        if (S1 == 1) {
            setRecordMacroDataClick(20,at);
        }else if (S1 == 0){
            setRecordMacroDataUnClick(20,at);
        }
        if (S2 == 1) {
            setRecordMacroDataClick(21,at);
        }else if (S2 == 0){
            setRecordMacroDataUnClick(21,at);
        }
        if (KEY_PHOTO == 1) {
            setRecordMacroDataClick(22,at);
        }else if (KEY_PHOTO == 0){
            setRecordMacroDataUnClick(22,at);
        }
        if (KEY_BACK == 1) {
            setRecordMacroDataClick(23,at);
        }else if (KEY_BACK == 0){
            setRecordMacroDataUnClick(23,at);
        }
        if (baseManager == 1) {
            setRecordMacroDataClick(24,at);
        }else if (baseManager == 0){
            setRecordMacroDataUnClick(24,at);
        }
        if (corr_data == 1) {
            setRecordMacroDataClick(9,at);
        }else if (corr_data == 0){
            setRecordMacroDataUnClick(9,at);
        }
        if (buttong_lightening == 1) {
            setRecordMacroDataClick(10,at);
        }else if (buttong_lightening == 0){
            setRecordMacroDataUnClick(10,at);
        }
    }

    /**
     * Below 100 counts as left or up and above 160 as right or down; from 100 to 160 the direction
     * is released. Example: (50, 130) presses code 1 and releases 2, 3 and 4. Literals such as 04
     * are octal in Java but equal their decimal values here.
     */
    private void setRecordMacroDataLXLY(int leftX, int LeftY){
        int LEFT, TOP, RIGHT, DOWN;
        long at = System.currentTimeMillis();  //获取当前系统时间
        LEFT = leftX < 100 ? 1 : 0;
        DOWN = LeftY > 160 ? 1 : 0;
        RIGHT = leftX > 160 ? 1 : 0;
        TOP = LeftY <100 ? 1 : 0;
        if (LEFT == 1) {
            setRecordMacroDataClick(01,at);
        }else {
            setRecordMacroDataUnClick(01,at);
        }
        if (RIGHT == 1) {
            setRecordMacroDataClick(02,at);
        }else {
            setRecordMacroDataUnClick(02,at);
        }
        if (TOP == 1) {
            setRecordMacroDataClick(03,at);
        }else {
            setRecordMacroDataUnClick(03,at);
        }
        if (DOWN == 1) {
            setRecordMacroDataClick(04,at);
        }else {
            setRecordMacroDataUnClick(04,at);
        }
    }

    /**
     * Same thresholds for the right stick, with codes 5 left, 6 right, 7 up and 8 down.
     */
    private void setRecordMacroDataRXRY(int rightX, int RightY){
        int LEFT, TOP, RIGHT, DOWN;
        long at = System.currentTimeMillis();  //获取当前系统时间
        LEFT = rightX < 100 ? 1 : 0;
        DOWN = RightY > 160 ? 1 : 0;
        RIGHT = rightX > 160 ? 1 : 0;
        TOP = RightY < 100 ? 1 : 0;
        if (LEFT == 1) {
            setRecordMacroDataClick(05,at);
        }else {
            setRecordMacroDataUnClick(05,at);
        }
        if (RIGHT == 1) {
            setRecordMacroDataClick(06,at);
        }else {
            setRecordMacroDataUnClick(06,at);
        }
        if (TOP == 1) {
            setRecordMacroDataClick(07,at);
        }else {
            setRecordMacroDataUnClick(07,at);
        }
        if (DOWN == 1) {
            setRecordMacroDataClick(8,at);
        }else {
            setRecordMacroDataUnClick(8,at);

        }
    }

    /**
     * Scans from the newest entry for one with this key. A running match gets its duration
     * updated. A finished match, or no match at all, starts a new entry, which is appended with
     * start time at and marked running. Times are cut to whole 10 ms, so 234 ms becomes 230.
     */
    private void setRecordMacroDataClick(int key, long at) {
        if (macrofruitList.size() > 0){
            for (int i = macrofruitList.size()-1 ; i >= 0 ; i--){
                FruitWithKeyMapping fwk = macrofruitList.get(i);
                if (fwk.getFunctionKeyValue() == key ){
                    if (fwk.getIsRuning() == 1){
                        fwk.setIsRuning(1);
                        fwk.setDurationTime((int) (at - fwk.getStartTime()) / 10 * 10);
                    }else {
                        // Before a new entry is added, the last entry's delay is set to the time
                        // since that entry's start, not since its release. Example: last started
                        // at 1000 ms, new press at 1500 ms gives a delay of 500.
                        FruitWithKeyMapping lastfwk = macrofruitList.get(macrofruitList.size() - 1);
                        lastfwk.setDelayTime((int) ((at - lastfwk.getStartTime()) / 10 * 10));

                        FruitWithKeyMapping newfwk = new FruitWithKeyMapping(getMacroStr(key), 0, 0, key, macrofruitList.size());
                        newfwk.setStartTime(at);
                        newfwk.setIsRuning(1);
                        macrofruitList.add(newfwk);
                        macroAdapter.setData(macrofruitList);
                    }
                    break;
                }else if (fwk.getFunctionKeyValue() != key && i <= 0){
                    FruitWithKeyMapping lastfwk = macrofruitList.get(macrofruitList.size() - 1);
                    lastfwk.setDelayTime((int) ((at - lastfwk.getStartTime()) / 10 * 10));
                    FruitWithKeyMapping newfwk = new FruitWithKeyMapping(getMacroStr(key), 0, 0, key, macrofruitList.size());
                    newfwk.setStartTime(at);
                    newfwk.setIsRuning(1);
                    macrofruitList.add(newfwk);
                    macroAdapter.setData(macrofruitList);
                }
            }
        }else {
            // The first press after an empty list becomes entry 0 with no earlier delay to set.
            FruitWithKeyMapping newfwk = new FruitWithKeyMapping(getMacroStr(key), 0, 0, key, macrofruitList.size());
            newfwk.setStartTime(at);
            newfwk.setIsRuning(1);
            macrofruitList.add(newfwk);
            macroAdapter.setData(macrofruitList);
        }
    }
    /**
     * Only the newest entry for this key is examined. If it is still running it stops and gets its
     * final duration; otherwise nothing changes. Every frame calls this for each released key, so
     * entries that are already finished stay as they are.
     */
    private void setRecordMacroDataUnClick(int key, long at) {

        for (int i = macrofruitList.size() -1 ; i >= 0 ; i--) {
            FruitWithKeyMapping fwk = macrofruitList.get(i);
            if (fwk.getFunctionKeyValue() == key) {
                if (fwk.getIsRuning() == 1){
                    fwk.setIsRuning(0);
                    fwk.setDurationTime((int) (at - fwk.getStartTime()) / 10 * 10);
                    macroAdapter.setData(macrofruitList);
                }
                break;
            }
        }
    }

    /*选模式再点击执行或取消*/
    private void receiveStartAndStopTestModel(int modelselect, int isClickBtn) {
        if(modelselect == 1){
            if (isClickBtn == 1){
                sendOtaUtils.setStartTestModel(true);
            }else {
                sendOtaUtils.sendStartOrStopTestModel(1);
            }
        }
        if(modelselect == 2){
            if (isClickBtn == 1){
                sendOtaUtils.setStartTestModel(false);
            }else {
                sendOtaUtils.sendStartOrStopTestModel(2);
            }
        }
        if(modelselect == 3){
            if (isClickBtn == 1){
                sendOtaUtils.setStartTestModel(true);
            }else {
                sendOtaUtils.sendStartOrStopTestModel(3);
            }
        }
    }

    /**
     * Codes 9 to 24 give key labels; any other code gives the default label.
     */
    private String getMapStr(int key) {
        String gamemapping = getString(R.string.KEY_DEFAULT);
        switch (key){
            case 9:
                gamemapping = getString(R.string.KEY_ZL);
                break;
            case 10:
                gamemapping = getString(R.string.KEY_ZR);
                break;
            case 11:
                gamemapping = getString(R.string.KEY_UP);
                break;
            case 12:
                gamemapping = getString(R.string.KEY_RIGHT);
                break;
            case 13:
                gamemapping = getString(R.string.KEY_DOWN);
                break;
            case 14:
                gamemapping = getString(R.string.KEY_LEFT);
                break;
            case 15:
                gamemapping = getString(R.string.KEY_A);
                break;
            case 16:
                gamemapping = getString(R.string.KEY_B);
                break;
            case 17:
                gamemapping = getString(R.string.KEY_X);
                break;
            case 18:
                gamemapping = getString(R.string.KEY_Y);
                break;
            case 19:
                gamemapping = getString(R.string.KEY_L);
                break;
            case 20:
                gamemapping = getString(R.string.KEY_R);
                break;
            case 21:
                gamemapping = getString(R.string.KEY_reduce);
                break;
            case 22:
                gamemapping = getString(R.string.KEY_ADD);
                break;
            case 23:
                gamemapping = getString(R.string.KEY_HOME_L);
                break;
            case 24:
                gamemapping = getString(R.string.KEY_HOME_R);
                break;



        }
        return gamemapping;
    }
    


    // Maps a key code to the label shown for it
    private String getMacroStr(int type) {
        String str = "";
        switch(type) {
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
        // Closes the alert and stops routing IOManger events to this screen.
        mapAlert.dissmiss();

        IOManger.getInstance().removeMapKeyListeners(mapListener);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs at once. The posted steps still run afterwards on the main
        // looper, since nothing removes them.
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


        super.onBackPressed();
    }

}
