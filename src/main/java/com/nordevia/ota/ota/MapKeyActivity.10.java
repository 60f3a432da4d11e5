package com.nordevia.ota.ota;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.sdk.OTAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that highlights controller buttons from bit-packed state values and records held
 * buttons and stick directions into a macro list.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Each *Change flag turns true the first time its button is seen pressed and is never reset
     * here, so a released button can show "pressed before" instead of its plain look.
     */
    private boolean btnR3Change;
    private Boolean btnS1Change,btnS2Change,btnL1Change;
    private Boolean btnR1Change,btnPhotoChange,btnL3Change;
    private boolean btnjiaChange,btnjianChange,btnHChange;
    private Button  Btn_L,Btn_R,S1_Btn,Btn_H,BTN_PHOTO,S2_Btn,BTN_JIAN,BTN_JIA, Btn_Home_L, Btn_Home_R;

    private MacroListAdapter macroAdapter;
    /**
     * Macro entries in recording order. New entries are only appended, and each one gets the list
     * size as its position.
     */
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();
    private OTAUtils sendOtaUtils;



    /**
     * Bits 0 to 5 of manager_value drive six buttons; higher bits are ignored. A set bit shows the
     * orange pressed look with white text. A clear bit shows the "pressed before" look if the
     * button's flag is set, otherwise the plain look. Example: 0x21 lights Btn_L (bit 0) and
     * Btn_Home_R (bit 5).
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
     * Only bits 0 to 3 are read: bit 0 H, bit 1 S1, bit 2 S2, bit 3 photo. The three looks per
     * button follow the same rules as setLeftBtnKey2Round.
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
     * All eight bits are read, and every key gets either a press or a release call on each report.
     * A held key therefore refreshes its entry's duration on every report. Recording codes: R3 18,
     * L3 17, RT 16, LT 15, LB 11, SELECT 13, START 14, RB 12.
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
        // One timestamp is shared by every key in this report. When several bits rise together,
        // the call order below decides the order their entries are appended.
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
     * Bit to code: 0 H 19, 1 S1 20, 2 S2 21, 3 photo 22, 4 back 23, bit 5 gives 24, bit 6 gives 9,
     * bit 7 gives 10.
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
     * Axis values below 100 or above 160 count as a press; 100 to 160 inclusive is a dead zone
     * that releases both directions on that axis. Example: leftX 90, LeftY 130 presses code 1 and
     * releases codes 2, 3 and 4. Left stick uses codes 1 to 4.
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
     * Same thresholds as the left stick, using codes 5 to 8. Literals 05 to 07 are octal but equal
     * their decimal values; Java does not accept 08 as a literal.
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
     * The list is scanned from the newest entry back, and the first entry with this key decides
     * what happens. If that entry is still running, only its duration is refreshed. If not, the
     * entry currently last in the list gets its delay set, and a new running entry for this key is
     * appended.
     */
    private void setRecordMacroDataClick(int key, long at) {
        if (macrofruitList.size() > 0){
            for (int i = macrofruitList.size()-1 ; i >= 0 ; i--){
                FruitWithKeyMapping fwk = macrofruitList.get(i);
                if (fwk.getFunctionKeyValue() == key ){
                    if (fwk.getIsRuning() == 1){
                        fwk.setIsRuning(1);
                        // The cast applies to the millisecond difference before the division, so
                        // the value is truncated to a multiple of 10. Example: 1457 ms becomes
                        // 1450.
                        fwk.setDurationTime((int) (at - fwk.getStartTime()) / 10 * 10);
                    }else {
                        FruitWithKeyMapping lastfwk = macrofruitList.get(macrofruitList.size() - 1);
                        // The delay is measured from the last entry's start, not from its release,
                        // and rounded down to 10 ms. Example: start 1000, now 1457 gives 450.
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
            // An empty list has no previous entry to give a delay to, so the first entry starts
            // with none set.
            FruitWithKeyMapping newfwk = new FruitWithKeyMapping(getMacroStr(key), 0, 0, key, macrofruitList.size());
            newfwk.setStartTime(at);
            newfwk.setIsRuning(1);
            macrofruitList.add(newfwk);
            macroAdapter.setData(macrofruitList);
        }
    }
    /**
     * Only the newest entry for this key is checked. The release is recorded once, when the entry
     * is still running. A key with no entry, or one already stopped, leaves the list untouched.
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
     * Codes 9 to 24 match the recording codes used above. Any other code, including the stick
     * codes 1 to 8, returns the KEY_DEFAULT string.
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
    
}
