package com.nordevia.ota.ota;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.sdk.OTAUtils;

import java.util.ArrayList;
import java.util.List;

// Key-mapping screen: builds the button and segment views, the more-options popup,
// and the send-count settings.
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    private Button BTN_JIAN;
    private Button BTN_JIA;
    private SegmentControlView title_scv;
    private SegmentControlView scv1;
    private Button S1_Btn;
    private Button S2_Btn;
    private ProgressBar ZRpro;
    private ProgressBar ZLpro;
    private OTAUtils sendOtaUtils;
    private TextView SelectKey_TV;
    private Button mapBtn_L;
    private Button mapBtn_ZL;
    private Button mapBtn_R;
    private Button mapBtn_ZR;
    private Button mapBtn_up ;
    private Button mapBtn_down ;
    private Button mapBtn_X ;
    private Button mapBtn_B ;
    private Button mapBtn_left ;
    private Button mapBtn_right ;
    private Button mapBtn_Y ;
    private Button mapBtn_A ;
    private Button mapBtn_homeL ;
    private Button mapBtn_homeR ;
    private Button mapBtn_JIAN;
    private Button mapBtn_JIA ;
    private Button Btn_SENDAuto;
    private Button Btn_SENDManual;
    private Button Btn_SENDCLOSE;
    private Drawable btnheightBGcolor;
    private Drawable btnDEFAULTBGcolor;
    /**
     * Starts empty here. changeSendCountModel reads indices 0 to 15, so it must be filled before
     * any send-mode change.
     */
    private List<MapUtil> mapList = new ArrayList<MapUtil>();
    /**
     * Physical button currently chosen on the left. null means no selection, and send-mode changes
     * are then ignored. It is only compared by reference.
     */
    private Button mapleftselectBtn = null;
    private View activityPopup;
    private SeekBar sendCountSeekBar;
    private TextView sendCount_VALUE;
    private TextView tipSelectBtnTV;
    private LinearLayout MACRO_BG;
    private LinearLayout RightBG;
    private Button BTN_PHOTO;
    private TextView ZRtv;
    private TextView ZLtv;

    private Button Btn_ZR;

    private Button Btn_ZL;
    private LinearLayout mapBtnbg;
    private Button Btn_R;
    private Button Btn_L;
    private Button Btn_Home_L;
    private Button Btn_Home_R;
    private Button Btn_X;
    private Button Btn_Y;
    private Button Btn_A;
    private Button Btn_B;
    private Button Btn_T;
    private Button Btn_H;
    private Button Btn_up;
    private Button Btn_down;
    private Button Btn_left;
    private Button Btn_right;
    private Button mapback_btn;
    private LinearLayout sendSetBG;

    /**
     * Looks up every view, wires the click listeners and sets up both segment controls. Each id
     * must exist in the layout: a missing one gives null, and the setOnClickListener or
     * setVisibility call that follows throws NullPointerException.
     */
    private void addUI() {
        activityPopup = findViewById(R.id.activity_popup);

        mapback_btn = this.findViewById(R.id.mapback_btn);
        mapback_btn.setOnClickListener(this);

        Resources res = getBaseContext().getResources();
        btnheightBGcolor = res.getDrawable(R.drawable.btnheight);
        btnDEFAULTBGcolor = res.getDrawable(R.drawable.btncolor);
        mapBtnbg = (LinearLayout) findViewById(R.id.mapBtnbg);
        sendSetBG = (LinearLayout) findViewById(R.id.sendSetBG);
        tipSelectBtnTV = (TextView) findViewById(R.id.tipSelectBtnTV);

        RightBG = (LinearLayout) findViewById(R.id.RightBG);
        // Start-up state: the hint is shown, while the right-side and macro panels are hidden.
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

        initRightMacroDataView();

        title_scv = (SegmentControlView) findViewById(R.id.title_scv);
        String[] secTitles = createSecTitle();
        title_scv.setTexts(secTitles);

        scv1 = (SegmentControlView) findViewById(R.id.scv1);
        String[] setTypes = createSetType();
        scv1.setTexts(setTypes);
        // Index 0 shows the key-map panel and index 1 the send-settings panel, so exactly one of
        // the two is visible. Any other index leaves both as they are.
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

        // The click handlers set up here use the two drawables loaded above.
        setSendview();
        //震动初始化
        addShkeView();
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

        // Tabs 0 and 1 send test model 2 at once and 1 after 50 ms. Tab 2 sends only 2. Follow-up
        // reads are posted at further 50 ms steps so the commands go out one at a time in a fixed
        // order.
        title_scv.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newCheckedIndex) {
                switch (newCheckedIndex) {
                    case 0:
                        sendOtaUtils.sendStartOrStopTestModel(2);
                        // new Handler() binds to the looper of this thread, so the delayed
                        // runnables run on the main thread.
                        Handler handler0 = new Handler();
                        Runnable runnable = new Runnable(){
                            @Override
                            public void run() {
                                sendOtaUtils.sendStartOrStopTestModel(1);                            }
                        };
                        handler0.postDelayed(runnable, 50);
                        dismissShkeView();
                        dismissJoyStickView();
                        startGetDataTimer();//开启定时读标准按键中的值
                        break;
                    case 1:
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
                        // Joystick tab order: 2 at once, 1 at 50 ms, XY reverse at 100 ms, dead
                        // zone at 150 ms, rocker data at 200 ms. Changing one delay can reorder
                        // these requests.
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

                        dismissShkeView();
                        showJoyStickView();
                        break;
                    case 2:
                        dismissJoyStickView();
                        showShkeView();
                        // The vibration tab reads motor data first and sends test model 2 after 50
                        // ms. It never sends 1.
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

    public void morePopup(View v) {
        View dView = getLayoutInflater().inflate(R.layout.morepopup_view, null);
        Button morereDefaultBtn = dView.findViewById(R.id.more_redefault_btn);
        Button moreUploadBtn = dView.findViewById(R.id.more_Upload_btn);
        // focusable=true lets the popup take focus, so a touch outside it closes it.
        final PopupWindow morewindow = new PopupWindow(dView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morewindow.showAsDropDown(v);

        // Devices whose name contains "ZD-U" get no upload entry. The popup is already shown at
        // this point, so the button is removed from a visible window.
        if (SdkDemoApplication.getApplication().getDevice().getDevice().getName().contains("ZD-U")) {
            moreUploadBtn.setVisibility(View.GONE);

        }

        morereDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtaUtils.sendRestoreDefaultData();

                morewindow.dismiss();
            }
        });

        moreUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends test model 2 before opening CustomizeActivity. This is the same value
                // every tab sends first.
                sendOtaUtils.sendStartOrStopTestModel(2);
                Intent intent = new Intent(MapKeyActivity.this, CustomizeActivity.class);
                startActivity(intent);
                morewindow.dismiss();
            }
        });


    }



    private void setSendview() {
        Btn_SENDCLOSE = (Button)findViewById(R.id.Btn_SENDCLOSE);
        Btn_SENDManual = (Button)findViewById(R.id.Btn_SENDTURBOManual);
        Btn_SENDAuto = (Button)findViewById(R.id.Btn_SENDTURBOAUTO);
        sendCountSeekBar = (SeekBar) findViewById(R.id.sendCount_SeekBar);
        sendCount_VALUE = (TextView) findViewById(R.id.sendCount_VALUE);


        sendCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Only the label follows the drag. The value is sent once, from
                // onStopTrackingTouch.
                sendCount_VALUE.setText(getResources().getString(R.string.send_speed)+String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a touch drag ends, so a setProgress call from code never sends a
                // count.
                changeSendCount(seekBar.getProgress());

            }
        });



        // The three mode buttons act as a radio group: each one sends its mode, then highlights
        // itself and resets the other two. Mode codes are close 2, manual 0 and auto 3.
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
     * Applies send mode i to the mapList entry of the physical button currently selected on the
     * left, marks that entry changed and sends it. If no button is selected (null), or the
     * selection is none of the sixteen buttons tested below, nothing is changed or sent. The
     * callers pass 2 from the close button, 0 from manual and 3 from auto.
     */
    private void changeSendCountModel(int i) {
        // The selection is matched by reference, not by view id. Button-to-index map: ZL 0, L 1,
        // up 2, down 3, left 4, right 5, Home_L 6, ZR 7, R 8, X 9, B 10, Y 11, A 12, Home_R 13,
        // JIAN 14, JIA 15. These indices must match the order in which mapList is filled, and
        // mapList must hold at least 16 entries or get throws IndexOutOfBoundsException.
        if( mapleftselectBtn == Btn_L ) {
            MapUtil map = mapList.get(1);
            map.setSendModel(i);
            map.setChang(true);
            // set stores back the same object that get returned, so the list keeps one entry per
            // index.
            mapList.set(1, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_ZL ) {
            MapUtil map = mapList.get(0);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(0, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_R ) {
            MapUtil map = mapList.get(8);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(8, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_ZR ) {
            MapUtil map = mapList.get(7);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(7, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_up ) {
            MapUtil map = mapList.get(2);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(2, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_down ) {
            MapUtil map = mapList.get(3);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(3, map);
            sendSendCountData(map);
        }
        if( mapleftselectBtn == Btn_X ) {
            MapUtil map = mapList.get(9);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(9, map);
            sendSendCountData(map);
        }
        if( mapleftselectBtn == Btn_B ) {
            MapUtil map = mapList.get(10);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(10, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_left ) {
            MapUtil map = mapList.get(4);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(4, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_right ) {
            MapUtil map = mapList.get(5);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(5, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Y ) {
            MapUtil map = mapList.get(11);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(11, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_A ) {
            MapUtil map = mapList.get(12);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(12, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Home_L ) {
            MapUtil map = mapList.get(6);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(6, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == Btn_Home_R ) {
            MapUtil map = mapList.get(13);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(13, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == BTN_JIAN ) {
            MapUtil map = mapList.get(14);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(14, map);
            sendSendCountData(map);
        }

        if( mapleftselectBtn == BTN_JIA ) {
            MapUtil map = mapList.get(15);
            map.setSendModel(i);
            map.setChang(true);
            mapList.set(15, map);
            sendSendCountData(map);
        }

    }

}
