/*
 * Static front for android.util.Log that drops messages below a configurable minimum priority.
 * Every variant calls println with a fixed Log priority: 2 verbose, 3 debug, 4 info, 5 warn and 6
 * error. Each uses either the shared default tag or one supplied by the caller, and the Throwable
 * variants append a newline and the stack trace to the message.
 */
package com.weldavik.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    /**
     * 0, the default, turns all output off. For example, after setMinLevel(4), info, warn and
     * error are written while debug and verbose are dropped.
     */
    private static int minLevel;
    private static String TAG = "LogUtil";

    public LogUtil() {
    }

    private static boolean isLoggable(int level) {
        return minLevel != 0 && level >= minLevel;
    }

    public static void debug(String msg) {
        println(3, TAG, msg);
    }

    public static void debugException(Throwable tr) {
        println(3, TAG, stackTraceToString(tr));
    }

    public static void debugTagged(String tag, String msg) {
        println(3, tag, msg);
    }

    public static void debugTaggedThrowable(String tag, String msg, Throwable tr) {
        println(3, tag, msg + "\n" + stackTraceToString(tr));
    }

    public static void debugThrowable(String msg, Throwable tr) {
        println(3, TAG, msg + "\n" + stackTraceToString(tr));
    }

    public static void error(String msg) {
        println(6, TAG, msg);
    }

    /**
     * Goes through errorThrowable with TAG as the message, so the output is the tag text, a
     * newline and the stack trace, logged under TAG.
     */
    public static void errorException(Throwable tr) {
        errorThrowable(TAG, tr);
    }

    public static void errorTagged(String tag, String msg) {
        println(6, tag, msg);
    }

    public static void errorTaggedThrowable(String tag, String msg, Throwable tr) {
        println(6, tag, msg + "\n" + stackTraceToString(tr));
    }

    public static void errorThrowable(String msg, Throwable tr) {
        println(6, TAG, msg + "\n" + stackTraceToString(tr));
    }

    public static void info(String msg) {
        println(4, TAG, msg);
    }

    public static void infoTagged(String tag, String msg) {
        println(4, tag, msg);
    }

    public static void infoTaggedThrowable(String tag, String msg, Throwable tr) {
        println(4, tag, msg + "\n" + stackTraceToString(tr));
    }

    public static void infoThrowable(String msg, Throwable tr) {
        println(4, TAG, msg + "\n" + stackTraceToString(tr));
    }

    /**
     * The single point where the level check is applied before anything is written to Log.
     */
    private static void println(int level, String tag, String msg) {
        if(isLoggable(level)) {
            Log.println(level, tag, msg);
        }

    }

    public static void setMinLevel(int level) {
        minLevel = level;
    }

    /**
     * Affects only the variants that take no tag argument.
     */
    public static void setTag(String tag) {
        TAG = tag;
    }

    /**
     * A null Throwable gives an empty string, so the message just ends with the added newline.
     */
    private static String stackTraceToString(Throwable tr) {
        if(tr == null) {
            return "";
        } else {
            StringWriter writer = new StringWriter();
            tr.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }
    }

    public static void verbose(String msg) {
        println(2, TAG, msg);
    }

    public static void verboseTagged(String tag, String msg) {
        println(2, tag, msg);
    }

    public static void verboseTaggedThrowable(String tag, String msg, Throwable tr) {
        println(2, tag, msg + "\n" + stackTraceToString(tr));
    }

    public static void verboseThrowable(String msg, Throwable tr) {
        println(2, TAG, msg + "\n" + stackTraceToString(tr));
    }

    public static void warn(String msg) {
        println(5, TAG, msg);
    }

    public static void warnException(Throwable tr) {
        println(5, TAG, stackTraceToString(tr));
    }

    public static void warnTagged(String tag, String msg) {
        println(5, tag, msg);
    }

    public static void warnTaggedThrowable(String tag, String msg, Throwable tr) {
        println(5, tag, msg + "\n" + stackTraceToString(tr));
    }

    public static void warnThrowable(String msg, Throwable tr) {
        println(5, TAG, msg + "\n" + stackTraceToString(tr));
    }
}
