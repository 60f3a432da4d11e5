/*
 * Base for the app's popups. The constructor inflates the layout, wraps it in a focusable
 * PopupWindow and then runs initView, initEvent and initWindow in that order, so views exist
 * before listeners are attached.
 */
package com.nordevia.ota.ota.keyMapping;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable popup over an inflated layout. Subclasses find their views in initView, wire them
 * in initEvent and may add to the window set up in initWindow.
 */
public abstract class CommonPopupWindow {
    private final View contentView;
    private final PopupWindow popupWindow;

    /**
     * Takes height before width, while PopupWindow takes width before height; callers must keep
     * this order.
     */
    public CommonPopupWindow(Context context, int layoutRes, int height, int width) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // The last argument makes the window focusable, so it receives key input and the back key
        // dismisses it.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // The hooks run inside the superclass constructor, before subclass field initializers and
        // constructor bodies, so subclass fields are still unset there.
        initView();
        initEvent();
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    /**
     * Lets a touch outside the popup close it.
     */
    protected void initWindow() {
        // Colour 0 is fully transparent, so this background adds nothing visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
