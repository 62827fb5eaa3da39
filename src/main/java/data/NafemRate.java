/*
 * A plain mutable holder for the NAFEM figures, all kept as strings, so each value is shown
 * exactly as it was set, with no number parsing or formatting here.
 */
package data;

/**
 * The NAFEM rate as the NAFEM screen shows it. Every value starts empty, so a new one binds.
 */
public class NafemRate {
    /**
     * Because of the empty-string defaults, a getter returns "" rather than null until its setter
     * runs. A setter given null stores null, and the getter then returns that null.
     */
    private String high = "";
    private String low = "";
    private String closing = "";
    private String spot = "";
    private String nafemChange = "";
    private String nafexChange = "";
    private String dateString = "";

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getClosing() {
        return closing;
    }

    public void setClosing(String closing) {
        this.closing = closing;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getNafemChange() {
        return nafemChange;
    }

    public void setNafemChange(String nafemChange) {
        this.nafemChange = nafemChange;
    }

    public String getNafexChange() {
        return nafexChange;
    }

    public void setNafexChange(String nafexChange) {
        this.nafexChange = nafexChange;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
