package com.dravaria.restmycar.util;

/**
 * Stopwatch for timing a labelled operation; the elapsed time goes to the debug log.
 */
public class Watch {
    private final String label;
    private final long startTime;

    private Watch(String label) {
        this.label = label;
        this.startTime = System.currentTimeMillis();
    }

    public static Watch start(String label) {
        return new Watch(label);
    }

    public void stopAndLog() {
        MyLog.d(label + ": " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
