/*
 * Writes and reads chat timestamps. getChatTime formats milliseconds in the shared pattern,
 * getTime parses that pattern back and picks a short form relative to now, and getNowTime compares
 * the date prefix with today. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.chat.ui.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间工具；消息时间统一为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

    private static final String CHAT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    /**
     * 消息的发送时间
     * @param time 毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getChatTime(long time) {
        return new SimpleDateFormat(CHAT_TIME_FORMAT, Locale.CHINA).format(new Date(time));
    }

    /**
     * 消息列表上显示的时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
     * @param chatTime yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(String chatTime) {
        Date date = parse(chatTime);
        if (date == null) {
            // Input that is null or cannot be parsed is shown as it is, and null becomes an empty
            // string.
            return chatTime == null ? "" : chatTime;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (isSameDay(then, now)) {
            return hourMinute;
        }
        // After this step now holds yesterday, so the year check below compares against
        // yesterday's year.
        now.add(Calendar.DATE, -1);
        if (isSameDay(then, now)) {
            return "昨天 " + hourMinute;
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Example: a message from three days ago in the same year shows month, day and time,
            // but no year.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 语音时长显示，如 65 秒为 1:05
     */
    public static String getVoiceRecorderTime(int seconds) {
        // Example: 600 gives 10:00 and 9 gives 0:09.
        return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 给定的时间(yyyy-MM-dd...)是否是今天
     */
    public static boolean getNowTime(String time) {
        // Only the first ten characters are compared, so any string that starts with today's
        // yyyy-MM-dd counts as today, whatever follows.
        if (time == null || time.length() < 10) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return today.equals(time.substring(0, 10));
    }

    /**
     * Parse errors come back as null rather than as an exception, and getTime relies on that to
     * fall back to the raw text.
     */
    private static Date parse(String chatTime) {
        if (chatTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(CHAT_TIME_FORMAT, Locale.CHINA).parse(chatTime);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // The same year and the same day of the year mean the same calendar day in the default
        // time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
