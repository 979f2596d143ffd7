package flash.caller.announcer.alert.block;

/**
 * One row of the call-log list: the caller's name, number and tile colour, the call's date (epoch ms as text) and
 * duration (seconds as text), and the caller's country.
 */
public class CallLogItem {
    private final String name;
    private final String phoneNumber;
    private final int color;
    private final String date;
    private final String duration;
    private final String country;

    public CallLogItem(String name, String phoneNumber, int color, String date, String duration, String country) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.color = color;
        this.date = date;
        this.duration = duration;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getCountry() {
        return country;
    }
}
