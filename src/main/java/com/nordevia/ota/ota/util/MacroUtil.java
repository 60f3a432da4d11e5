/*
 * Holds macro type, delay, duration and a Timer in private fields.
 */
package com.nordevia.ota.ota.util;

import java.util.Timer;

public class MacroUtil {
    private int type;
    private int delayTime;
    private int durationTime;
    private Timer startTime;
}
