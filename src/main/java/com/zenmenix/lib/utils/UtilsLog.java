/*
 * Turns each log call into a LogInfo. add then prints it to logcat when AppHelper.debugFlag is
 * set, keeps it in a buffer of at most 500 entries with the oldest dropped first, and emits it to
 * observeLogs subscribers. saveToFile later drains that buffer and appends each entry's text to a
 * file named by date. Response logging peeks at up to 256 KiB of the body and puts it after a
 * marker, which mapLogInfoByJson uses to pretty-print the JSON part.
 */
package com.zenmenix.lib.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import okhttp3.Response;

/**
 * The app's log. Each entry (LogInfo: tag, type, time, message lines) goes to logcat when the build
 * is a debug one, to the observers of {@link #observeLogs()} (the debug panel), and to a buffer that
 * saveToFile() appends to {@link FileUtils#getRootPath()}/Log/log-yyyyMMdd.txt.
 */
public class UtilsLog {
    private static final String DEFAULT_TAG = "UtilsLog";
    /**
     * When more than 500 entries arrive between saves, the earliest ones are dropped.
     */
    private static final int MAX_BUFFER = 500;
    /**
     * Cap for peeked response bodies: 256 * 1024 = 262144 bytes.
     */
    private static final long MAX_BODY = 256 * 1024;
    private static final List<LogInfo> buffer = new ArrayList<>();
    /**
     * toSerialized lets any thread emit without breaking the observer contract.
     */
    private static final Subject<LogInfo> subject = PublishSubject.<LogInfo>create().toSerialized();

    public static class LogInfo {
        public String tag;
        public String type;
        public long time;
        public List<String> messages = new ArrayList<>();

        public LogInfo(String tag, String type, String... messages) {
            this.tag = tag;
            this.type = type;
            // Stamped when the entry is built, just before add runs.
            this.time = System.currentTimeMillis();
            // Each vararg becomes one message, and a single message may still span several lines,
            // such as a stack trace.
            for (String m : messages) {
                this.messages.add(m);
            }
        }

        private List<String> header() {
            List<String> lines = new ArrayList<>();
            // A new SimpleDateFormat is made per call because that class is not thread-safe and
            // entries are formatted from any thread.
            lines.add("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)));
            lines.add("Tag: " + tag + "  Type: " + type);
            return lines;
        }

        /** Header lines, then the messages as logged. */
        public List<String> mapLogInfo() {
            List<String> lines = header();
            lines.addAll(messages);
            return lines;
        }

        /** Header lines, then the messages with any JSON after "ResponseBody : " indented. */
        public List<String> mapLogInfoByJson() {
            List<String> lines = header();
            for (String m : messages) {
                // Splits at the first marker. The text up to and including the marker is kept, and
                // only the rest goes to formatJson, so "Url : x Code : 200 ResponseBody : {...}"
                // keeps its head and gets an indented object.
                int i = m.indexOf(BODY_MARK);
                lines.add(i < 0 ? m : m.substring(0, i + BODY_MARK.length()) + formatJson(m.substring(i + BODY_MARK.length())));
            }
            return lines;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (String line : mapLogInfo()) {
                // Each line ends with the platform separator, so toString gives whole lines for
                // the log file.
                sb.append(line).append(CommonConstants.LINE_SEPARATOR);
            }
            return sb.toString();
        }
    }

    /**
     * describe writes this text and mapLogInfoByJson searches for it, so both must use the same
     * value.
     */
    private static final String BODY_MARK = "ResponseBody : ";

    /** Every entry logged from now on. */
    public static Observable<LogInfo> observeLogs() {
        // A PublishSubject has no replay: entries logged before a subscription are not delivered
        // to it.
        return subject;
    }

    private static void add(int priority, LogInfo info) {
        // Only logcat output depends on the debug flag; buffering and emission happen in every
        // build.
        if (AppHelper.debugFlag) {
            for (String m : info.messages) {
                // One logcat line per message, prefixed with the type: type "error" with message
                // "x" prints "error x".
                Log.println(priority, info.tag, info.type + " " + m);
            }
        }
        // The buffer is guarded by its own lock, shared with saveToFile, so entries added during a
        // save go into the freshly emptied buffer.
        synchronized (buffer) {
            buffer.add(info);
            while (buffer.size() > MAX_BUFFER) {
                buffer.remove(0);
            }
        }
        // Emitted outside the lock, so a slow subscriber does not block other threads that are
        // adding to the buffer.
        subject.onNext(info);
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    static String formatJson(String json) {
        // Null becomes empty, and the text is trimmed even when it is not JSON.
        String s = json == null ? "" : json.trim();
        try {
            // Only text starting with { or [ is parsed. Invalid JSON throws, the exception is
            // ignored, and the trimmed text is returned. toString(2) indents two spaces per level.
            if (s.startsWith("{")) {
                return new JSONObject(s).toString(2);
            } else if (s.startsWith("[")) {
                return new JSONArray(s).toString(2);
            }
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * The plain loggers below differ only in the logcat priority and the type label they store.
     */
    public static void log(String msg) {
        add(Log.DEBUG, new LogInfo(DEFAULT_TAG, "log", msg));
    }

    public static void print(String msg) {
        add(Log.INFO, new LogInfo(DEFAULT_TAG, "print", msg));
    }

    public static void error(String msg) {
        add(Log.ERROR, new LogInfo(DEFAULT_TAG, "error", msg));
    }

    public static void errorWithTag(String tag, String msg) {
        add(Log.ERROR, new LogInfo(tag, "error", msg));
    }

    /**
     * The whole stack trace becomes a single message of many lines.
     */
    public static void errorWithThrowable(Throwable t) {
        add(Log.ERROR, new LogInfo(DEFAULT_TAG, "error", stackTrace(t)));
    }

    public static void errorWithTagAndThrowable(String tag, Throwable t) {
        add(Log.ERROR, new LogInfo(tag, "error", stackTrace(t)));
    }

    public static void errorWithTagTypeAndThrowable(String tag, String type, Throwable t) {
        add(Log.ERROR, new LogInfo(tag, type, stackTrace(t)));
    }

    /**
     * Logs at WARN priority with the type "warn".
     */
    public static void w(String tag, Throwable t) {
        add(Log.WARN, new LogInfo(tag, "warn", stackTrace(t)));
    }

    public static void json(String json) {
        // Stored already formatted, so both logcat and mapLogInfo show the indented form.
        add(Log.DEBUG, new LogInfo(DEFAULT_TAG, "json", formatJson(json)));
    }

    public static void jsonWithTagAndType(String tag, String type, String json) {
        add(Log.DEBUG, new LogInfo(tag, type, formatJson(json)));
    }

    private static String describe(Response response) {
        String body;
        try {
            // peekBody copies at most MAX_BODY bytes without consuming the response, so a longer
            // body is cut off; a failed read leaves the body empty.
            body = response.peekBody(MAX_BODY).string();
        } catch (Exception e) {
            body = "";
        }
        // The marker comes last, so everything after it is the body that mapLogInfoByJson formats.
        return "Url : " + response.request().url() + " Code : " + response.code() + " " + BODY_MARK + body;
    }

    /** A response, grouped under its URL path; the body is peeked, so the caller can still read it. */
    public static void logResponseWithTag(String tag, Response response) {
        // The URL path is stored as the type, so responses from the same endpoint share a type
        // label.
        add(Log.VERBOSE, new LogInfo(tag, response.request().url().encodedPath(), describe(response)));
    }

    /** A response with the time it took. */
    public static void v(String tag, String url, Response response, long millis) {
        // The time goes before the description: 120 gives "Time : 120ms Url : ...".
        add(Log.VERBOSE, new LogInfo(tag, response.request().url().encodedPath(),
                "Time : " + millis + "ms " + describe(response)));
    }

    /** Appends the buffered entries to today's log file and empties the buffer. */
    public static void saveToFile() {
        List<LogInfo> pending;
        synchronized (buffer) {
            // Copies and clears under the lock, so entries logged during the file write wait for
            // the next save.
            pending = new ArrayList<>(buffer);
            buffer.clear();
        }
        // getRootPath needs the application context, so nothing is written before AppHelper.init.
        if (pending.isEmpty() || AppHelper.getContext() == null) {
            return;
        }
        File dir = new File(FileUtils.getRootPath(), "Log");
        // If the folder cannot be created, the save is skipped.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name uses the date of the save, not of each entry, so entries from before midnight
        // that are saved after it go into the next day's file.
        String name = "log-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
        // Opened in append mode, so several saves on one day extend the same file.
        try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
            for (LogInfo info : pending) {
                writer.write(info.toString());
            }
        } catch (Exception e) {
            // Write errors go straight to logcat rather than through add, so a save never adds
            // entries to the buffer it is draining.
            Log.w(DEFAULT_TAG, e);
        }
    }

}
