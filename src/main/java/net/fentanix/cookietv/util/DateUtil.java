/*
 * Converts 14-digit yyyyMMddHHmmss timestamps and 8-digit yyyyMMdd dates into display strings, and
 * compares them with the device clock. It answers questions such as whether a schedule entry is
 * live, how long is left before an end time, or which day an expiry falls on. Most methods build a
 * fresh SimpleDateFormat in the default time zone; some format or parse in UTC or in the zone from
 * RPClientController. Methods that check the clock call new Date() themselves. The only shared
 * state is the lazily created static instance, and the schedule methods write their results into
 * the Schedule objects passed in.
 */
package net.fentanix.cookietv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.CatchupDays;
import net.fentanix.cookietv.model.vo.Schedule;

/**
 * Has no instance fields, so every method depends only on its arguments, the clock and the static
 * settings it reads.
 */
public class DateUtil
{

    public static DateUtil instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DateUtil getInstnance()
    {
        if (instance == null)
        {
            instance = new DateUtil();

        }

        return instance;
    }
    /*
    * yyyyMMdd (ex:20161018) 를 2016.10.18 으로 변환함.
    * 8자리가 아니면 빈 문자열.
    * */
    public String getDateYYYYMMDD(String date){
        if(date == null)
        {
            return "";
        }
        else if(date.length() != 8){
            return "";
        }else{

            return date.substring(0,4) + "." + date.substring(4,6) + "." + date.substring(6,8);
        }
    }

    public String getDateFormat(String date, String format){
        if(date == null)
        {
            return "";
        }
        else if(date.length() != 8){
            return "";
        }else{

            // Keeps the two-digit year, so "20161018" becomes "16.10.18"; input whose length is
            // not 8 gives an empty string.
            return date.substring(2,4) + "." + date.substring(4,6) + "." + date.substring(6,8);
        }
    }


    public String getHHmm(String date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        // Reads characters 8 to 11 of a timestamp and needs at least 12 characters; "201610180930"
        // gives " 09:30", with a leading space.
        return " " + date.substring(8,10) + ":" + date.substring(10,12);
    }
    /*
    * yyyyMMdd (ex:20161018) 를 16.10.18 으로 변환함.
    * 8자리가 아니면 빈 문자열.
    * */
    public String getChannelHeaderFormat(String date)
    {

        int month = 0;
        int day = 0;

        if(date.length() != 8){
            return "";
        }

        String year = date.substring(2,4);
        String monthStr = date.substring(4,6);
        String dayStr = date.substring(6,8);

        // Parsing drops leading zeros, so "20160305" gives "16.3.5". If the month is not a number
        // the exception skips both assignments and both stay 0, so "2016ab05" gives "16.0.0".
        try {
            month = Integer.parseInt(monthStr);
            day = Integer.parseInt(dayStr);
        } catch (Exception e) {

        }

        return year + "." + month + "." + day;
    }

    public String getVideoPlayTimelong(long playTime)
    {

        long hour = 0;
        long min = 0;
        long sec = 0;
        long millis = 0;

        // Takes milliseconds. Hours come first, then minutes from the remainder within the hour,
        // then seconds from the remainder within the minute. For example, 3,725,000 ms gives 1 h,
        // then 125,000 % 3,600,000 gives 2 min, and 3,725,000 % 60,000 = 5,000 gives 5 s, so the
        // result is "01:02:05". Hours of 100 or more print with all their digits.
        hour = playTime / (60 * 60 * 1000);
        millis = playTime % (60 * 60 * 1000);
        min = millis / (60 * 1000);
        millis = playTime % (60 * 1000);
        sec = millis /  1000;

        String hourStr = (hour < 10) ? ("0" + Long.toString(hour)) : Long.toString(hour);
        String minStr = (min < 10) ? ("0" + Long.toString(min)) : Long.toString(min);
        String secStr = (sec < 10) ? ("0" + Long.toString(sec)) : Long.toString(sec);

        return  hourStr + ":" + minStr + ":" + secStr;
    }


    public String getVideoPlayTime(int playTime)
    {

        int hour = 0;
        int min = 0;
        int sec = 0;
        int millis = 0;

        // Same arithmetic as getVideoPlayTimelong, but in int, so the input is limited to
        // Integer.MAX_VALUE ms, about 596 hours.
        hour = playTime / (60 * 60 * 1000);
        millis = playTime % (60 * 60 * 1000);
        min = millis / (60 * 1000);
        millis = playTime % (60 * 1000);
        sec = millis /  1000;

        String hourStr = (hour < 10) ? ("0" + Integer.toString(hour)) : Integer.toString(hour);
        String minStr = (min < 10) ? ("0" + Integer.toString(min)) : Integer.toString(min);
        String secStr = (sec < 10) ? ("0" + Integer.toString(sec)) : Integer.toString(sec);

        return  hourStr + ":" + minStr + ":" + secStr;
    }
    /*
    * 초 단위 duration 을 min 단위로 표시
    * @param int  ( x min )
    * */
    public String formatDuration(int duration){
        try{

            // Integer division truncates, so 150 s gives "2min" and 59 s gives "0min".
            int durationPerMin = duration / 60;

            return durationPerMin + "min";
        }catch (Exception e){
            return "";
        }

    }

    public String channelScheduleStartDt(String Dt, int duration){

        // Returns the start time plus duration seconds plus one extra second, in the same 14-digit
        // form. For example, "20161018090000" with 3600 gives "20161018100001". An empty start
        // string returns the current local time instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        if (Dt.length() == 0){
            return getCurrentMissTime();
        }

        Date date = null;

        try {
            date = format.parse(Dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long time = date.getTime();
        Date endDate = new Date(time + (duration * 1000 + 1000));

        return format.format(endDate);

    }

    public String getCurrentMissTime()
    {
        // Current local time as a 14-digit timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date missTime = new Date();

        return format.format(missTime);
    }

    public String getMissTime(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        return format.format(date);

    }

    /**
     * Widths by whole minutes. Values of 1 or less and 120 or more fall through to 715. For
     * example 3600 s is 60 min, which gives 490.
     */
    public int getScheduleWidth(int secDuration){

        // Whole minutes, truncated; 119 s counts as 1 minute.
        int minutue = secDuration / 60;
        if(minutue > 1 && minutue < 60){
            return 400;
        }else if(minutue >= 60 && minutue < 90){
            return 490;
        }else if(minutue >= 90 && minutue < 120){
            return 580;
        }else{
            return 715;
        }
    }

    public String svodByDt(String Dt)
    {
        // Needs at least 14 characters: "20161018093000" gives "2016/10/18 - 09:30:00".
        return Dt.substring(0, 4) + "/" + Dt.substring(4, 6) + "/" + Dt.substring(6, 8) + " - " + Dt.substring(8, 10) + ":" + Dt.substring(10, 12) + ":" + Dt.substring(12, 14);
    }


    public String expiredOn(String Dt)
    {
        // Needs at least 14 characters; only month, day, hour and minute appear, so
        // "20161018093000" gives "10/18 09:30".
        String year = Dt.substring(0, 4);
        String month = Dt.substring(4, 6);
        String day = Dt.substring(6, 8);

        String hour = Dt.substring(8, 10);
        String min = Dt.substring(10, 12);
        String sec = Dt.substring(12, 14);

        return month  + "/" + day + " " + hour + ":" + min;
    }


    public String expiredDtyMd(String Dt)
    {
        // Needs at least 14 characters and returns day.month.year, so "20161018093000" gives
        // "18.10.2016".
        String year = Dt.substring(0, 4);
        String month = Dt.substring(4, 6);
        String day = Dt.substring(6, 8);
        String hour = Dt.substring(8, 10);
        String min = Dt.substring(10, 12);
        String sec = Dt.substring(12, 14);


        return day  + "." + month + "." + year ;
    }


    public boolean getAvailableContinue(String startDt)
    {

        // A missing start counts as available. Otherwise the result is true only when the start
        // lies strictly in the future in local time.
        if(startDt == null){
            return true;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today = new Date();
        Date inputDate = null;
        try
        {

            inputDate = format.parse(startDt);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        if(inputDate.after(today)){
            return true;
        }else{
            return false;
        }

    }

    public  String getTimeLeft(String endDt){

        // Returns null for a missing or unparsable end time.
        if(endDt == null){
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today = new Date();
        Date inputDate = null;

        try {
            inputDate = format.parse(endDt);
        } catch (ParseException e) {
            e.printStackTrace();
            return  null;
        }

        long gap = inputDate.getTime() - today.getTime();
        long aday = 24 * 60 * 60 * 1000;

        // Division on long truncates toward zero, so only a gap shorter than a whole day gives
        // days == 0 and reaches the hours branch.
        long days= gap/aday;

        long remainingGap = gap - (aday * days);

        long hours= remainingGap/(60 * 60 * 1000);
        long mins = (remainingGap - (hours * 60 * 60 * 1000)) / (60 * 1000);

        // At least one full day left gives null. Otherwise whole hours are reported: an end 5 h 40
        // min away gives "5 hours left", and an end 30 h away gives null.
        if(days > 0){
            return null;
        }else{
            return hours + " hours left";
        }

    }


    public int getLeftDays(String endDt)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today = new Date();
        Date inputDate = null;

        try {
            inputDate = format.parse(endDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long gap = inputDate.getTime() - today.getTime();
        long aday = 24 * 60 * 60 * 1000;

        // Math.floor rounds negative gaps downward. An end 36 h ahead gives 1, and one 1 h in the
        // past gives -1.
        return (int)Math.floor((double)gap/aday);
    }


    public String getSubsDueDay(String Dt)
    {
        String returnDt = "";

        String[] mon = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

        // With language "en", "20161018" gives "OCT 18th 2016". Day 01 gives "1st", day 02 gives
        // "2nd", and any other day keeps its two digits plus "th". Other languages give
        // year.month.day without leading zeros, so "20160305" gives "2016.3.5". The input needs at
        // least 8 digits, and the month must be 01 to 12 to index mon.
        if(RPClientController.LANGUAGE.equalsIgnoreCase("en"))
        {
            String year = Dt.substring(0, 4);
            String month = Dt.substring(4, 6);
            String day = Dt.substring(6, 8);

            int _month = Integer.parseInt(month);
            int _day = Integer.parseInt(day);

            String ord = "";

            if(_day == 1) {
                ord = "1st";
            } else if(_day == 2) {
                ord = "2nd";
            }  else {
                ord = day + "th";
            }

            returnDt = mon[_month - 1] + " " + ord + " " + year;
        } else {
            String year = Dt.substring(0, 4);
            String month = Dt.substring(4, 6);
            String day = Dt.substring(6, 8);

            int _month = Integer.parseInt(month);
            int _day = Integer.parseInt(day);

            returnDt = year + "." + _month + "." + _day;
        }

        return returnDt;
    }

    public boolean isFourDaysAgo(String startDt)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today = new Date();
        Date inputDate = null;
        double daysLeft;

        try {
            inputDate = format.parse(startDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Days elapsed since startDt, as a fraction. A start in the future gives a negative value,
        // so it also counts as within four days; exactly 4.0 days also gives true.
        daysLeft = (double) (today.getTime() - inputDate.getTime()) / (24 * 60 * 60 * 1000);

        Logger.i("Days : " + daysLeft);

        if(daysLeft <= 4)
        {
            return true;
        }
        return false;
    }


    public String getTodayLast()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date();

        // The last second of today in local time, in the 14-digit form, e.g. "20161018235959".
        return format.format(today) + "235959";
    }

    public boolean isToday(String date){
        SimpleDateFormat formatToday = new SimpleDateFormat("yyyyMMdd");
        String todayDt = formatToday.format(new Date());

        // Only the yyyyMMdd prefix is compared with today's local date, so the input needs at
        // least 8 characters and its time part is ignored.
        String comparedDt = date.substring(0,8);

        if(todayDt.equalsIgnoreCase(comparedDt)){
            return true;
        }else{
            return false;
        }

    }

    public CatchupDays[] getCatchupDate()
    {
        try
        {
            // Offsets in days from today: 15 entries, from 7 days back to 7 days ahead, with today
            // at index 7.
            int[] CATCHUP_DATE =
                    {   -7,
                        -6,
                        -5,
                        -4,
                        -3,
                        -2,
                        -1,
                        0,
                        1,
                        2,
                        3,
                        4,
                        5,
                        6,
                        7};

            CatchupDays[] dateInfo = new CatchupDays[CATCHUP_DATE.length];
            String[] dayOfWeek = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

            SimpleDateFormat sf = new SimpleDateFormat ("dd");
            SimpleDateFormat stf = new SimpleDateFormat ("yyyyMMdd");

            Calendar cal = Calendar.getInstance();

            for (int i = 0; i < CATCHUP_DATE.length; i++)
            {

                // Resets the calendar to now before each add, so each offset counts from today
                // rather than adding to the previous entry.
                cal.setTime(new Date());
                cal.add(Calendar.DATE, CATCHUP_DATE[i]);
                dateInfo[i] = new CatchupDays();
                dateInfo[i].setDay(""+ sf.format(cal.getTime()));
                // The date field is always midnight of that day, e.g. "20161018000000".
                dateInfo[i].setDate(""+ stf.format(cal.getTime()) + "000000");
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the -1 to index
                // the array.
                dateInfo[i].setDayOfWeek("" + dayOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            }
            return dateInfo;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public CatchupDays getTodayCatchupDate()
    {
        try
        {
            // Builds a single entry for today, with the same fields as the index-7 entry of
            // getCatchupDate; any exception gives null.
            CatchupDays dateInfo = new CatchupDays();
            String[] dayOfWeek = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

            SimpleDateFormat sf = new SimpleDateFormat("dd");
            SimpleDateFormat stf = new SimpleDateFormat("yyyyMMdd");

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            System.out.println(sf.format(cal.getTime()) + " " + dayOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            dateInfo.setDay(""+sf.format(cal.getTime()));
            dateInfo.setDate("" + stf.format(cal.getTime()) + "000000");
            dateInfo.setDayOfWeek("" + dayOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            return dateInfo;

        }
        catch (Exception e)
        {
            return null;
        }

    }


    public boolean isLive(String startDt, int duration)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date startDate = null;
        Date today = new Date();
        Date endDate = null;

        try
        {
            startDate = simpleDateFormat.parse(startDt);
            long timeChange = startDate.getTime();
            // Live means strictly after the start and strictly before start plus duration seconds;
            // both boundary instants count as not live.
            endDate = new Date(timeChange + (duration * 1000));

            Logger.i("is Live -> start : " + simpleDateFormat.format(startDate) + " / today : " + simpleDateFormat.format(today) + " / end : " + simpleDateFormat.format(endDate));

            if (today.compareTo(startDate) > 0 && today.compareTo(endDate) < 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAfter(String startDt, int duration)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date startDate = null;
        Date today = new Date();
        try
        {
            startDate = simpleDateFormat.parse(startDt);

            long timeChange = startDate.getTime();
            Date endDate = new Date(timeChange + (duration * 1000));

            Logger.i("is After -> start : " + simpleDateFormat.format(startDate) + " / today : " + simpleDateFormat.format(today) + " / end : " + simpleDateFormat.format(endDate));

            // True while the programme has not yet ended, which includes the time before it
            // starts; the start time itself is not checked.
            if (today.compareTo(endDate) < 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPrev(String startDt, int duration)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date startDate = null;
        Date endDate = null;
        Date today = new Date();

        try
        {
            startDate = simpleDateFormat.parse(startDt);

            long timeChange = startDate.getTime();
            endDate = new Date(timeChange + (duration * 1000));

            Logger.i("is Prev -> start : " + simpleDateFormat.format(startDate) + " / today : " + simpleDateFormat.format(today) + " / end : " + simpleDateFormat.format(endDate) + " today.compareTo(startDate) : " + today.compareTo(startDate));
            // True once the current time is strictly past the start, whatever the duration.
            if (today.compareTo(startDate) > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public List<Schedule> setScheduleLive(List<Schedule> chls)
    {

        if (chls == null)
        {
            return null;
        }

        // Updates each entry in place and returns the same list; a null list returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
        for (Schedule chl : chls)
        {
            Date startDate = null;
            Date endDate = null;
            Date today = new Date();

            try
            {

                startDate = simpleDateFormat.parse(chl.getStartDt());
                long timeChange = startDate.getTime();
                endDate = new Date(timeChange + (chl.getDuration() * 1000));


                String startTimeStr = simpleDateFormat.format(startDate);
                String endTimeStr = simpleDateFormat.format(endDate);

                // Both boundaries count as live here, unlike isLive. Only one flag is set per
                // entry: a future entry gets after = true and its live flag is left untouched.
                if (today.compareTo(startDate) >= 0 && today.compareTo(endDate) <= 0)
                {
                    chl.setLive(true);
                }
                else if (today.compareTo(startDate) < 0)
                {
                    chl.setAfter(true);
                }
                else
                {
                    chl.setLive(false);
                }

                // Writes the slot as "HH:mm ~ HH:mm" in local time; a start at 20:00 with a
                // duration of 5400 gives "20:00 ~ 21:30".
                chl.setApplyDurationTime(dt.format(startDate) + " ~ " + dt.format(endDate));
                chl.setCatchupStart(dt.format(startDate));
            }
            catch (ParseException e)
            {
                // An entry whose start time cannot be parsed is marked not live and gets no
                // display times.
                e.printStackTrace();
                chl.setLive(false);
            }

        }

        return chls;

    }

    /**
     * today > start time && today < end time => live
     */
    public List<Schedule> setScheduleLiveFrom(List<Schedule> chls)
    {

        if (chls == null)
        {
            return null;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat dt = new SimpleDateFormat("HH:mm");

        for (Schedule chl : chls)
        {

            Date startDate = null;
            Date endDate = null;
            Date today = new Date();

            try
            {

                startDate = simpleDateFormat.parse(chl.getStartDt());
                long timeChange = startDate.getTime();
                endDate = new Date(timeChange + (chl.getDuration() * 1000));

                String startTimeStr = simpleDateFormat.format(startDate);
                String endTimeStr = simpleDateFormat.format(endDate);

                // Same as setScheduleLive, except that both boundaries are strict and only the
                // start time is written as the display time.
                if (today.compareTo(startDate) > 0 && today.compareTo(endDate) < 0)
                {
                    chl.setLive(true);
                }
                else if (today.compareTo(startDate) < 0)
                {
                    chl.setAfter(true);
                }
                else
                {
                    chl.setLive(false);
                }

                chl.setApplyDurationTime(dt.format(startDate));

            }
            catch (ParseException e)
            {
                e.printStackTrace();
                chl.setLive(false);
            }

        }

        return chls;

    }

    public Date getCurrentUtc()
    {
        Date date = new Date();

        // Formats now in UTC, then parses that text in the default zone. The resulting Date reads
        // the UTC wall-clock time in local fields, so its instant is shifted by the local offset.
        // In UTC+9 at 18:00 local, the text is 09:00, and that parses as 09:00 local.
        SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = dateFormatUTC.format(date);

        SimpleDateFormat dateUTC = new SimpleDateFormat("yyyyMMddHHmmss");

        Date returnDt = null;
        try
        {
            returnDt = dateUTC.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return returnDt;
    }

    public String currentApiDt()
    {
        Date date = new Date();

        SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Current UTC time as a 14-digit timestamp.
        String time = dateFormatUTC.format(date);

        return time;
    }

    public String convertApiDt(String currentDt)
    {

        String currentDtStr = "";
        try
        {

            // Parses and re-formats with the same pattern. SimpleDateFormat is lenient by default,
            // so out-of-range fields roll over: "20161032000000" becomes "20161101000000". Any
            // failure returns an empty string.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
            Date currentTime = format1.parse(currentDt);
            SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMddHHmmss");

            currentDtStr = format3.format(currentTime);

        }
        catch (Exception e)
        {


        }
        return currentDtStr;
    }

    public String downloadExpireLocalOn(String DlCompleteDt)
    {
        String ExpireDtStr = "";

        if(DlCompleteDt == null) {
            return "";
        }

        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // Both formats use the default zone, so "20161018093000" gives "09:30 18.10.2016". A null
        // input or a parse failure gives an empty string.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd.MM.yyyy");

        try
        {
            ExpireDtStr = format.format(format1.parse(DlCompleteDt));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ExpireDtStr;
    }

    public String downloadExpireOn(String DlCompleteDt)
    {

        String ExpireDtStr = "";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date ExpireDt = null;
        try
        {
            // The stored value is read as UTC and shown in the zone named by RPClientController.
            // "20161018000000" with "Asia/Seoul" gives "09:00 18.10.2016". TimeZone.getTimeZone
            // falls back to GMT for an unknown ID.
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));
            ExpireDt = format1.parse(DlCompleteDt);
            Logger.i("expireON DT : " + ExpireDt.toString());

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        format.setTimeZone(TimeZone.getTimeZone(RPClientController.getInstance().getTimezone()));

        ExpireDtStr = format.format(ExpireDt);

        Logger.i("ConvertDtStr : " + ExpireDtStr + " / " + format.getTimeZone());
        return ExpireDtStr;
    }

    public String getDownloadExpireDate(int day)
    {
        Date currentDate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Adding to DAY_OF_MONTH rolls into later months and years, so 20 days from Oct 18 gives
        // Nov 7. The time of day is kept, and the result is written in UTC.
        cal.add(Calendar.DAY_OF_MONTH, day);

        Date afterDate = cal.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String returnDate = format.format(afterDate);

        return returnDate;
    }


    public String getDownloadDeleteDate(int day)
    {
        Date currentDate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Same computation as getDownloadExpireDate: now plus the given number of calendar days,
        // written in UTC.
        cal.add(Calendar.DAY_OF_MONTH, day);

        Date afterDate = cal.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String returnDate = format.format(afterDate);

        return returnDate;
    }


    public String getUnixTimeToString(long unixTime)
    {
        // The argument is milliseconds since the epoch, and the date is shown in the default zone
        // as dd.MM.yyyy.
        Date date = new Date(unixTime);
        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd.MM.yyyy");
        String strDate	= simpleDate.format(date);
        return strDate;
    }

    public String getUnixTimeToHHMMDD(long unixTime)
    {
        Date date = new Date(unixTime);
        // Milliseconds since the epoch, shown in the default zone with the time first, e.g.
        // "09:30:00 18.10.2016".
        SimpleDateFormat simpleDate =  new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
        String strDate	= simpleDate.format(date);
        return strDate;
    }

    public String getServerTime(long unixTime)
    {
        Date date = new Date(unixTime);
        // yyyyMMdd of the given epoch milliseconds in the default zone.
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyyMMdd");
        String strDate	= simpleDate.format(date);
        return strDate;
    }

    public String getSystemTime()
    {

        Date date = new Date();
        // Today's yyyyMMdd in the default zone.
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyyMMdd");
        String strDate	= simpleDate.format(date);

        return strDate;
    }

    public String getExpireDate(String Dt){

        String ExpireDtStr = "";
        // Turns a 14-digit timestamp into dd.MM.yyyy; a parse failure gives an empty string.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        try
        {
            ExpireDtStr = format.format(format1.parse(Dt));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ExpireDtStr;

    }


    public String getRegisterDate(String Dt){

        String ExpireDtStr = "";
        // Reads an 8-digit date and returns it as dd.MM.yyyy; a parse failure gives an empty
        // string.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

        try{

            ExpireDtStr = format.format(format1.parse(Dt));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ExpireDtStr;

    }

    public String getDownloadExpire(int hours)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");

        String ExpireDt = "";
        try
        {

            // getCurrentUtc gives a Date whose local fields show the UTC wall-clock time, so
            // formatting now plus the given hours in the default zone yields a UTC timestamp. The
            // 60l factors keep the product in long.
            Date ourDate = getCurrentUtc();
            long curTime = ourDate.getTime();
            long expireTime = hours*60l*60l*1000l;

            ExpireDt = format1.format(new Date(curTime + (expireTime)));

            Logger.i("orgDate : " + ourDate + " / " + ExpireDt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ExpireDt;
    }


    public Date getExpireToDate(String dtStr)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date ourDate = null;
        try
        {
            // Returns null when the text cannot be parsed as yyyyMMddHHmmss.
            ourDate = format1.parse(dtStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ourDate;
    }

    public String getDateToString(Date date)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
        String ourDate = null;
        try
        {
            // A null date makes format throw; that is caught and gives null.
            ourDate = format1.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ourDate;
    }


    public String extendDate(String s, String value)
    {

        // The text after the first underscore must be an integer. That number replaces the day of
        // the month; it is not added to it.
        String[] str = value.split("_");

        int addDay = Integer.parseInt(str[1]);

        Date curDate = getExpireToDate(s);

        String extDate = "";

        // Date is lenient, so a day past the month end rolls over. With s "20161118000000" and a
        // suffix of 31, the result is "01.12.2016".
        curDate.setDate(addDay);

        extDate = getDateToString(curDate);

        return extDate;

    }


    public boolean compareToShowTime(String dt)
    {
        // A null or empty date counts as still in the future.
        if (dt == null)
        {
            return true;

        }
        else if (dt.isEmpty() == true)
        {
            return true;
        }

        String todayDt = getSystemTime();

        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date();
        Date setDt = null;

        try
        {
            setDt = format1.parse(dt);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // dt parses to local midnight at the start of that day. As a result, today's own date
        // already gives false and only later dates give true.
        if (today.before(setDt))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public  boolean isBlankDate(String dateStr)
    {
        if (dateStr == null)
        {
            return true;
        }
        else if(dateStr.length() == 0) {
            return true;
        }
        return false;

    }

    public String getAfterMonth(){

        Date afterMonth = new Date();

        long curTime = new Date().getTime();
        // The L suffix keeps the product in long: 2,592,000,000 ms would overflow int, whose
        // maximum is 2,147,483,647.
        long expireTime = (30L*24*60*60*1000);

        afterMonth.setTime(curTime+expireTime);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        String returnDate = format.format(afterMonth);

        return returnDate;
    }


    public boolean isRefreshPreview(String currentDt, String compareDt)
    {

        // Only the yyyyMMdd part matters, so two times on the same day compare equal. The result
        // is true only when currentDt falls on a later day; any exception gives false.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

        try {
            Date serverDt = sf.parse(currentDt);
            Date localDt  = sf.parse(compareDt);
            Logger.i("serverDt : " + serverDt.toString() + " / " + localDt.toString());

            if(serverDt.after(localDt)){
                return true;
            }else{
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public int compareExpireDate(String sourceDate, String expireDate){

        int returnValue = 0;

        // Returns 1 when expireDate is strictly later than sourceDate, and 0 when it is equal or
        // earlier.
        Date sourceDt = getExpireToDate(sourceDate);
        Date expireDt = getExpireToDate(expireDate);

        if(expireDt.after(sourceDt)){//expire date 가 source date 보다 크면
            returnValue = 1;
        }else{
            returnValue = 0;
        }

        return returnValue;

    }

    public int dailyCal(long currentDt, long expireDt) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd hhmmss");


        String todayDt = formatter.format(new Date(currentDt));
        String expireTodayDt = formatter.format(new Date(expireDt));
        String currentTm = formatter.format(new Date());

        // The difference is divided by 86,400 with long division, so it truncates toward zero
        // before becoming a double. A difference of 172,800 gives 2.
        long diff = currentDt - expireDt;
        double diffDay = diff / (60 * 60 * 24);

        Logger.i("------------dailyCal : " + todayDt + ", " + expireTodayDt + " ,  " + currentTm);

        return (int) diffDay;
    }


    public long downloadLincenseTime(String assetId)
    {
        // 60 × 60 × 24 × 30 = 2,592,000, the number of seconds in 30 days; every call returns this
        // value.
        long downloadLicenseKeepMin =  (60*60*24*30); // keep 1month

        return downloadLicenseKeepMin;
    }

}
