package com.nordevia.ota.ota;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nordevia.ota.ota.keyMapping.CommonPopupWindow;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing the key mapping and macro list. Each mapList slot belongs to one key, and
 * changes are sent through sendOtaUtils as soon as they are made.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds 16 entries, indexed by receiveSendData and changeSendCount: 0 ZL, 1 L, 2 up, 3 down, 4
     * left, 5 right, 6 Home_L, 7 ZR, 8 R, 9 X, 10 B, 11 Y, 12 A, 13 Home_R, 14 JIAN, 15 JIA. Any
     * index below 15 fails on a shorter list.
     */
    private List<MapUtil> mapList = new ArrayList<>();

    //macro data list
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();

    //macro add view
    private Button Btn_MACROADD, Btn_MACROCLEAR,Btn_MACRORecord,Btn_MACRORecordStop, Btn_MACROUPLOAD;
    private Switch macroClickSW, macroLoopSW;

    /**
     * The key currently selected on the left side. changeSendCount compares it by reference
     * against the key buttons.
     */
    private Button mapleftselectBtn =null;

    //MACRO function is using
    private boolean isInMacroRecording = false;
    /**
     * Passed as the target of every macro send: loop flags and uploads.
     */
    private int MbtnIndex;
    //MACRO RECYCleriew
    private MacroListAdapter macroAdapter;

    //traversalButton
    private Button Btn_up, Btn_down, Btn_left, Btn_right,Btn_A;
    private Button Btn_B, Btn_X, Btn_Y, Btn_Home_L,Btn_Home_R;
    private Button Btn_L,Btn_R, Btn_ZL, Btn_ZR;
    private Button BTN_JIA, BTN_JIAN;

    //PopupWindow maskView
    private CommonPopupWindow window;
    /**
     * Anchor view the add popup is shown against, at the bottom.
     */
    private View activityPopup;//area
    private Alert mapAlert ;

    private OTAUtils sendOtaUtils;

    /**
     * The slot chosen for each button must match the one receiveSendData fills for that key, or
     * the count is sent with another key's physical value. Buttons are compared by reference. If
     * mapleftselectBtn is null or none of these buttons, nothing is changed or sent.
     */
    private void changeSendCount(int changeCount){
        if(mapleftselectBtn == Btn_L){
            MapUtil sMapUtil = mapList.get(1);
            sMapUtil.setSendCount(changeCount);
            sMapUtil.setChang(true);
            mapList.set(1, sMapUtil);
            // Sent right away for each edit, using the physical value and send model last stored
            // in this slot.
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
        // Picker index to protocol code: 0 gives 0x02, 1 gives 0x00, 2 gives 0x03. Any other index
        // falls back to 0x02, so an out-of-range model is sent as a press rather than rejected.
        if(sendModel == 0){
            mSendModel = 2;
        }else if(sendModel == 1){
            mSendModel = 0;
        }else if(sendModel == 2){
            mSendModel = 3;
        }else{
            mSendModel = 2;
        }


        // physicalValue numbering differs from the slot order. For example, 9 (L) goes to slot 1,
        // 15 (ZL) goes to slot 0 and 14 (Home_R) goes to slot 13. A value outside 1..16 changes
        // nothing. The entry is updated in place and nothing is sent back from here.
        switch(physicalValue){
            case 9 :{
                MapUtil mapUtil = mapList.get(1);
                mapUtil.setRealBtn(Btn_L);
                mapUtil.setRealStr(getString(R.string.KEY_L));
                mapUtil.setPhysicalValue(physicalValue);
                mapUtil.setSendModel(mSendModel);
                mapUtil.setSendCount(sendCount);
                mapUtil.setClearAll(0);
                // Marked unchanged because these values come from the device. changeSendCount sets
                // the flag to true for local edits.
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
     * Passes the entry's physical value, send model and send count, in that order.
     */
    void sendSendCountData(MapUtil mapUtil){
        sendOtaUtils.sendSendCountData(mapUtil.getPhysicalValue(), mapUtil.getSendModel(), mapUtil.getSendCount());
    }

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
        // The labels are filled before the pickers are built from list_S and list_ms.
        getNoLinkData();
        initinitOptionPicker();

        // Runs after macroAdapter is created, since it registers on that adapter.
        clickListener();
        macroClickSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                // Each switch sends both flags together with MbtnIndex, reading the other switch's
                // current state so the device always receives the full pair.
                int loopData = macroLoopSW.isChecked() ? 1 : 0;
                if (b) {sendOtaUtils.sendMacroLoopData(1, loopData, MbtnIndex);
                } else {sendOtaUtils.sendMacroLoopData(0, loopData, MbtnIndex);
               }
            }
        });
        macroLoopSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                // Same pairing as the click switch, with the roles of the two flags swapped.
                int clickData = macroClickSW.isChecked() ? 1 : 0;
                if(b){ sendOtaUtils.sendMacroLoopData(clickData, 1, MbtnIndex);
                }else{ sendOtaUtils.sendMacroLoopData(clickData, 0, MbtnIndex);}
            }
        });
        //记录MACRO
        Btn_MACRORecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a recording clears the old entries so the new recording starts from an
                // empty list.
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
                isInMacroRecording = false;
            }
        });

        //添加MACRO按钮
        Btn_MACROADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding by hand ends any recording in progress.
                isInMacroRecording = false;
                //数据条限制
                if(macrofruitList.size()>= 60){
                    Toast.makeText(MapKeyActivity.this, getResources().getString(R.string.Set_60_macro_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                window.getPopupWindow().setAnimationStyle(R.style.animTranslate);
                window.showAtLocation(activityPopup, Gravity.BOTTOM, 0, 0);
                // Alpha stays 1 so the activity itself is not faded, and FLAG_DIM_BEHIND dims what
                // lies behind the popup.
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
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
            }
        });

        //上传MACRO
        Btn_MACROUPLOAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading ends any recording, so the list is not changed while it is being sent.
                isInMacroRecording = false;
                //1.check add--record really that include data
                int thesize = macrofruitList.size();
                // One entry is sent directly without a progress dialog. Longer lists go through
                // sendMacroDataTimer with the entry count.
                if(thesize == 1){
                    FruitWithKeyMapping fruit = macrofruitList.get(0);
                    sendUploadMacroData(1, MbtnIndex, fruit, 0);
                }else if(thesize >1){
                    mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                    sendMacroDataTimer(thesize);
                }else{
                    // An empty list still sends one message, with 0 as the first argument and a
                    // blank placeholder entry. The progress dialog closes after 400 ms on its own.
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

    private void clickListener(){
        macroAdapter.setOnItemClickListener(new MacroListAdapter.OnItemClickListener() {
            @Override
            public void onItemDurationTimeClick(int position) {
                // The picker is built in initinitOptionPicker. The null check covers a click
                // before that has run.
                if (timeOptionPicker != null) {
                    myselect_position = position;
                    timeOptionPicker.show();
                }
            }
            @Override
            public void onItemdelayTimeClick(int position) {
                if (delaytimeOptionPicker != null) {
                    myselect_position = position;
                    delaytimeOptionPicker.show();
                }
            }
        });
    }
    //Initialize the three-level linkage data source
    private ArrayList<String> list_S = new ArrayList<>();
    private ArrayList<String> list_ms = new ArrayList<>();
    private OptionsPickerView<String> timeOptionPicker;
    private OptionsPickerView<String> delaytimeOptionPicker;
    /**
     * Row of macrofruitList that the open time picker will edit.
     */
    private int myselect_position;
    private void initinitOptionPicker() {
        //picker of time
        timeOptionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Seconds column times 1000 plus the millisecond column index times 10. For
                // example, 2s with index 35 gives 2000 + 350 = 2350 ms. The range is 0 to 5990 ms.
                int all_milliseconds = options1*1000 + option2*10;
                // myselect_position is set by clickListener just before the picker is shown. The
                // entry is changed in place and setData redraws the list.
                FruitWithKeyMapping fruitData = macrofruitList.get(myselect_position);
                fruitData.setDurationTime(all_milliseconds);
                macroAdapter.setData(macrofruitList);
            }
        }).setSubmitText(getResources().getString(R.string.SURE_SPACE)).build();
        /*one, two, three*/
        timeOptionPicker.setNPicker(list_S, list_ms, null);
        timeOptionPicker.setSelectOptions(0, 0, 0);
        //picker of delay time
        delaytimeOptionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same conversion as the duration picker: 1s with index 5 gives 1050 ms.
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
     * Six second labels (0s..5s) and 100 millisecond labels (0ms..990ms in steps of 10). The
     * picker index maps back to milliseconds by times 1000 and times 10. Each call appends, so a
     * second call would duplicate the labels.
     */
    private void getNoLinkData() {
        for (int i = 0; i <= 5; i++) {/*seconds*/
            list_S.add(String.valueOf(i)+"s");
        }
        for (int i = 0; i <= 99; i++) {/*milliseconds*/
            list_ms.add(String.valueOf(i*10)+"ms");
        }
    }
}
