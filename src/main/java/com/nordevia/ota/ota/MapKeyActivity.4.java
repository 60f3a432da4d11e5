package com.nordevia.ota.ota;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that maps each physical key (Btn_ fields) to a target key (mapBtn_ fields), keeping one
 * MapUtil slot per physical key in mapList.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Slots are fixed per key, from 0 (ZL) to 15 (JIA), so the list must already hold at least 16
     * entries before clickRightMapBtn runs, or get/set throws.
     */
    private List<MapUtil> mapList = new ArrayList<MapUtil>();
    //Button selected
    private Button mapleftselectBtn = null;
    //Button selected change the color
    private Button mapSelectBtn = null;

    /**
     * Keys the user picks first; clickRightMapBtn compares mapleftselectBtn against these by
     * reference.
     */
    private Button Btn_A;
    private Button Btn_B;
    private Button Btn_X;
    private Button Btn_Y;

    private Button BTN_JIA;
    private Button BTN_JIAN;

    private Button Btn_left;
    private Button Btn_right;
    private Button Btn_up;
    private Button Btn_down;

    private Button Btn_L;
    private Button Btn_R;
    private Button Btn_ZL;
    private Button Btn_ZR;

    private Button Btn_Home_L;
    private Button Btn_Home_R;

    /**
     * Targets highlighted by changeRightToSelect, one per id from 9 to 24.
     */
    private Button mapBtn_A;
    private Button mapBtn_B;
    private Button mapBtn_X;
    private Button mapBtn_Y;

    private Button mapBtn_JIA;
    private Button mapBtn_JIAN;

    private Button mapBtn_left;
    private Button mapBtn_right;
    private Button mapBtn_up;
    private Button mapBtn_down;

    private Button mapBtn_L;
    private Button mapBtn_R;
    private Button mapBtn_ZL;
    private Button mapBtn_ZR;

    private Button mapBtn_homeL;
    private Button mapBtn_homeR;

    /**
     * Highlight background for the single selected target; every other target gets
     * btnDEFAULTBGcolor.
     */
    private Drawable btnheightBGcolor;

    private Drawable btnDEFAULTBGcolor;

    /**
     * Moves the highlight to the target for ids 9 to 24; any other id leaves the current highlight
     * as it is. The matching mapBtn_ field must be assigned before this runs.
     */
    private void changeRightToSelect(int SeId) {
        switch (SeId) {
            case 9:
                // Picking the target already highlighted does nothing, so the highlight is never
                // reset by re-selection.
                if (mapSelectBtn != mapBtn_ZL) {
                    // The new highlight goes on first; the guard above makes sure the old button
                    // is a different object, so resetting it cannot undo this.
                    mapBtn_ZL.setBackground(btnheightBGcolor);
                    // Null only before the first selection, when there is nothing to reset.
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
    private void clickRightMapBtn(String address,int id) {
        // Slot order does not follow id order. L uses slot 1 with default id 19, while ZL uses
        // slot 0 with default id 9.
        if (mapleftselectBtn == Btn_L) {
            // Slot 1 is read, changed and written back before sending, so the list already holds
            // the sent values.
            MapUtil mapUtil = mapList.get(1);
            mapUtil.setRealBtn(Btn_L);
            // The default ids here are the same ids changeRightToSelect uses for each key's own
            // target.
            if (id == 0) id = 19;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(1, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // ZL uses slot 0 and default id 9, matching mapBtn_ZL in changeRightToSelect.
        if (mapleftselectBtn == Btn_ZL) {
            MapUtil mapUtil = mapList.get(0);
            if (id == 0) id = 9;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(0, mapUtil);
            sendMapKeyData(mapUtil);
        }
        // R uses slot 8 and default id 20. ZR, just below, uses slot 7 and default id 10.
        if (mapleftselectBtn == Btn_R) {
            MapUtil mapUtil = mapList.get(8);
            if (id == 0) id = 20;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(8, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_ZR) {
            MapUtil mapUtil = mapList.get(7);
            if (id == 0) id = 10;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(7, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // The four direction keys use slots 2 to 5 in the order up, down, left, right, with
        // default ids 11, 13, 14 and 12.
        if (mapleftselectBtn == Btn_up) {
            MapUtil mapUtil = mapList.get(2);
            if (id == 0) id = 11;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(2, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_down) {
            MapUtil mapUtil = mapList.get(3);
            if (id == 0) id = 13;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(3, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_left) {
            MapUtil mapUtil = mapList.get(4);
            if (id == 0) id = 14;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(4, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_right) {
            MapUtil mapUtil = mapList.get(5);
            if (id == 0) id = 12;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(5, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // The face keys use slots 9 to 12 in the order X, A, Y, B, with default ids 17, 15, 18 and
        // 16.
        if (mapleftselectBtn == Btn_Y) {
            MapUtil mapUtil = mapList.get(11);
            if (id == 0) id = 18;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(11, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_X) {
            MapUtil mapUtil = mapList.get(9);
            if (id == 0) id = 17;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(9, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_A) {
            MapUtil mapUtil = mapList.get(10);
            if (id == 0) id = 15;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(10, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_B) {
            MapUtil mapUtil = mapList.get(12);
            if (id == 0) id = 16;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(12, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // Home_L uses slot 6 and Home_R uses slot 13, with default ids 23 and 24.
        if (mapleftselectBtn == Btn_Home_L) {
            MapUtil mapUtil = mapList.get(6);
            if (id == 0) id = 23;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(6, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == Btn_Home_R) {
            MapUtil mapUtil = mapList.get(13);
            if (id == 0) id = 24;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(13, mapUtil);
            sendMapKeyData(mapUtil);
        }

        // JIAN uses slot 14 with default id 21, and JIA uses slot 15 with default id 22.
        if (mapleftselectBtn == BTN_JIAN) {
            MapUtil mapUtil = mapList.get(14);
            if (id == 0) id = 21;
            mapUtil.setFunctionValue(id);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(14, mapUtil);
            sendMapKeyData(mapUtil);
        }

        if (mapleftselectBtn == BTN_JIA) {
            MapUtil mapUtil = mapList.get(15);
            // The default is applied inline without reassigning id, because no check follows this
            // one.
            mapUtil.setFunctionValue(id!=0?id:22);
            mapUtil.setChang(true);
            mapUtil.setMapStr(address);
            mapList.set(15, mapUtil);
            sendMapKeyData(mapUtil);
        }
    }
}
