/*
 * Formats and parses dates for display and for day comparisons, always in the device's default
 * time zone. Inputs come in three shapes: millisecond timestamps; second timestamps, which
 * longToDate, getMonthSeconds and getDay multiply by 1000; and separate year/month/day ints.
 * getDateAt pads the ints into yyyy-MM-dd text, and the comparison methods parse that text back to
 * local midnight. Day gaps are found by reducing both sides to midnight through a
 * format-then-parse round trip and dividing by 86,400,000 ms. Every method that parses catches
 * Throwable and falls back to 0, false, null, an empty string or today's weekday instead of
 * throwing.
 */
package com.hn.qingnai.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTool {
    /**
     * SimpleDateFormat isn't thread-safe, so getTime keeps one formatter per thread through
     * ThreadLocal; the other methods build a new formatter on each call instead.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater4 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM月dd日 HH:mm");
        }
    };
    /**
     * Used by getTime only for timestamps from a different calendar year, where the year has to be
     * shown.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
    };

    /**
     * @param creatDate 发表时间
     * @return
     */
    public static String getTime(long creatDate) {
        String result = "";
        try {
            // Takes milliseconds. Example: 90 s ago gives 90 / 60 = 1 and "1分钟前"; 7,200 s ago
            // gives 2 and "2小时前". The year test compares calendar years, so a timestamp from just
            // before New Year gets the full dated form even if it is only seconds old.
            Date d = new Date(creatDate);
            // 今天的时间
            Calendar now = Calendar.getInstance();
            // 得到指定日期的时间
            Calendar temp = Calendar.getInstance();
            temp.setTime(d);
            // 比较是否是同一年
            boolean isSameYear = now.get(Calendar.YEAR) == temp.get(Calendar.YEAR);
            if (isSameYear) {
                // 同一年内
                long delta = (now.getTimeInMillis() - temp.getTimeInMillis()) / 1000;
                // delta is in whole seconds, truncated. A same-year timestamp in the future gives
                // delta ≤ 0 and is shown as one second ago.
                if (delta <= 0) {
                    result = "1秒前";
                } else if (delta < 60) {
                    result = delta + "秒前";
                } else {
                    if (delta >= 60 && delta < 3600) {
                        result = delta / 60 + "分钟前";
                    } else {
                        if (delta >= 3600 && delta < 3600 * 24) {
                            result = delta / 60 / 60 + "小时前";
                        } else {
                            // Always true at this point. Same-year dates at least a day old show
                            // month, day and time without the year.
                            if (delta >= 3600 * 24) {
                                result = dateFormater4.get().format(temp.getTime());

                            }
                        }

                    }
                }
            } else {//非同一年
                result = dateFormater3.get().format(temp.getTime());
            }
        } catch (Throwable e) {
        }
        return result;
    }

    // 将long型时间戳转换成常规格式的字符串格式
    public static String transForDate(long lcc_time) {

        // Millisecond timestamp to yyyy-MM-dd; the no-argument overload below gives the same text
        // for now, as getDay3() does.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(lcc_time);

        return sdf.format(date);

    }

    public static String transForDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date();

        return sdf.format(date);

    }

    public static String getDateAt(int year, int month, int day) {
        // Zero-pads month and day below 10, so 3 becomes "03" and 12 stays "12". Nothing is
        // range-checked; month is 1-based because the text is parsed back with the MM field.
        return year + "-" + (month >= 10 ? month : ("0" + month)) + "-" + (day >= 10 ? day : ("0" + day));
    }
    public static String getDateKey(int year, int month, int day) {
        // Same padding without separators, giving an 8-character yyyyMMdd key for four-digit
        // years; getTimeByDay builds the identical string.
        return year + "" + (month >= 10 ? month : ("0" + month)) + "" + (day >= 10 ? day : ("0" + day));
    }
    public static String getDateKey(String s) {
        String time="";
        try {
            // Removes every dash, so a yyyy-MM-dd string becomes the same key form. Input without
            // a dash, or input that fails ValueUtils.isStrNotEmpty, returns the empty string
            // rather than the input.
            if(ValueUtils.isStrNotEmpty(s)&&s.contains("-")){
                time=s.replace("-","");
            }
        }catch (Throwable e){
        }
        return time;
    }
    public static String getDateAt(int year, int month) {
        return year + "-" + (month >= 10 ? month : ("0" + month));
    }

    public static String longToDate(long lo) {

        // Takes seconds, not milliseconds, hence the multiply by 1000; getMonthSeconds and getDay
        // follow the same convention.
        Date date = new Date(lo * 1000);

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return sd.format(date);

    }

    public static String getMonthSeconds(long lo) {

        Date date = new Date(lo * 1000);

        SimpleDateFormat sd = new SimpleDateFormat("MM月dd日 HH:mm");

        return sd.format(date);

    }

    /**
     * 时分
     *
     * @param t
     * @return
     */
    public static String getSeconds(Long t) {
        // t is in milliseconds; a null Long throws NullPointerException on unboxing, as in every
        // Long overload here.
        return new SimpleDateFormat("HH:mm").format(new Date(t));
    }

    /**
     * 年月日时分秒
     *
     * @param t
     * @return
     */
    public static String getYearSeconds(Long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    public static String getYearSeconds3(Long t) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(t));
    }

    /**
     * 时分秒
     *
     * @param t
     * @return
     */
    public static String getHSecondsDa(Long t) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(t));
    }

    public static String getYearSeconds2(Long t) {
        // Shows only the minute and second fields of the local time; the hour is dropped.
        return new SimpleDateFormat("mm:ss").format(new Date(t));
    }

    public static String getDay(Long t) {
        // Seconds-based like longToDate; the other getDay variants take milliseconds.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(t * 1000));
    }

    public static String getDay2(Long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }
    public static String getDay4(Long t) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(t));
    }
    public static String getDay5(Long t) {
        return new SimpleDateFormat("MM.dd").format(new Date(t));
    }
    public static String getDay6(Long t) {
        return new SimpleDateFormat("MM月dd日").format(new Date(t));
    }

    public static String getDay3() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static Date getDay3(Long t) {
        // This overload returns the Date itself rather than formatted text.
        return new Date(t);
    }

    public static String getYearMonth(Long t) {
        return new SimpleDateFormat("yyyy年MM月").format(new Date(t));
    }

    public static String getMonthDay(Long t) {
        return new SimpleDateFormat("MM月dd日").format(new Date(t));
    }

    public static long getToDayTime() {
        long times = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formats now as yyyy-MM-dd and parses it back, so the result is today's local
            // midnight in ms. It stays 0 if parsing fails or the date fails the
            // ValueUtils.isNotEmpty check.
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = sdf.format(curDate);
            Date date = dateToWeek2(str);
            if(ValueUtils.isNotEmpty(date)){
                times = date.getTime();
            }
        }catch (Throwable e){
        }
        return times;
    }

    // str是字符串日期,格式是"yyyy-MM-dd"
    public static Date dateToWeek2(String str) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            // Returns local midnight for the day, or null on any parse failure, including null
            // input.
            date = f.parse(str);
            cal.setTime(date);
        } catch (Throwable e) {
        }
        return date;
    }
    public static Date dateToWeek3(String str) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            // Same as dateToWeek2 but needs the full yyyy-MM-dd HH:mm:ss text; it returns null
            // when the text doesn't match.
            date = f.parse(str);
            cal.setTime(date);
        } catch (Throwable e) {
        }
        return date;
    }

    /**
     * @param str 是字符串日期,格式是"yyyy-MM-dd";
     * @return 返回类型是字符串  比如星期天
     */
    public static String dateToWeek(String str) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal still holds the current time, so today's weekday name is
            // returned instead of an error.
            Date date = f.parse(str);
            cal.setTime(date);
        } catch (Throwable e) {
        }
        //一星期的第一天是从星期天开始的，所以要减1
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays from
        // 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * @param n       推迟天数
     * @param pattern 时间显示格式 例如："yyyy−MM−dd HH:mm" 意思是取某天的个性化日期格式
     * @return
     */
    public static String getTodayAfter(int n, String pattern) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls across month and year ends, and n may be negative for earlier days.
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        calendar.add(Calendar.DAY_OF_MONTH, n);
        Date today = calendar.getTime();
        return new SimpleDateFormat(pattern).format(today);
    }

    public static String getDateStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String getDateStrByDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 根据时间计算n天后的时间
     *
     * @param d
     * @param day
     * @param pattern
     * @return
     */
    public static String getDayAfterNDays(Date d, int day, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar.DATE is the same field as DAY_OF_MONTH, so this matches getTodayAfter but
        // starts from d and keeps its time of day.
        calendar.add(Calendar.DATE, day);
        Date today = calendar.getTime();
        return sdf.format(today);
    }

    /**
     * 判断日期是否在当前时间之后
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isTomorrow(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean flag = false;
        try {
            // Compares the day's local midnight with the current instant, so the result is true
            // only for tomorrow or later. Today gives false because its midnight has already
            // passed; a parse failure also gives false.
            Date t = sdf.parse(getDateAt(year, month, day));
            long date2 = date.getTime();
            long date1 = t.getTime();
            if (date1 > date2)
                flag = true;
        } catch (Throwable e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断日期是否在当前时间之前
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isYesterday(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean flag = false;
        try {
            // Mirror of isTomorrow: true whenever the day's midnight is before now, which includes
            // today itself, except at exactly midnight, and every earlier day.
            Date t = sdf.parse(getDateAt(year, month, day));
            long date2 = date.getTime();
            long date1 = t.getTime();
            if (date1 < date2)
                flag = true;
        } catch (Throwable e) {
            flag = false;
        }
        return flag;
    }

    public static String getTimeByDay(int year, int month, int day) {
        return year + "" + (month >= 10 ? month : ("0" + month)) + "" + (day >= 10 ? day : ("0" + day));
    }

    /**
     * 判断是否是今天
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isToday(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean flag = false;
        try {
            // Both sides are parsed from yyyy-MM-dd text, so each one is local midnight and
            // equality means the same calendar day.
            Date t = sdf.parse(getDateAt(year, month, day));
            Date date = sdf.parse(getDay3());
            long date2 = date.getTime();
            long date1 = t.getTime();
            if (date1 == date2)
                flag = true;
        } catch (Throwable e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取时间戳所在日期与今天相差的天数
     *
     * @param l
     * @return
     */
    public static long getTwoDateIsDay(long l) {
        long timeDifference = 0;
        try {
            long time = System.currentTimeMillis(); // 当前时间时间戳
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The round trip drops the time of day. A timestamp from 23:59 three days ago and one
            // from 00:01 that same day both give 3. Math.abs loses the direction, and a null from
            // dateToWeek2 ends in the catch with 0.
            String time1 = format.format(time);
            String time2 = format.format(l);
            Date a = dateToWeek2(time1);
            Date b = dateToWeek2(time2);
            timeDifference = (Math.abs(b.getTime() - a.getTime()) / (1000 * 3600 * 24)); //换算成天数
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return timeDifference;
    }

    public static long getTwoDateIsDay(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long race = 0;
        try {
            Date t = sdf.parse(getDateAt(year, month, day));
            // Now is reduced to its own midnight before subtracting, so the result counts whole
            // calendar days in either direction. 0 on error can't be told apart from the same day.
            long date2 = sdf.parse(sdf.format(date)).getTime();
            long date1 = t.getTime();
            //换算成天数
            race = (Math.abs((date1 - date2) / (1000 * 3600 * 24)));
        } catch (Throwable e) {
        }
        return race;
    }

    public static long getTomorrowMorningTime() {
        // Adding the day first lets Calendar roll over month and year ends; the time fields are
        // then cleared, which gives tomorrow's local 00:00:00.000 in ms.
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DAY_OF_MONTH, 1); // 得到第二天
        calendar.set(Calendar.HOUR_OF_DAY, 0);        // 设置为0时
        calendar.set(Calendar.MINUTE, 0);             // 设置为0分
        calendar.set(Calendar.SECOND, 0);             // 设置为0秒
        calendar.set(Calendar.MILLISECOND, 0);        // 设置为0毫秒
        return calendar.getTime().getTime();
    }

    public static long getTwoDateIsDay(int year, int month, int day, int year2, int month2, int day2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long race = 0;
        try {
            // Absolute whole-day gap between two year/month/day triples, each parsed to local
            // midnight. Argument order doesn't matter, and 0 comes back on a parse failure.
            Date t = sdf.parse(getDateAt(year, month, day));
            Date t2 = sdf.parse(getDateAt(year2, month2, day2));
            long date2 = t.getTime();
            long date1 = t2.getTime();
            //换算成天数
            race = (Math.abs((date1 - date2) / (1000 * 3600 * 24)));
        } catch (Throwable e) {
        }
        return race;
    }

    public static long getDateTime(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            // Local midnight of the given day in ms, or 0 when parsing fails.
            time = sdf.parse(getDateAt(year, month, day)).getTime();
        } catch (Throwable e) {
        }
        return time;
    }

    public static int getWeekFromCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is 1-based here while Calendar months are 0-based, hence month - 1. Calendar is
        // lenient by default, so day 32 rolls into the next month. The result is 0 for Sunday
        // through 6 for Saturday, the same numbering dateToWeek uses for its index.
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
