/*
 * Mutable row model for one macro entry: a name, duration and delay times, a function key value
 * and a line number, plus a running flag and a start time. MacroListAdapter reads it to fill each
 * list row.
 */
package com.nordevia.ota.ota.keyMapping;

public class FruitWithKeyMapping {
    private String macroName;
    private int durationTime;
    private int delayTime;
    private int functionKeyValue;
    private int numberLine;
    /**
     * The running state is kept as an int rather than a boolean. It starts at 0 and changes only
     * through setIsRuning.
     */
    private int isRuning=0;
    /**
     * Stays 0 until setStartTime is called, because the constructor does not set it.
     */
    private long startTime;

    /**
     * Sets the five descriptive fields only, so each new entry begins with isRuning 0 and
     * startTime 0.
     */
    public FruitWithKeyMapping(String macroName, int durationTime, int delayTime, int functionKeyValue, int numberLine) {
        this.macroName = macroName;
        this.durationTime = durationTime;
        this.delayTime = delayTime;
        this.functionKeyValue = functionKeyValue;
        this.numberLine = numberLine;
    }
    public int getIsRuning() {
        return isRuning;
    }

    public void setIsRuning(int isRuning) {
        this.isRuning = isRuning;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getFunctionKeyValue() {
        return functionKeyValue;
    }

    public void setFunctionKeyValue(int functionKeyValue) {
        this.functionKeyValue = functionKeyValue;
    }

    /**
     * This value is shown as the first column of a macro list row.
     */
    public int getNumberLine() {
        return numberLine;
    }

    public void setNumberLine(int numberLine) {
        this.numberLine = numberLine;
    }
}
