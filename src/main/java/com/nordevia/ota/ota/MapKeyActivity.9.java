package com.nordevia.ota.ota;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.ota.view.RockerView;
import com.release.alert.Alert;

import java.util.ArrayList;
import java.util.List;

public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "MapKeyActivity--";
    /**
     * Latch flags for the test-mode highlight. Each becomes true the first time its key is seen
     * pressed, and nothing shown resets it. A key that was pressed earlier keeps a "select"
     * background instead of going back to "unselect".
     */
    private Boolean btnLTChange;
    private boolean btnRTChange;
    private Boolean btnDOWNChange;

    private TextView ZRtv, ZLtv;
    private Button Btn_up, Btn_R, Btn_left, Btn_right, Btn_down, Btn_ZL, Btn_L, Btn_A, Btn_B, Btn_X, Btn_Y, Btn_ZR, Btn_Home_L, Btn_Home_R;
    private Button BTN_JIAN, BTN_JIA;
    private ProgressBar ZLpro, ZRpro;
    private RockerView rockerView_left, rockerView_right;
    private Alert mapAlert;
    /**
     * Slots are addressed by fixed index from receiveSetMapKeyData, so entries must not be
     * reordered, inserted or removed once filled.
     */
    private List<MapUtil> mapList = new ArrayList<>();
    /**
     * Macro entries build up across receiveMacroData calls. Only appends to this list are shown
     * here, so it keeps growing unless something else clears it.
     */
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();


    /**
     * Applies one mapping reported for a physical key: stores the function value and its label in
     * the key's fixed slot in mapList and shows the label on that key's button. Each code from
     * 0x01 to 0x10 owns one slot, so mapList must already hold at least 16 entries, or get()
     * throws IndexOutOfBoundsException. Codes outside that range are ignored.
     */
    private void receiveSetMapKeyData(int PhysicalKeyValue, int FunctionKeyvalue) {

        String mapstr = getMapStr(FunctionKeyvalue);
        // Every mapping applied here is stored with its change flag cleared.
        Boolean chang = false;
        // The code-to-slot order is not sequential: ZL=0, L=1, up=2, down=3, left=4, right=5,
        // HomeL=6, ZR=7, R=8, X=9, B=10, Y=11, A=12, HomeR=13, minus=14, plus=15. Code 0x05 (A),
        // for example, writes slot 12. Any code that fills mapList must use the same order.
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

    private MacroListAdapter macroAdapter;
    /**
     * Same latch flags for the face and direction buttons, set in setLeftKey1Round.
     */
    private Boolean btnRIGHTChange,
            btnUPChange,
            btnYChange,
            btnXChange,
            btnAChange,
            btnBChange;
    private boolean btnLEFTChange;

    /**
     * Handles one macro entry. A funcVal of zero or less, or exactly 80, marks an empty slot, and
     * that entry is not added.
     */
    private void receiveMacroData(int mode, int listNum, int num, int funcVal, int delay, int repeat) {

        // mode 0 keeps requesting the next entry until an empty slot or 60 entries are reached
        if (mode == 0) {
            // In sequential mode each valid entry asks for the next index (num + 1). The loop ends
            // at the first empty slot or once the list holds 60 entries. Only then is the adapter
            // refreshed and the alert dismissed.
            if (funcVal > 0 && funcVal != 80) {
                String macroStr = getMacroStr(funcVal);
                FruitWithKeyMapping macrofruit = new FruitWithKeyMapping(macroStr, delay, repeat, funcVal, num);

                macrofruitList.add(macrofruit);
                // The size check uses >=, so a list that already holds 60 or more entries from
                // earlier calls also stops the loop after one more entry.
                if (macrofruitList.size() >= 60) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is updated on the UI thread because this handler may be
                            // called from another thread.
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

            // In any other mode only a single entry is expected. The alert is dismissed even when
            // the entry is empty and nothing was added.
            if (funcVal > 0 && funcVal != 80) {
                String macroStr = getMacroStr(funcVal);
                FruitWithKeyMapping macrofruit = new FruitWithKeyMapping(macroStr, delay, repeat, funcVal, num);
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

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLeftKey1Round(Key1);
                setLeftBtnKey2Round(Key2);
                setLeftKey3Round(Key3);
                rockerView_left.setTestX_YValue(L_Xvalue, L_Yvalue);
                rockerView_right.setTestX_YValue(R_Xvalue, R_Yvalue);

                // A trigger value of 0 clears its text instead of showing "0".
                if (LTvalue != 0) {
                    ZLtv.setText(String.valueOf(LTvalue));
                } else {
                    ZLtv.setText("");
                }

                // Three display states: pressed now shows the orange background with white text;
                // released after a press shows the "select" background; never pressed shows the
                // "unselect" background.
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


                // The raw trigger values go straight to the progress bars, so their range must
                // match each bar's max.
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
     * Decodes the first button byte, one bit per key, with 1 meaning pressed. Bit 0 is up, 1
     * right, 2 down, 3 left, 4 A, 5 B, 6 X, 7 Y. For example, key1 = 0x21 lights up and B. Bits
     * above 7 are ignored.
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
        // Every button follows the same three states: pressed now shows "select_or" with white
        // text; released after an earlier press shows "select"; never pressed shows the plain
        // image.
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


}
