package com.nordevia.ota.ota;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    private List<MapUtil> mapList = new ArrayList<>();

    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();

    private Button Btn_ZL, Btn_L, BTN_JIAN, BTN_JIA, Btn_ZR, Btn_R, Btn_Home_L, Btn_Home_R, Btn_X, Btn_up, Btn_left, Btn_A,
            Btn_Y, Btn_B, Btn_down, Btn_right;

    private Button popup_dismissBtn,popup_L_UpBtn,popup_L_leftBtn,popup_L_L3Btn,popup_L_RIGHTBtn,popup_L_DOWNBtn,
            popup_R_UpBtn,popup_R_leftBtn,popup_R_R3Btn,popup_R_RIGHTBtn,popup_R_DOWNBtn,
            popup_UPBtn,popup_LEFTBtn,popup_RIGHTBtn,popup_DOWNBtn,
            popup_ZLBtn,popup_LBtn,popup_SELECTBtn,
            popup_ZRBtn,popup_RBtn,popup_STARTBtn,
            popup_XBtn,popup_YBtn,popup_ABtn,popup_BBtn,
            popup_SUREBtn;

    /**
     * Index of the macro button whose entries the send timer uploads.
     */
    private int MbtnIndex;

    /**
     * Step counter for startGetDataTimer, running from 1 to 33. It is read and changed on the
     * Timer thread.
     */
    private int getDataCount;

    private OTAUtils sendOtaUtils;

    private Alert mapAlert;

    private Timer mGetDataTimer = null; //获取按键映射数据的定时器
    private TimerTask mGetDataTimerTask = null;

    private Timer sendMacroTimer = null; //发送宏数据的定时器
    private TimerTask sendMacroTimerTask = null;

    /**
     * Position of the next macro entry to send. It is set to 0 at start and again when the list is
     * finished.
     */
    private int sendMacroDataIndex;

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
        getDataCount = 1;
        mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
        // Separate fallback that closes the progress dialog after 5 s, just after the normal 4.8 s
        // finish, in case the sequence does not reach count 33.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(() -> {
            //执行定时任务
            mapAlert.dissmiss();
        },5, TimeUnit.SECONDS);
        // shutdown() refuses new work, but with the default executor policy the already scheduled
        // dismissal still runs, and then the thread ends.
        service.shutdown();

        // A TimerTask can be scheduled only once and a cancelled Timer takes no new tasks. So both
        // are rebuilt here after stopGetDataTimer has cleared them. Starting again while the old
        // task is still scheduled makes schedule throw IllegalStateException.
        if (mGetDataTimer == null){
            mGetDataTimer = new Timer();
        }
        if (mGetDataTimerTask == null){
            mGetDataTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each 150 ms tick does one step. Counts 1..16 call getSendCountData for
                    // indices 1..16, counts 17..32 request the mapping of physical keys 1..16, and
                    // count 33 finishes. That is 32 requests, so the finishing tick lands at 32 ×
                    // 150 = 4800 ms.
                    if (getDataCount < 17){
                        getSendCountData(getDataCount);
                        getDataCount ++;
                    }else if (getDataCount < 33){
                        // Subtracting 16 maps count 17 to key 1 and count 32 to key 16, the same
                        // 1..16 range that receiveMapKeyData handles.
                        getPhysicalMapKeyData(getDataCount - 16);
                        getDataCount ++;
                    }else {
                        // This runs on the Timer thread, so the dialog is closed through the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mapAlert.dissmiss();
                            }
                        });
                        sendOtaUtils.sendStartOrStopTestModel(1);
                        // Cancelling from inside the running task is allowed: this tick completes
                        // and no further ticks run. The counter is also reset to 1 here.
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
            // Clearing the references lets the next start create a fresh Timer and task.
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

        sendMacroDataIndex = 0;

        if (sendMacroTimer == null){
            sendMacroTimer = new Timer();
        }
        // Same rule as the key mapping timer: a task is scheduled once, so stopSendMacroDataTimer
        // must null both fields before a new run.
        if (sendMacroTimerTask == null){
            sendMacroTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // One macro entry goes out every 200 ms, the first at once. listCount must not
                    // exceed macrofruitList.size(), or get throws on the timer thread. With 5
                    // entries, indices 0..4 are sent at 0, 200, 400, 600 and 800 ms, and the tick
                    // at 1000 ms stops the timer.
                    if (sendMacroDataIndex < listCount){
                        FruitWithKeyMapping fruitWithKeyMapping = macrofruitList.get(sendMacroDataIndex);
                        // startOrStop is always 0 here, and the entry's position in the list is
                        // passed as its index.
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
     * Stores the value the device reports for one physical key. KEY_Val 1..16 goes to a fixed
     * position in mapList, which must already hold at least 16 entries. Any other value changes
     * nothing. It sets button text, so call it on the UI thread.
     */
    public void receiveMapKeyData(int KEY_Val,int MapKeyVal) {
        String showStr = getMapStr(MapKeyVal);

        MapUtil mapUtil = null;
        // Every slot filled from the device gets setChang(false).
        boolean ch = false;

        // List positions: 0 ZL, 1 L, 2 up, 3 down, 4 left, 5 right, 6 Home_L, 7 ZR, 8 R, 9 X, 10
        // B, 11 Y, 12 A, 13 Home_R, 14 select, 15 start. The key numbers do not follow this order,
        // for example key 1 (up) is at 2 and key 15 (ZL) is at 0.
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
}
