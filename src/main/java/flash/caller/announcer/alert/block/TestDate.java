package flash.caller.announcer.alert.block;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class TestDate {



    /**
     * Counts whole days from the later of startDate and today to endDate, both "dd/MM/yyyy".
     * Starting yesterday and ending ten days from today gives "10 Days"; an end before the start
     * gives a negative count.
     */
    public String getCountOfDays(String startDate, String endDate){


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

         Date date1 = null;

         Date date2 = null;
         Date date3 = null;

        try {
            date1 = sdf.parse(startDate);

            date2 = sdf.parse(endDate);

            // Formatting and reparsing today drops the time of day, so today compares as a whole
            // date.
            date3 = sdf.parse(sdf.format(new Date()));

        } catch (ParseException ex) {
            // A parse failure is only printed. A null date1 or date3 then throws
            // NullPointerException below.
            ex.printStackTrace();
        }



         int diffInDays = 0;

            // count from the later of the start date and today
            int startYear;
            int startMonth;
            int startDay;
            if (date1.after(date3)) {

                Calendar startCal = Calendar.getInstance();
                startCal.setTime(date1);
                startYear = startCal.get(Calendar.YEAR);
                startMonth = startCal.get(Calendar.MONTH);
                startDay = startCal.get(Calendar.DAY_OF_MONTH);
            }
            else{
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(date3);

                startYear = startCal.get(Calendar.YEAR);
                startMonth = startCal.get(Calendar.MONTH);
                startDay = startCal.get(Calendar.DAY_OF_MONTH);
            }

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(date2);

                int endYear =endCal.get(Calendar.YEAR);
                int endMonth = endCal.get(Calendar.MONTH);
                int endDay =endCal.get(Calendar.DAY_OF_MONTH);

        Calendar startDate1 = Calendar.getInstance();
        Calendar endDate1= Calendar.getInstance();

            // clear before set zeroes the time fields, so both calendars sit at midnight.
            startDate1.clear();
            startDate1.set(startYear, startMonth, startDay);


            endDate1.clear();
            endDate1.set(endYear, endMonth, endDay);

            long l=endDate1.getTimeInMillis()-startDate1.getTimeInMillis();
            // 1000*60*60*24 is 86,400,000, which fits in an int.
            long milisecondsPerDay = 1000*60*60*24;

                  // Rounded, so a day shortened or lengthened by a daylight-saving change counts whole.
                  diffInDays = Math.round(l/(float) milisecondsPerDay);

        return diffInDays+" Days";
    }
    public static void main(String[] args){

    }
}
