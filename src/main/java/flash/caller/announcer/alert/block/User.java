/*
 * Holds one listed phone entry: name, number, color, timestamp, block type, an optional reason and
 * a flag marking that an ad follows it. compareTo orders entries newest first, so sorting a list
 * puts the latest timestamps at the top.
 */
package flash.caller.announcer.alert.block;

public class User implements Comparable<User> {

    private String name;
    private String phone_number;
    private int color;
    private long timestamp;
    private int block_type;
    private String reason;
    private boolean nextIsAd;



    /**
     * Entries built with this constructor keep a null reason until setReason is called.
     */
    public User(String name, String phone_number, int color, long timestamp, int block_type) {
        this.name = name;
        this.phone_number = phone_number;
        this.color = color;
        this.timestamp = timestamp;
        this.block_type = block_type;
        this.reason = this.reason;
    }

    public User(String name, String phone_number, int color, long timestamp, int block_type, String reason) {
        this.name = name;
        this.phone_number = phone_number;
        this.color = color;
        this.timestamp = timestamp;
        this.block_type = block_type;
        this.reason = reason;
    }

    public int getBlockType() {
        return block_type;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getReason() {
        return reason;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Defaults to false and changes only through setNextIsAd.
     */
    public boolean isNextIsAd() {
        return nextIsAd;
    }

    public void setNextIsAd(boolean nextIsAd) {
        this.nextIsAd = nextIsAd;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Leaves out block type, reason and the ad flag.
     */
    @Override
    public String toString() {
        return "User{" +
                "name='" + name + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", color=" + color +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Compares the other entry's timestamp against this one, which reverses the natural order.
     * Example: for this=100 and o=200, 200 compared with 100 is positive, so the entry at 100
     * sorts after the one at 200.
     */
    @Override
    public int compareTo(User o) {
        Long first = new Long(this.getTimestamp());
        Long second = new Long(o.getTimestamp());
        return second.compareTo(first);
    }
}
