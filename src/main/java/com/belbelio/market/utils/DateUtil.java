/*
 * Formats the gap between two yyyy-MM-dd HH:mm:ss timestamps as countdown strings. It also gives
 * the current time in that pattern and checks whether two millisecond times fall on the same
 * calendar day. The three distance methods share one split of the difference into days, hours,
 * minutes and seconds, and differ only in which parts they print. Each method makes its own
 * SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.belbelio.market.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	/**
	 * 时间计算
	 * 
	 * @param str1	yyyy-MM-dd HH:mm:ss	
	 * @param str2	yyyy-MM-dd HH:mm:ss	
	 * @return	返回剩余时间，格式为 00:00:00    时：分：秒，超过一天时前加天数
	 */
	public static String getDistanceTime(String str1, String str2) {
		// Returns an empty string when str1 is not before str2. A parse failure leaves every part
		// at 0 and yields 00:00:00.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			if(time1 >= time2){
				return "";
			}
			long diff = time2 - time1;
			// Each unit subtracts the larger units already taken: 90061000 ms gives 1 day, 1 hour,
			// 1 minute and 1 second.
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Single-digit values get a leading 0, and zero leading units print as 00: the example
		// above becomes 1天01:01:01, and 65 seconds becomes 00:01:05.
		return (day > 0 ? day + "天" +((String.valueOf(hour).length() == 1) ? ("0" + hour) : (hour)) + ":" + 
				((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + ":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec)) :
				(hour > 0 ? ((String.valueOf(hour).length() == 1) ? ("0" + hour) : (hour)) + ":" + 
						((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + ":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec)) : 
								(min > 0 ? "00:" + ((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + ":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec)) : 
									("00:00:" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec))))));
	}
	
	/**
	 * 时间计算
	 * 
	 * @param str1	yyyy-MM-dd HH:mm:ss	
	 * @param str2	yyyy-MM-dd HH:mm:ss	
	 * @return	返回剩余时间，超过一天时只返回天数，否则格式为 时：分：秒
	 */
	public static String getDistanceTime(String str1, String str2, boolean isE) {
		// Same parsing and split as the two-argument version; only the output differs.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			if(time1 >= time2){
				return  "";
			}
			long diff = time2 - time1;
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Any gap of a day or more prints just the day count, so 90061000 ms gives 1天; shorter
		// gaps print HH:mm:ss as before.
		return (day > 0 ? day + "天" : 
			(hour > 0 ? ((String.valueOf(hour).length() == 1) ? ("0" + hour) : (hour)) + ":" + 
				((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + ":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec)) : 
					(min > 0 ? "00:" + ((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + 
							":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec + "")) : ("00:00:" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec + ""))))));
	}
	
	/**
	 * 时间计算
	 * 
	 * @param str1	yyyy-MM-dd HH:mm:ss	
	 * @param str2	yyyy-MM-dd HH:mm:ss	
	 * @return	返回剩余时间，格式为 00:00   分：秒
	 */
	public static String getCartDistanceTime(String str1, String str2) {
		// Uses the same split but prints only minutes and seconds, so hours and days are dropped:
		// 1 hour 5 minutes 3 seconds gives 05:03.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			if(time1 >= time2){
				return "";
			}
			long diff = time2 - time1;
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return (min > 0 ? ((String.valueOf(min).length() == 1) ? ("0" + min) : (min)) + ":" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec))
				: ("00:" + ((String.valueOf(sec).length() == 1) ? ("0" + sec) : (sec))));
	}
	
	/**
	 * 获取应用当前时间
	 */
	public static String getNowTime(){
		// Uses the device clock and the default time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = df.format(new Date());
		return nowTime;
	}
	
	/**
     * 判断两个时间戳，是否为同一天
     * @param timeMillis1
     * @param timeMillis2
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        // Both times are formatted in the default time zone and compared as date strings, so the
        // result depends on that zone; format accepts the Long as milliseconds.
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String time1=sf.format(Long.valueOf(timeMillis1));
        String time2=sf.format(Long.valueOf(timeMillis2));
        
        return time1.equals(time2);
    }
    

}
