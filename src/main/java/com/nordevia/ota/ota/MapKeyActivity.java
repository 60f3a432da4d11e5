package com.nordevia.ota.ota;

import android.bluetooth.BluetoothDevice;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nordevia.ota.ota.keyMapping.CommonPopupWindow;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.ota.manager.IOManger;
import com.nordevia.ota.ota.manager.MapKeyListener;
import com.nordevia.ota.ota.manager.UpdateUIListener;
import com.nordevia.ota.ota.view.RockerView;
import com.nordevia.ota.sdk.OTAUtils;
import com.nordevia.ota.sdk.ble.OTACallBack;
import com.release.alert.Alert;
import java.util.List;

/**
 * Key-mapping screen. Its callback relays device replies to the listeners held by IOManger. It
 * also updates its own controls for rocker type, dead zones, motors, axis reversal and the macro
 * switches.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {
    private Button BTN_PHOTO, BTN_JIA, BTN_JIAN, S1_Btn, S2_Btn, Btn_MACROADD,
            Btn_MACROCLEAR, Btn_SENDManual,
            Btn_SENDAuto, Btn_MACROUPLOAD, Btn_SENDCLOSE, Btn_MACRORecord, Btn_MACRORecordStop;
    private OTAUtils sendOtaUtils;
    private SegmentControlView scv1, title_scv;
    /**
     * This is read on the SDK callback thread in onReceiveForTestModelData. It decides whether a
     * test-mode packet is recorded into the macro.
     */
    private boolean isInMacroRecording = false;
    private LinearLayout sendSetBG, MACRO_BG;
    private Switch Left_XreverseSW, Left_YreverseSW, Right_XreverseSW, Right_YreverseSW,
            macroClickSW, macroLoopSW;
    private SeekBar leftMotor_SeekBa, rightMotor_SeekBa;
    private TextView LEFTMOTO_VALUE, RIGHTMOTO_VALUE;
    private SeekBar leftRockerCenterDeadZoneSeekBa, leftRockerEdgeDeadZoneSeekBa,
            rightRockerCenterDeadZoneSeekBa, rightRockerEdgeDeadZoneSeekBa;
    private TextView leftRockerCenterDeadZoneTV, leftRockerEdgeDeadZoneTV,
            rightRockerCenterDeadZoneTV, rightRockerEdgeDeadZoneTV;

    private OptionsPickerView<String> delaytimeOptionPicker, timeOptionPicker;
    private ProgressBar ZLpro, ZRpro;
    private TextView ZLtv, ZRtv, sendCount_VALUE;
    private SeekBar sendCountSeekBar;
    private MacroListAdapter macroAdapter;
    private int getDataCount;
    private int myselect_position;
    private int sendMacroDataIndex;
    private TextView SelectKey_TV;


    /**
     * Callbacks that touch this screen's views post to the UI thread. The ones that only relay to
     * IOManger listeners do not.
     */
    final OTACallBack otaCallBack = new OTACallBack() {
        @Override
        public void onReceive(byte[] data) {

        }

        @Override
        public void onConnected(boolean isConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isConnected) {
                        // The device model is set before the polling timer starts, so the timer's
                        // first requests go out after the mode command.
                        sendOtaUtils.setDevModel(0);
                        startGetDataTimer();

                    } else {
                        // This runs on the UI thread, so the dialog dismiss and every listener's
                        // disconnect() happen there before the toast and the delayed teardown.
                        mapAlert.dissmiss();
                        List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
                        for (int i = 0; i < listenerList.size(); i++) {
                            listenerList.get(i).disconnect();
                        }
                        Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Bluetooth_connection_disconnected), Toast.LENGTH_SHORT).show();
                        // The teardown steps are queued on the main looper 10 ms apart so they run
                        // in this order: leave test mode, stop the upload, drop the link, then
                        // close the screen. finish() comes last, at 50 ms, so the activity and
                        // sendOtaUtils are still alive while the earlier steps run.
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

        @Override
        public void onReceiveDeviceInfO(String deviceName,
                                        String hardwareversion,
                                        String softwareversion,
                                        String productData,
                                        String sn,
                                        Boolean isBackstage) {
            // These fan-outs run on whatever thread the SDK calls back on, with no runOnUiThread
            // hop. Each UpdateUIListener must switch threads itself before touching views.
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerDeviceVersion(deviceName, hardwareversion, softwareversion, productData, sn, isBackstage);
            }

        }

        @Override
        public void onReceiveDevicePower(int pct, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerPower(pct, isBackstage);
            }
        }

        @Override
        public void onOTASuccess(boolean isSuccess, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerCheckOTASucces(isSuccess, isBackstage);
            }


        }

        @Override
        public void OTAProgress(float progress, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerOTAprogress(progress, isBackstage);
            }
        }

        @Override
        public void onCRCSuccess(boolean isSuccess, Boolean isBackstage) {
            List<UpdateUIListener> listenerList = IOManger.getInstance().getUiListeners();
            for (int i = 0; i < listenerList.size(); i++) {
                listenerList.get(i).ListenerCRCSuccess(isSuccess, isBackstage);
            }
        }

        @Override
        public void onError(int i) {
        }

        @Override
        public void onDeviceSearch(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {

        }

        @Override
        public void onReceiveForGetMapData(int indexNum, int codeNum) {
            // MapKeyListener calls also run on the callback thread. They are made in list order.
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForGetMappingDataListener(indexNum, codeNum);
            }

        }

        @Override
        public void onReceiveForGetMacroData(int type, int data1, int data2, int data3, int data4, int indexNum) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                // The argument order changes here. The callback gives indexNum last, and the
                // listener takes it first. Keep this mapping in step if either signature changes.
                mapKeyListeners.get(i).onReceiveForGetMacroDataListener(indexNum, type, data1, data2, data3, data4);
            }
        }

        @Override
        public void onReceiveForGetSendCount(int action, int indexNum, int sendCount) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForGetSendCountListener(action, indexNum, sendCount);
            }

        }

        @Override
        public void onReceiveForGetXYReverse(int LX, int LY, int RX, int RY) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only exactly 1 checks a switch. 0 or any other value unchecks it.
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

        @Override
        public void onReceiveForGetRockerData(int rockerType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A rockerType outside 0 to 3 leaves the button text as it was.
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
        public void onReceiveForGetRockerDeadZone(int leftCenter, int rightCenter, int leftEdge, int rightEdge) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback orders the values as left centre, right centre, left edge,
                    // right edge. Each is matched to its own label and bar by name, so keep the
                    // names paired if that order changes.
                    leftRockerCenterDeadZoneTV.setText(String.valueOf(leftCenter));
                    leftRockerEdgeDeadZoneTV.setText(String.valueOf(leftEdge));
                    rightRockerCenterDeadZoneTV.setText(String.valueOf(rightCenter));
                    rightRockerEdgeDeadZoneTV.setText(String.valueOf(rightEdge));

                    // setProgress clamps to the bar's range, while the label shows the raw number.
                    // With a maximum of 100, a reported 120 shows "120" in the label and a full
                    // bar.
                    leftRockerCenterDeadZoneSeekBa.setProgress(leftCenter);
                    leftRockerEdgeDeadZoneSeekBa.setProgress(leftEdge);
                    rightRockerCenterDeadZoneSeekBa.setProgress(rightCenter);
                    rightRockerEdgeDeadZoneSeekBa.setProgress(rightEdge);

                }
            });
        }

        @Override
        public void onReceiveForGetRockerSensitivityData(int left, int right,
                                                         int leftJoyV, int leftJoyH, int rightJoyB1, int rightJoyB2,
                                                         int rightJoyR3,
                                                         int rightJoyR4, int leftJoyV_X, int leftJoyV_Y,
                                                         int leftJoyH_X, int leftJoyH_Y) {
        }

        @Override
        public void onReceiveForGetRockerStepData(int i) {

        }

        @Override
        public void onReceiveForGetMotoData(int left, int right) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LEFTMOTO_VALUE.setText(getResources().getString(R.string.LEFT_MOTO)+String.valueOf(left));
                    RIGHTMOTO_VALUE.setText(getResources().getString(R.string.RIGHT_MOTO)+String.valueOf(right));

                    // The same clamping applies here. The labels keep the exact value the device
                    // sent, with the resource prefix in front.
                    leftMotor_SeekBa.setProgress(left);
                    rightMotor_SeekBa.setProgress(right);
                }
            });

        }

        @Override
        public void onReceiveForGetSleepTime(int time) {

        }

        @Override
        public void onReceiveForsendMapKeyData(int indexNum, int codeNum) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForSetMappingDataListener(indexNum, codeNum);
            }
        }

        @Override
        public void onReceiveForsendMotoData(int b, int b1) {
        }

        @Override
        public void onReceiveForsendSendCountData(int indexNum, int action, int value) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                // This passes through in the callback's own order (indexNum, action, value). The
                // get variant above takes action first, so the two listener methods are not in the
                // same order.
                mapKeyListeners.get(i).onReceiveForSetSendCountListener(indexNum, action, value);
            }
        }

        @Override
        public void onReceiveForsendDevModel(int type) {

        }

        @Override
        public void onReceiveForsendSaveAllData() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown when the device acknowledges the save, not when the save
                    // is requested.
                    Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Saved_successfully), Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void onReceiveForsendRestoreDefaultData() {
            // A restore acknowledgement only notifies the listeners. This screen's own switches
            // and bars are refreshed only by later get replies.
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForRestoreSettings();
            }
        }

        @Override
        public void onReceiveForsendUploadMacroData(int indexNum, int type, int data1, int data2, int data3, int data4) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForSendMacroDataListener(indexNum, type, data1, data2, data3, data4);
            }
        }

        @Override
        public void onReceiveForsendLTRTDeadZoneData(int a, int b, int c, int d) {

        }

        @Override
        public void onReceiveForGetLTRTDeadZone(int a, int b, int c, int d, int q, int v) {

        }

        @Override
        public void onReceiveForsendXYReverse(int LX, int LY, int RX) {

        }

        // The reply to a send updates the button the same way as a read does. The label shows what
        // the device reported back, not what was picked.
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
        public void onReceiveForsendRockerStepData(int i) {

        }

        @Override
        public void onReceiveForsendSleepTimeData(int i) {

        }

        @Override
        public void onReceiveForGetDevFirstType(String s) {

        }

        @Override
        public void onReceiveForGetKinectMappingData(int i, int i1, int i2, int i3, int i4) {

        }

        @Override
        public void onReceiveForsendKinectMappingData(int i, int i1, int i2, int i3, int i4) {

        }

        @Override
        public void onReceiveForSendMacroLoopData(int i, int i1, int i2) {

        }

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
                    // The second flag drives the loop switch. loopCount is not shown on this
                    // screen.
                    if (lastActionForDelay == 1) {//是否开启循环宏功能
                        macroLoopSW.setChecked(true);
                    } else {
                        macroLoopSW.setChecked(false);
                    }
                }
            });
        }

        @Override
        public void onReceiveForStartOrStopTestModel(int data0, int data1) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                mapKeyListeners.get(i).onReceiveForStartOrStopTestModelListener(data0, data1);
            }
        }

        @Override
        public void onReceiveForTestModelData(int bt1, int rt, int lt, int r1, int r3, int l1, int l3, int jiahao, int jianhao,
                                              int rawKey1, int rawKey2, int rawFunctionKeys,
                                              int rawLXValue, int rawLYValue, int rawRXValue, int rawRYValue,
                                              int rawLTValue, int rawRTValue) {
            List<MapKeyListener> mapKeyListeners = IOManger.getInstance().getMapKeyListeners();
            for (int i = 0; i < mapKeyListeners.size(); i++) {
                // Listeners get only the nine decoded values. The raw fields are used here only
                // for macro recording.
                mapKeyListeners.get(i).onReceiveForTestModelDataListener(bt1, rt,
                        lt, r1, r3, l1, l3,
                        jiahao, jianhao);
            }

            // Macro capture uses the raw key and stick values, not the decoded ones forwarded
            // above. It happens only if isInMacroRecording is true when the packet arrives, and
            // the writes are done on the UI thread.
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
    private Alert mapAlert;
    private FrameLayout.LayoutParams params;
    private LinearLayout mapBtnbg, RightBG;
    private View activityPopup, joyStickView, shkeView, popup_RockerSetView;
    private Rect rect;
    private FrameLayout.LayoutParams joyStickParams;
    private RockerView rockerView_left, rockerView_right;
    private int MbtnIndex;
    private RelativeLayout navbatr;
    private Button Btn_up, Btn_left, Btn_right, Btn_down, Btn_H, Btn_T, Btn_Y, Btn_B, Btn_A,
            Btn_X, Btn_L, Btn_R, Btn_ZL, Btn_ZR, Btn_Home_L, Btn_Home_R, rockerSetBtn;
    private CommonPopupWindow window;
    private Button mapBtn_up, mapBtn_left, mapBtn_right, mapBtn_down, mapBtn_JIA, mapBtn_JIAN,
            mapBtn_X, mapBtn_Y, mapBtn_B, mapBtn_A, mapBtn_L, mapBtn_R, mapBtn_ZL, mapBtn_ZR,
            mapBtn_homeL, mapBtn_homeR;
    private PopupWindow popup_RockerSetwindow;
    private TextView tipSelectBtnTV;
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
    private Button popup_SUREBtn;
    private Drawable btnDEFAULTBGcolor, btnheightBGcolor;
    private Button popup_dismissBtn, popup_R_RIGHTBtn, popup_R_UpBtn, popup_R_leftBtn, popup_R_DOWNBtn, popup_R_R3Btn,
            popup_L_RIGHTBtn, popup_L_UpBtn, popup_L_leftBtn, popup_L_DOWNBtn, popup_L_L3Btn;
    /**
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

}
