/*
 * Holds two unrelated parts: one key slot's values, kept in fields behind plain accessors, and
 * static file helpers. The upgrade screen can use the helpers to list firmware files, split
 * strings and copy bundled assets into private storage.
 */
package com.nordevia.ota.ota.util;

import android.content.Context;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * One key-mapping slot of MapKeyActivity (the physical key, what it is mapped to, its send mode
 * and count), plus the file helpers of the upgrade screen.
 */
public class MapUtil {
    private Button realBtn;
    private String realStr;
    private int physicalValue;
    private int functionValue;
    private boolean chang;
    private String mapStr;
    private int sendModel;
    private int sendCount;
    private int clearAll;

    public void setRealBtn(Button realBtn) {
        this.realBtn = realBtn;
    }

    public String getRealStr() {
        return realStr;
    }

    public void setRealStr(String realStr) {
        this.realStr = realStr;
    }

    public int getPhysicalValue() {
        return physicalValue;
    }

    public void setPhysicalValue(int physicalValue) {
        this.physicalValue = physicalValue;
    }

    public int getFunctionValue() {
        return functionValue;
    }

    public void setFunctionValue(int functionValue) {
        this.functionValue = functionValue;
    }

    public void setChang(boolean chang) {
        this.chang = chang;
    }

    public void setMapStr(String mapStr) {
        this.mapStr = mapStr;
    }

    public int getSendModel() {
        return sendModel;
    }

    public void setSendModel(int sendModel) {
        this.sendModel = sendModel;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setClearAll(int clearAll) {
        this.clearAll = clearAll;
    }

    /**
     * Names of the files in dir ending in "." + ext; null when dir holds none or does not exist.
     */
    public static ArrayList<String> getAllFiles(String dir, String ext) {
        // listFiles returns null when dir is missing or is not a directory; that case returns
        // null.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            // Folders are skipped; with ext "bin", "fw.bin" is kept but "fw.bin.bak" and "fwbin"
            // are not.
            if (file.isFile() && file.getName().endsWith("." + ext)) {
                names.add(file.getName());
            }
        }
        // Callers must test for null: a folder with no matching file gives null, not an empty
        // list.
        return names.isEmpty() ? null : names;
    }

    /**
     * Splits text at each occurrence of separator, taken literally.
     */
    public static String[] spliteStr(String text, String separator) {
        // Quoting makes String.split take separator literally. spliteStr("a.b", ".") gives [a, b],
        // while a raw split on "." would match every character and return an empty array. Trailing
        // empty strings are dropped, as String.split always does.
        return text.split(Pattern.quote(separator));
    }

    /**
     * The app's private files folder.
     */
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Copies the asset assetName to destPath, creating its folder.
     */
    public static void copyAssetFile(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        // getParentFile is null for a bare file name, so destPath must contain a folder.
        dest.getParentFile().mkdirs();
        // Both streams are closed even when copying fails, and an existing file at destPath is
        // overwritten.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
