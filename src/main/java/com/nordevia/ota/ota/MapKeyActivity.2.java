package com.nordevia.ota.ota;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.manager.IOManger;
import com.nordevia.ota.ota.manager.MapKeyListener;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.ota.view.RockerView;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener{

    private OTAUtils sendOtaUtils;
    private SegmentControlView title_scv;
    private Alert mapAlert;
    private List<MapUtil> mapList = new ArrayList<>();
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();
    private RelativeLayout navbatr;
    private int MbtnIndex;
    private Button mapleftselectBtn = null;
    private String selectStr = "";
    private Button mapSelectBtn = null;
    private Boolean btnYChange;
    private Boolean btnAChange;
    private Boolean btnXChange;
    private Boolean btnBChange;
    private Boolean btnLTChange;
    private Boolean btnL1Change;
    private Boolean btnR1Change;
    private boolean btnRTChange;
    private boolean btnR3Change;
    private boolean btnjiaChange;
    private boolean btnjianChange;
    private boolean btnHChange;
    private Boolean btnS2Change;
    private Boolean btnS1Change;
    private Boolean btnPhotoChange;
    private Boolean btnL3Change;
    private Boolean btnUPChange;
    private Boolean btnDOWNChange;
    private boolean btnLEFTChange;
    private Boolean btnRIGHTChange;
    private Timer mGetDataTimer = null;
    private TimerTask mGetDataTimerTask = null;
    private Timer sendMacroTimer = null;
    private TimerTask sendMacroTimerTask = null;
    
    private Button popup_MySelectBtn = null;
    private String popup_MySelectStr = null;
    private int popup_FunctionKeysValue = 0;
    private boolean isInMacroRecording = false;

    private ArrayList<String> list_S = new ArrayList<>();
    private ArrayList<String> list_ms = new ArrayList<>();

    private int rockerSetIndex = 0;

    private String TAG = "MapKeyActivity--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_key2);
        mapAlert = new Alert(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        navbatr = findViewById(R.id.navbatr_id);
        MbtnIndex = 0;
        mapList = new ArrayList<>();
        // mapList ends with exactly 16 fresh entries, replacing the list from the field
        // initializer.
        for (int i = 0; i < 16; i++) {
            MapUtil bean = new MapUtil();
            mapList.add(bean);
        }
        for (int i = 0; i < 5; i++) {
            MapUtil bean = new MapUtil();
        }
        // sendOtaUtils must be assigned before connect(), which dereferences it. It is also shared
        // through the application object.
        sendOtaUtils = new OTAUtils(getApplicationContext(), otaCallBack);
        SdkDemoApplication.getApplication().setSendOtaUtils(sendOtaUtils);
        connect(SdkDemoApplication.getApplication().getDevice().getDevice().getAddress());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addUI();
        initPopupWindow();
        setBtnChaneg();
        // Registered last, after the views and popups are built, because callbacks such as
        // onReceiveForRestoreSettings touch view fields.
        IOManger.getInstance().addMapKeyListeners(mapListener);
    }

    public void connect(String address) {
        // TextUtils.isEmpty covers both null and "". Either case shows a toast and skips
        // connecting.
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "address is null", Toast.LENGTH_SHORT).show();
            return;
        }
        sendOtaUtils.connectDevice(address);
    }

    private View joyStickView;
    private FrameLayout.LayoutParams joyStickParams;

    /**
     * These Boolean wrapper fields stay null until this runs. Unboxing any of them earlier would
     * throw.
     */
    private void setBtnChaneg() {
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

    private RockerView rockerView_left;
    private RockerView rockerView_right;
    private Switch Left_XreverseSW;
    private Switch Left_YreverseSW;
    private Switch Right_XreverseSW;
    private Switch Right_YreverseSW;
    private SeekBar leftRockerCenterDeadZoneSeekBa;
    private TextView leftRockerCenterDeadZoneTV;
    private SeekBar leftRockerEdgeDeadZoneSeekBa;
    private TextView leftRockerEdgeDeadZoneTV;
    private SeekBar rightRockerCenterDeadZoneSeekBa;
    private TextView rightRockerCenterDeadZoneTV;
    private SeekBar rightRockerEdgeDeadZoneSeekBa;
    private TextView rightRockerEdgeDeadZoneTV;
    private Button rockerSetBtn;
    /**
     * The view and its layout params are created once and reused. This must run before
     * showJoyStickView or dismissJoyStickView, which dereference joyStickView.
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
        Left_XreverseSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first argument picks the stick (0 here, 1 for the right-stick listeners).
                // Both axes are sent every time, so the untouched axis is re-sent from its switch.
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
                // In this listener the local holds the X switch's state and is passed as the X
                // argument. Sending the other axis's current state keeps it from being reset when
                // only Y is toggled.
                int isY_Reverse = Left_XreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(0, isY_Reverse, 1);
                } else {
                    sendOtaUtils.sendXYReverse(0, isY_Reverse, 0);
                }
            }
        });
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
                // Same pattern as the left Y switch: the local holds the right X switch's state.
                int isY_Reverse = Right_XreverseSW.isChecked() ? 1 : 0;
                if (b) {
                    sendOtaUtils.sendXYReverse(1, isY_Reverse, 1);
                } else {
                    sendOtaUtils.sendXYReverse(1, isY_Reverse, 0);
                }
            }
        });

        leftRockerCenterDeadZoneTV = joyStickView.findViewById(R.id.leftRockerDeadZone_CenterTVID);
        leftRockerEdgeDeadZoneTV = joyStickView.findViewById(R.id.leftRockerDeadZone_edgeTVID);
        rightRockerCenterDeadZoneTV = joyStickView.findViewById(R.id.rightRockerDeadZone_CenterTVID);
        rightRockerEdgeDeadZoneTV = joyStickView.findViewById(R.id.rightRockerDeadZone_edgeTVID);
        rockerSetBtn = joyStickView.findViewById(R.id.rockerSET_BtnID);
        // Built before the click listener below, so popup_RockerSetwindow is non-null when
        // rockerSetBtn is pressed.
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
        leftRockerCenterDeadZoneSeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This also runs for programmatic setProgress calls, because the fromUser flag is
                // ignored.
                leftRockerCenterDeadZoneTV.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The device is sent the values only when the finger lifts. Progress changes
                // during a drag only update the label.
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

        joyStickParams.gravity = Gravity.CENTER;
        // The top margin is that pixel height plus 30 px. At density 2.0 this is 50 + 30 = 80 px.
        joyStickParams.topMargin = (int) (getStatusBarHeight(this) + 30);
        addContentView(joyStickView, joyStickParams);
        // Added to the content but hidden. showJoyStickView makes it visible.
        joyStickView.setVisibility(View.GONE);
    }

    private void toSendRockerDeadZoneData() {
        // The argument order is left centre, right centre, left edge, right edge. It is not
        // grouped by stick. All four values are sent together even when only one bar moved.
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

    private PopupWindow popup_RockerSetwindow;
    private View popup_RockerSetView;
    public void AddPopupRockerSetView() {
        // Uses the system display metrics, not this activity's window.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
         //设置布局文件
        popup_RockerSetView = getLayoutInflater().inflate(R.layout.rocker_macro_popview, null);
        Button btn1 = popup_RockerSetView.findViewById(R.id.rockerSet_btn1ID);
        Button btn2 = popup_RockerSetView.findViewById(R.id.rockerSet_btn2ID);
        Button btn3 = popup_RockerSetView.findViewById(R.id.rockerSet_btn3ID);
        Button btn4 = popup_RockerSetView.findViewById(R.id.rockerSet_btn4ID);
        // The popup is one third of the system display height, minus 30 px. A height of 1080 gives
        // a 330 px wide popup. The height is WRAP_CONTENT.
        int w = height/3 -30;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable, so the popup takes key input and the back key closes it.
        popup_RockerSetwindow = new PopupWindow(popup_RockerSetView, w, h, true);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each of the four buttons stores its index (0 to 3), sends it, then closes the
                // popup.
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
     * Sends the last chosen index, which is 0 until a popup button is pressed.
     */
    private void sendRockerSetData() {
        sendOtaUtils.sendRockerData(rockerSetIndex);
    }

    private View shkeView;
    private FrameLayout.LayoutParams params;
    private SeekBar leftMotor_SeekBa;
    private TextView LEFTMOTO_VALUE;
    private SeekBar rightMotor_SeekBa;
    private TextView RIGHTMOTO_VALUE;

    /**
     * Like the joystick view, the shake view is inflated once. It must be added before
     * showShkeView or dismissShkeView are called.
     */
    private void addShkeView() {
        if (shkeView == null) {
            shkeView = View.inflate(this, R.layout.shakeview, null);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        params.topMargin = (int) (getStatusBarHeight(this) + 30);
        addContentView(shkeView, params);

        LEFTMOTO_VALUE = shkeView.findViewById(R.id.LEFTMOTO_VALUE);
        RIGHTMOTO_VALUE = shkeView.findViewById(R.id.RIGHTMOTO_VALUE);
        leftMotor_SeekBa = (SeekBar) shkeView.findViewById(R.id.leftMotor_SeekBar);
        rightMotor_SeekBa = (SeekBar) shkeView.findViewById(R.id.rightMotor_SeekBar);
        leftMotor_SeekBa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label is the localized prefix followed by the raw progress value.
                LEFTMOTO_VALUE.setText(getResources().getString(R.string.LEFT_MOTO) + String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both motor values are sent together on release, left first, then right.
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

        // Hidden until showShkeView is called.
        shkeView.setVisibility(View.GONE);
    }

    private void showShkeView() {
        shkeView.setVisibility(View.VISIBLE);
    }

    private void dismissShkeView() {
        shkeView.setVisibility(View.GONE);
    }

    private void sendMotorData() {
        sendOtaUtils.sendMotoData(leftMotor_SeekBa.getProgress(), rightMotor_SeekBa.getProgress());
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private double getStatusBarHeight(Context context) {
        // Converts a fixed 25 dp to whole pixels, rounding up. For example, density 2.75 gives
        // 68.75, which becomes 69 px.
        return Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }

    private void toGetRockerData() {
        sendOtaUtils.getRockerData();
        // The three reads go out 0, 100 and 150 ms after this call, in a fixed order: rocker set,
        // then axis reverse, then dead zones.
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

    private String[] createSetType() {
        String type1 = getResources().getString(R.string.KEY_SET);
        String type2 = getResources().getString(R.string.KEY_SETSend);
        return new String[]{type1, type2};
    }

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
     * Routes device replies to this screen's handlers. Callbacks with empty bodies ignore those
     * events.
     */
    private MapKeyListener mapListener = new MapKeyListener() {
        @Override
        public void onReceiveForGetSendCountListener(int i, int i1, int i2) {
            receiveSendData(i, i1, i2);
        }

        @Override
        public void onReceiveForSetSendCountListener(int i, int i1, int i2) {
            // The counts in this reply are not used. The data is re-read through the timer
            // instead.
            startGetDataTimer();
        }

        @Override
        public void onReceiveForGetMappingDataListener(int i, int i1) {
            receiveMapKeyData(i, i1);
        }

        @Override
        public void onReceiveForSetMappingDataListener(int i, int i1) {
            receiveSetMapKeyData(i, i1);
        }

        @Override
        public void onReceiveForGetMacroDataListener(int i, int i1, int i2, int i3, int i4, int i5) {
            receiveMacroData(i, i1, i2, i3, i4, i5);
        }

        @Override
        public void onReceiveForSendMacroDataListener(int i, int i1, int i2, int i3, int i4, int i5) {
        }

        @Override
        public void onReceiveForStartMotoListener(int i, int i1, int i2) {
        }

        @Override
        public void onReceiveForStartOrStopTestModelListener(int i, int i1) {
            receiveStartAndStopTestModel(i, i1);
        }

        @Override
        public void onReceiveForTestModelDataListener(int Key1, int Key2, int Key3, int L_Xvalue, int L_Yvalue, int R_Xvalue, int R_Yvalue, int LTvalue, int RTvalue) {
            receiveTestModelData(Key1, Key2, Key3, L_Xvalue, L_Yvalue, R_Xvalue, R_Yvalue, LTvalue, RTvalue);
        }

        @Override
        public void onReceiveForRestoreSettings() {
            // The action depends on the selected segment. Index 0 re-reads through the data timer,
            // 1 re-reads the rocker settings, and 2 re-reads the motor data. Any other index does
            // nothing. title_scv is dereferenced without a null check.
            int selectedIndex = title_scv.getSelectedIndex();
            if (selectedIndex == 0){
                startGetDataTimer();
            } else if (selectedIndex == 1) {
                // toGetRockerData builds Handlers with the no-argument constructor, which needs a
                // Looper on the calling thread. Running it on the UI thread gives them the main
                // Looper.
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
        public void onReceiveDevicePowerListener(int i, Boolean aBoolean) {

        }

        @Override
        public void onOTASuccessListener(boolean b, Boolean aBoolean) {

        }

        @Override
        public void OTAProgressListener(float i, Boolean aBoolean) {

        }

        @Override
        public void onCRCSuccessListener(boolean b, Boolean aBoolean) {

        }


    };
}
