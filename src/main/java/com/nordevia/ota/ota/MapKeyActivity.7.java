package com.nordevia.ota.ota;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.nordevia.ota.ota.keyMapping.CommonPopupWindow;
import com.nordevia.ota.ota.keyMapping.FruitWithKeyMapping;
import com.nordevia.ota.ota.keyMapping.MacroListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that builds a macro as a list of key entries: a popup offers one button per controller
 * key, the user highlights one, and confirming appends it to macrofruitList.
 */
public class MapKeyActivity extends AppCompatActivity implements View.OnClickListener {

    private MacroListAdapter macroAdapter;
    /**
     * Entries are only ever appended, and each one records its position in this list as its last
     * constructor argument, so the stored index always equals the list index.
     */
    private List<FruitWithKeyMapping> macrofruitList = new ArrayList<>();

    private CommonPopupWindow window;

    //以下为常用Popupwindow使用的组件
    private Button popup_dismissBtn, popup_MySelectBtn, popup_SELECTBtn, popup_ZRBtn, popup_RBtn, popup_STARTBtn;
    private Button popup_XBtn, popup_YBtn, popup_ABtn, popup_BBtn, popup_SUREBtn;
    /**
     * Label of the key currently highlighted in the popup. Null means nothing is selected, and the
     * confirm button refuses to add an entry in that state.
     */
    private String popup_MySelectStr;
    /**
     * Numeric code paired with popup_MySelectStr. The handlers below assign: left stick ← 1, → 2,
     * ↑ 3, ↓ 4; right stick ← 5, → 6, ↑ 7, ↓ 8; ZL 9, ZR 10; pad ▲ 11, ▶ 12, ▼ 13, ◀ 14; A 15, B
     * 16, X 17, Y 18; L 19, R 20; Select 21, + 22; L3 23, R3 24.
     */
    private int popup_FunctionKeysValue;
    //以下为自定义按键Popupwindow使用的组件
    private Button popup_L_UpBtn, popup_L_leftBtn, popup_L_L3Btn, popup_L_RIGHTBtn, popup_L_DOWNBtn,
            popup_R_UpBtn, popup_R_leftBtn, popup_R_R3Btn, popup_R_RIGHTBtn, popup_R_DOWNBtn,
            popup_UPBtn, popup_LEFTBtn, popup_RIGHTBtn, popup_DOWNBtn,
            popup_ZLBtn, popup_LBtn;

    /**
     * Background given to the highlighted key. btnDEFAULTBGcolor is put back on the key that loses
     * the highlight, so at most one key looks selected at a time.
     */
    private Drawable btnheightBGcolor;
    private Drawable btnDEFAULTBGcolor;

    /**
     * Only creates the popup and stores it in window; showing it happens elsewhere.
     */
    private void initPopupWindow(){
        // Both sizes come from the system Resources, so they are the full display in pixels rather
        // than anything specific to this activity.
        final int smallHeight = Resources.getSystem().getDisplayMetrics().heightPixels ;
        final int smallWidth =  Resources.getSystem().getDisplayMetrics().widthPixels ;
        window = new CommonPopupWindow(this, R.layout.popup_macroview, smallHeight, smallWidth) {
            @Override
            protected void initView() {
                // The listeners set in initEvent dereference every popup_ button field, so
                // initMacroView must have assigned all of them before initEvent runs.
                View view = getContentView();

                //使用分离出来的初始化组件方法
                initMacroView(view);
            }

            @Override
            protected void initEvent() {
                popup_dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing here keeps popup_MySelectStr and the highlighted button
                        // unchanged, so the earlier choice is still selected the next time the
                        // popup is opened.
                        window.getPopupWindow().dismiss();
                    }
                });

                //popupWindow 里的button点击事件，获取内容用
                popup_L_UpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the key that is already selected does nothing. Without this
                        // check the same button would first get the highlight and then be reset to
                        // the default background, leaving a selection that no longer shows.
                        if(popup_MySelectBtn != view) {
                            view.setBackground(btnheightBGcolor);
                            // Null on the first pick, and again after a confirmed entry clears the
                            // selection.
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
                        // Compares against the field instead of view; this is equivalent, because
                        // this listener is only attached to popup_SELECTBtn.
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
                        // The label and popup_MySelectBtn are always set together by the key
                        // handlers, so a non-null label means a button is highlighted and can be
                        // reset below.
                        if(popup_MySelectStr != null){
                            // macrofruitList.size() is read before add, so it is the index the new
                            // entry will occupy. For example, with 3 entries already present the
                            // new one gets 3 and ends up at position 3.
                            FruitWithKeyMapping newfruit = new FruitWithKeyMapping(popup_MySelectStr,0,0,popup_FunctionKeysValue, macrofruitList.size());
                            macrofruitList.add(newfruit);

                            // Hands the grown list to the adapter after every addition so the
                            // macro list shows the new entry.
                            macroAdapter.setData(macrofruitList);

                            // Dismissing fires the OnDismissListener set in initWindow, which
                            // restores the activity window's brightness.
                            window.getPopupWindow().dismiss();
                            //同时恢复按钮原来的背景色
                            popup_MySelectStr = null;
                            popup_MySelectBtn.setBackground(btnDEFAULTBGcolor);
                            popup_MySelectBtn = null;
                        }else {
                            // With nothing selected the popup stays open and only this message is
                            // shown.
                            Toast.makeText(MapKeyActivity.this,
                                    getResources().getString(R.string.Please_select_the_key), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            protected void initWindow() {
                // The base window setup runs first, and the dismiss listener is then set on the
                // PopupWindow it provides. A PopupWindow keeps a single dismiss listener, so this
                // one replaces any listener set by super.initWindow().
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs for every way the popup closes (cancel button, confirm, or any
                        // other dismissal), undoing the dimming of the activity behind it.
                        WindowManager.LayoutParams lp = MapKeyActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        MapKeyActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // Changes to the attributes object only take effect once they are passed
                        // back with setAttributes.
                        MapKeyActivity.this.getWindow().setAttributes(lp);
                    }
                });
            }
        };
    }


}
