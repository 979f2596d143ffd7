/*
 * Counts whole calendar days from the later of a start date and today up to an end date, both
 * given as dd/MM/yyyy, and returns the count as text such as "10 Days". Both ends are reduced to
 * midnight before subtracting, and the result is rounded to whole days.
 */
package flash.caller.announcer.alert.block;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class TestDate {



    public String getCountOfDays(String startDate, String endDate){


        // The format is lenient by default, so "32/01/2030" rolls over to 1 February.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

         Date start = null;

         Date end = null;
         Date today = null;

        try {
            start = sdf.parse(startDate);

            end = sdf.parse(endDate);

            // Formatting and re-parsing the current time drops the time of day, so today compares
            // as a date only.
            today = sdf.parse(sdf.format(new Date()));

        } catch (ParseException ex) {
            // A parse failure is only printed. A null start or today then throws
            // NullPointerException below.
            ex.printStackTrace();
        }



         int diffInDays = 0;

            // count from the later of the start date and today
            int startYear;
            int startMonth;
            int startDay;
            // Example: start "01/01/2030" after today and end "11/01/2030" gives 10 Days. An end
            // before the counting start gives a negative count.
            if (start.after(today)) {

                Calendar startCal = Calendar.getInstance();
                startCal.setTime(start);
                startYear = startCal.get(Calendar.YEAR);
                startMonth = startCal.get(Calendar.MONTH);
                startDay = startCal.get(Calendar.DAY_OF_MONTH);
            }
            else{
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(today);

                startYear = startCal.get(Calendar.YEAR);
                startMonth = startCal.get(Calendar.MONTH);
                startDay = startCal.get(Calendar.DAY_OF_MONTH);
            }

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(end);

                int endYear =endCal.get(Calendar.YEAR);
                int endMonth = endCal.get(Calendar.MONTH);
                int endDay =endCal.get(Calendar.DAY_OF_MONTH);

        Calendar startMidnight = Calendar.getInstance();
        Calendar endMidnight= Calendar.getInstance();

            // clear() zeroes the time fields so that set() yields midnight for both ends.
            startMidnight.clear();
            startMidnight.set(startYear, startMonth, startDay);


            endMidnight.clear();
            endMidnight.set(endYear, endMonth, endDay);

            long differenceMillis=endMidnight.getTimeInMillis()-startMidnight.getTimeInMillis();
            // 1000*60*60*24 is 86,400,000, which still fits in an int before widening to long.
            long milisecondsPerDay = 1000*60*60*24;

                  // Rounded, so a day shortened or lengthened by a daylight-saving change counts whole.
                  diffInDays = Math.round(differenceMillis/(float) milisecondsPerDay);

        return diffInDays+" Days";
    }
    public static void main(String[] args){

    }
}
