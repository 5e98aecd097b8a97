package com.weldavik.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * 86,400 seconds; MILLIS_PER_DAY is 86,400,000.
     */
    public static final int SECONDS_PER_DAY = 60 * 60 * 24;

    public static final long MILLIS_PER_DAY = SECONDS_PER_DAY * 1000L;

    /*** 时间格式 "MMM dd, hh:mm a" */
    private static final String FORMAT_MMM_DD_HH_MM_A = "MMM dd, hh:mm a";

    /** 时间格式 "hh:mm a" */
    private static final String FORMAT_HH_MM_A = "hh:mm a";

    /** 时间格式"MMM dd, yyyy  hh:mm a" */
    private static final String FORMAT_MMM_DD_YYYY_HH_MM_A = "MMM dd, yyyy  hh:mm a";

    /** 时间格式"MMM dd" */
    private static final String FORMAT_MMM_DD = "MMM dd";

    /**时间格式"MMM dd, yyyy" */
    private static final String FORMAT_MMM_DD_YYYY = "MMM dd, yyyy";

    /** 时间格式"yyyy-MM-dd" */
    private static final String FORMAT_ISO_DATE = "yyyy-MM-dd";

    /** 时间格式"MMM dd, yyyy hh:mm aa"  */
    private static final String FORMAT_MMM_DD_YYYY_HH_MM_AA = "MMM dd, yyyy hh:mm aa";

    @SuppressLint("SimpleDateFormat")
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat(FORMAT_HH_MM_A, Locale.ENGLISH);

    /**
     * Local calendar day number: shifts UTC millis by the local offset at that instant, DST
     * included, then divides by one day. In UTC+8, 57,600,000 ms (16:00 UTC on day 0) becomes
     * 86,400,000, so day 1.
     */
    private static long dayIndex(long timeInMillis) {
        return (timeInMillis + TimeZone.getDefault().getOffset(timeInMillis)) / MILLIS_PER_DAY;
    }

    /**
     * 将日期转换为另一个时区
     * @param dateFormat 日期格式
     * @param timeZone 原来的时区
     * @param anotherTimeZone 另一个时区
     */
    public static String formatWithTimeZones(Date date, DateFormat dateFormat,
                                             TimeZone timeZone, TimeZone anotherTimeZone) {
        // Uses raw offsets, so DST is ignored. From UTC to UTC+8 it adds 28,800,000 ms; the
        // shifted Date is then formatted in dateFormat's own time zone.
        Long timeDifferenceInMillis = date.getTime() - timeZone.getRawOffset() + anotherTimeZone.getRawOffset();
        Date dateInAnotherTimeZone = new Date(timeDifferenceInMillis);
        return formatDate(dateInAnotherTimeZone, dateFormat);
    }

    /**
     * Formats the time into hours and minutes.
     */
    public static String formatTime(Date date) {
        return TIME_FORMAT.format(date);
    }

    /**
     * Formats the time into yyyy-MM-dd.
     */
    public static String formatIsoDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_ISO_DATE);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * @param time 要格式化的时间戳（毫秒）
     * @return 如果time为当天日期，例如 7:36 AM；否则 Mar 1, 7:36 AM。
     */
    public static String formatSmartTime(long time) {
        SimpleDateFormat sdf;

        // isToday is also true for future times, so those show only the time, without a date.
        if (isToday(time)) {
            sdf = new SimpleDateFormat(FORMAT_HH_MM_A, new Locale("en"));
        } else {
            sdf = new SimpleDateFormat(FORMAT_MMM_DD_HH_MM_A, new Locale("en"));
        }
        return sdf.format(time);
    }

    /**
     * 根据给予的日期格式格式化时间
     *
     * @param format 给予的日期格式
     * @param timeStamp 给予的时间戳
     */
    public static String formatWithPattern(String format, long timeStamp) {
        Date curDate = new Date(timeStamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(curDate);
    }

    /**
     * 8 小时内返回 X hours ago / X hour ago / X minutes ago / X minute ago / Now，
     * 否则返回 MMM dd 格式的日期。
     *
     * @param timeStamp
     *            时间戳（秒）
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeEn(long timeStamp) {
        SimpleDateFormat formatter = null;
        // Input is in seconds; it becomes millis here, and the difference below is back in
        // seconds.
        timeStamp = timeStamp * 1000;
        long curTime = Calendar.getInstance().getTimeInMillis();

        long dTime = (curTime - new Date(timeStamp).getTime()) / 1000;

        // Covers 0 to 28,800 s, eight hours. 10,800 s gives "3 hours ago", 150 s "2 minutes ago",
        // 90 s "1 minute ago", and 60 s or less " Now". Future and older times fall through to
        // "MMM dd".
        if (dTime >= 0 && dTime <= SECONDS_PER_DAY / 3) {

            if (dTime > 60 * 60 * 2) {
                return (int) (dTime / 3600) + " hours ago";
            } else if (dTime > 60 * 60) {
                return (int) (dTime / 3600) + " hour ago";
            } else if (dTime > 60 * 2) {
                return (int) (dTime / 60) + " minutes ago";
            } else if (dTime > 60) {
                return (int) (dTime / 60) + " minute ago";
            } else {
                return " Now";
            }
        }

        formatter = new SimpleDateFormat("MMM dd", new Locale("en"));

        return formatter.format(new Date(timeStamp));
    }

    /**
     * 根据毫秒时间戳返回离现在多久前的字符串，参见
     * {@link #formatRelativeLocalized(Context, long)}。
     *
     * @param timeStamp 时间戳（毫秒）
     * @param timeOrigin 时区，未使用
     */
    public static String formatRelative(Context context, long timeStamp, TimeZone timeOrigin) {
        Calendar.getInstance().getTimeZone();

        // Milliseconds become seconds, dropping the remainder; timeOrigin has no effect.
        return formatRelativeLocalized(context, timeStamp / 1000);
    }

    /**
     * 根据时间戳，返回离现在多久前的字符串。
     * <p>
     * 中文环境下 24 小时内显示 X小时前/X分钟前/刚刚，否则显示 MM月dd日；
     * 其它语言 24 小时内显示 X hours ago 等，否则显示 MMM d。
     *
     * @param timeStamp 时间戳（秒）。
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeLocalized(Context context, long timeStamp) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        SimpleDateFormat formatter = null;
        // Both cases of "zh" are accepted; every other language gets English.
        if ("zh".equals(lang) || "ZH".equals(lang)) {
            timeStamp = timeStamp * 1000;
            long curTime = Calendar.getInstance().getTimeInMillis();

            long dTime = (curTime - new Date(timeStamp).getTime()) / 1000;

            // Future times and anything older than 86,400 s show as a date.
            if (dTime < 0 || dTime > SECONDS_PER_DAY) {
                formatter = new SimpleDateFormat("MM月dd日");

                return formatter.format(new Date(timeStamp));
            }

            if (dTime > 60 * 60) {
                return (int) (dTime / (60 * 60)) + "小时前";
            }

            if (dTime > 60) {
                return (int) (dTime / 60) + "分钟前";
            }

            return "刚刚";
        } else {
            timeStamp = timeStamp * 1000;
            long curTime = Calendar.getInstance().getTimeInMillis();

            long dTime = (curTime - new Date(timeStamp).getTime()) / 1000;

            if (dTime >= 0 && dTime <= SECONDS_PER_DAY) {

                if (dTime > 60 * 60 * 2) {
                    return (int) (dTime / 3600) + " hours ago";
                } else if (dTime > 60 * 60) {
                    return (int) (dTime / 3600) + " hour ago";
                } else if (dTime > 60 * 2) {
                    return (int) (dTime / 60) + " minutes ago";
                } else if (dTime > 60) {
                    return (int) (dTime / 60) + " minute ago";
                } else {
                    return " just now";
                }
            }

            formatter = new SimpleDateFormat("MMM d", new Locale("en"));

            return formatter.format(new Date(timeStamp));
        }
    }



    /**
     * 根据给定的时间戳获取形如 MMM dd 的时间信息 ，并设定 English 为缺省语言
     * <p>
     * <strong>注意：在获取date时注意时区问题，参考
     * {@link #formatWithTimeZones(Date, DateFormat, TimeZone, TimeZone)}
     *
     * @param timeStamp 时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDay(long timeStamp) {
        // DateFormat.format(Object) treats a Long as epoch millis, so timeStamp here is in
        // milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_MMM_DD, new Locale("en"));
        return formatter.format(timeStamp);
    }



    /**
     * 根据给定的时间戳获取形如 MMM dd, yyyy hh:mm aa 的时间信息，并设定 English 为缺省语言
     * <p>
     * <strong>注意：在获取date时注意时区问题，参考
     * {@link #formatWithTimeZones(Date, DateFormat, TimeZone, TimeZone)}
     *
     * @param timeStamp 时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDayYearTime(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_MMM_DD_YYYY_HH_MM_AA, Locale.ENGLISH);
        return formatter.format(timeStamp);
    }

    /**
     * 根据给定的时间戳获取形如 Today hh:mm a 的时间信息 ，并设定 English 为缺省语言
     * <p>
     * <strong>注意：在获取date时注意时区问题，参考
     * {@link #formatWithTimeZones(Date, DateFormat, TimeZone, TimeZone)}
     *
     * @param timeStamp 时间戳
     */
    public static String formatTodayOrDateTime(long timeStamp) {
        if (isToday(timeStamp)) {
            SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_HH_MM_A, new Locale("en"));
            return "Today " + formatter.format(timeStamp);
        } else {
            SimpleDateFormat fommatter = new SimpleDateFormat(FORMAT_MMM_DD_HH_MM_A, new Locale("en"));
            return fommatter.format(timeStamp);
        }
    }

    /**
     * 根据给定的时间戳获取形如 FORMAT_MMM_DD_YYYY 的时间信息，并设定 English 为缺省语言
     * <p>
     * <strong>注意：在获取date时注意时区问题，参考
     * {@link #formatWithTimeZones(Date, DateFormat, TimeZone, TimeZone)}
     *
     * @param timeStamp 时间戳
     */
    public static String formatMonthDayYear(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_MMM_DD_YYYY, new Locale("en"));
        return formatter.format(timeStamp);
    }

    /**
     * 根据给定的时间戳获取形如 MMM dd, yyyy  hh:mm a 的时间信息。
     *
     * <p>
     * <strong>注意：在获取date时注意时区问题，参考
     * {@link #formatWithTimeZones(Date, DateFormat, TimeZone, TimeZone)}
     *
     * @param timeStamp 时间戳
     */
    public static String formatMonthDayYearTime12(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_MMM_DD_YYYY_HH_MM_A, new Locale("en"));
        return formatter.format(timeStamp);
    }

    /**
     * 24 小时内超过一小时返回 X小时前，超过一分钟返回 X分钟前，否则返回 刚刚；
     * 其它情况返回 yyyy年MM月dd日。
     *
     * @param timeStamp
     *            时间戳（秒）
     * @return X小时前/X分钟前/刚刚/yyyy年MM月dd日
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeZh(long timeStamp) {
        SimpleDateFormat formatter = null;
        timeStamp = timeStamp * 1000;
        long curTime = Calendar.getInstance().getTimeInMillis();

        long dTime = (curTime - new Date(timeStamp).getTime()) / 1000;

        if (dTime < 0 || dTime > SECONDS_PER_DAY) {

            formatter = new SimpleDateFormat("yyyy年MM月dd日");

            return formatter.format(new Date(timeStamp));

        }

        if (dTime > 60 * 60) {
            return (int) (dTime / (60 * 60)) + "小时前";
        }

        if (dTime > 60) {
            return (int) (dTime / 60) + "分钟前";
        }

        return "刚刚";
    }

    public static String formatDate(Date date, DateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * 判断两个时间是否属于同一天。
     *
     * @param timeInMillis1 时间戳（毫秒）
     * @param timeInMillis2 时间戳（毫秒）
     */
    public static boolean isWithinSameDay(long timeInMillis1, long timeInMillis2) {
        long delta = timeInMillis1 - timeInMillis2;
        // The delta check rules out pairs a day or more apart before dayIndex compares local days.
        // For example, 23:00 and 01:00 the next day are 2 hours apart but fall on different day
        // numbers.
        return delta < MILLIS_PER_DAY && delta > -MILLIS_PER_DAY
                && dayIndex(timeInMillis1) == dayIndex(timeInMillis2);
    }

    /**判断时间是否不早于今天 0 点
     *
     * @param time long
     * @return boolean
     */
    public static boolean isToday(long time) {
        // True for any time at or after today's local midnight, future days included.
        Calendar current = Calendar.getInstance();
        //需要判断的时间
        Calendar needCal = Calendar.getInstance();

        needCal.set(Calendar.YEAR, current.get(Calendar.YEAR));
        needCal.set(Calendar.MONTH, current.get(Calendar.MONTH));
        needCal.set(Calendar.DATE, current.get(Calendar.DAY_OF_MONTH));

        //今天的起始时间 00:00
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);

        long timeTime = time;
        Date timeDate = new Date(timeTime);
        //设置当前cal为timeDate的时间
        needCal.setTime(timeDate);

        if (!needCal.before(current)) {
            return true;
        }

        return false;
    }

    /**
     * 解析格式为 hh:mm a（例如 10:25 AM）的时间字符串
     *
     * @param timeString 时间
     */
    public static Date parseTime(String timeString) {
        // Returns null when the text does not parse, so callers must handle null.
        Date time = null;
        try {
            Log.d("parse", timeString);
            time = TIME_FORMAT.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
