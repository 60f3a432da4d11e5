package com.nordevia.ota.ota;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;
import com.nordevia.ota.ota.util.MapUtil;
import com.nordevia.ota.sdk.OTAUtils;
import com.release.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for remapping controller keys. Left buttons pick a source key, right buttons pick the key
 * it maps to, and M/M2 open the macro panel. Every Handler here is created on the UI thread, so
 * its delayed work also runs on the UI thread.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    private Button Btn_Home_L,Btn_Home_R,Btn_ZL,Btn_ZR,Btn_L,Btn_R,Btn_up,Btn_down,Btn_left,Btn_right,Btn_A,Btn_B,Btn_X,Btn_Y;
    private TextView SelectKey_TV,tipSelectBtnTV;
    private Alert mapAlert;
    private Button mapback_btn;
    private OTAUtils sendOtaUtils;
    private Drawable btnDEFAULTBGcolor,btnheightBGcolor;
    private List<MapUtil> mapList = new ArrayList<>();
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();
    private MacroListAdapter macroAdapter;
    private LinearLayout RightBG,MACRO_BG;
    /**
     * Last source key tapped on the left. It is set even for keys that have no mapping entry.
     */
    private Button mapleftselectBtn = null;
    /**
     * Macro slot shown in the macro panel: 0 for M, 1 for M2.
     */
    private int MbtnIndex=0;
    private String selectStr = "";
    private SeekBar sendCountSeekBar;
    /**
     * Highlighted target key on the right. It stays null until the first pick.
     */
    private Button mapSelectBtn = null,Btn_SENDManual,Btn_SENDCLOSE,Btn_SENDAuto;
    private Button mapBtn_L,mapBtn_R,mapBtn_ZL,mapBtn_ZR,mapBtn_up,mapBtn_down,mapBtn_left,mapBtn_right,mapBtn_A,mapBtn_B,mapBtn_X,mapBtn_Y,mapBtn_homeL,mapBtn_homeR,mapBtn_JIA,mapBtn_JIAN;
    @Override
    public void onClick(View v) {
        getString(R.string.KEY_DEFAULT);

        switch (v.getId()){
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
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
                MbtnIndex=0;
                mapAlert.builder(Alert.Type.PROGRESS).setProgressTextGone().show();
                // The progress alert is dismissed after 7 s on a timer, whether or not macro data
                // has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapAlert.dissmiss();
                    }
                }, 7000);
                // Only the macro panel stays visible; the tip and the mapping panel are hidden.
                tipSelectBtnTV.setVisibility(View.GONE);
                RightBG.setVisibility(View.GONE);
                MACRO_BG.setVisibility(View.VISIBLE);

                mapleftselectBtn = (Button) v;
                // Requests the loop data for slot 0 first, then reads the macro 200 ms later. The
                // delayed read uses MbtnIndex as it is when it runs, so a tap on M2 within those
                // 200 ms makes this read use slot 1.
                sendOtaUtils.getMacroLoopData(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMacroData(MbtnIndex,0);
                    }
                },200);
                break;
            case R.id.Btn_M2:
                macrofruitList.clear();
                macroAdapter.setData(macrofruitList);
                // Same sequence as M, but for slot 1.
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
                // The increasing delays (10 to 50 ms) fix the order: leave test mode, stop upload,
                // disconnect, dismiss the alert, then finish. Putting finish earlier would close
                // the screen before the device is released.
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

            // Each target key passes its label and a fixed code; codes 9 to 24 are each used once.
            // Tapping the key that is already selected does nothing. Otherwise the new key is
            // highlighted, the previous one goes back to the default background, and the new one
            // becomes the selection.
            case R.id.mapBtn_JIAN:if (mapSelectBtn!=v){     ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),21);}break;
            case R.id.mapBtn_JIA:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),22);}break;
            case R.id.mapBtn_homeL: if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),23);}break;
            case R.id.mapBtn_homeR:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),24);}break;

            case R.id.mapBtn_L:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),19);}break;
            case R.id.mapBtn_R: if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),20);}break;
            case R.id.mapBtn_ZR:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),10);}break;
            case R.id.mapBtn_ZL:if (mapSelectBtn!=v){  ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),9);}break;

            case R.id.mapBtn_up:if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),11);}break;
            case R.id.mapBtn_down:if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),13);}break;
            case R.id.mapBtn_left:if (mapSelectBtn!=v){ ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),14);}break;
            case R.id.mapBtn_right:if (mapSelectBtn!=v){((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),12);}break;


            case R.id.mapBtn_A:if (mapSelectBtn!=v){    ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),15);}break;
            case R.id.mapBtn_B: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),16);}break;
            case R.id.mapBtn_X: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),17);}break;
            case R.id.mapBtn_Y: if (mapSelectBtn!=v){   ((Button)v).setBackground(btnheightBGcolor);if (mapSelectBtn!=null){mapSelectBtn.setBackground(btnDEFAULTBGcolor);}mapSelectBtn= (Button) v;clickRightMapBtn(((Button)v).getText().toString(),18);}break;



            default:
                break;
        }

    }

    /**
     * Loads the stored mapping of the tapped source key into the right panel: title, selected
     * target key, send mode and send count.
     */
    private void clickLeftMapBtn(View v) {
        MapUtil selectUtil;
        mapleftselectBtn = (Button) v;
        switch (v.getId()){
            // The order of mapList is fixed by this table and must hold at least 16 entries (index
            // 0 to 15). A shorter list throws IndexOutOfBoundsException for the higher keys.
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

        // The key's display text becomes the title prefix, e.g. text "A" gives "A" followed by the
        // KeySettings string.
        selectStr = selectUtil.getRealStr();

        SelectKey_TV.setText(selectStr+getResources().getString(R.string.KeySettings));

        changeRightToSelect(selectUtil.getFunctionValue());

        // Send mode 0 highlights Manual and 3 highlights Auto. Any other value highlights Close.
        // Exactly one of the three send buttons is highlighted after this.
        if (selectUtil.getSendModel()==0){
            // Called from the click handler on the UI thread, so runOnUiThread runs this right
            // away instead of queuing it.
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
        // SeekBar clamps a stored count outside its range to the nearest bound.
        sendCountSeekBar.setProgress(selectUtil.getSendCount());

        // Only the mapping panel stays visible; the tip and the macro panel are hidden.
        tipSelectBtnTV.setVisibility(View.GONE);
        RightBG.setVisibility(View.VISIBLE);
        MACRO_BG.setVisibility(View.GONE);
    }

}
