package id.co.talmenex.mugenmobile.model;

/**
 * One step of the STNK document's progress; status "1" when done.
 */
public class STNK {
    private String title;
    private String date;
    private String status;

    public STNK(String title, String date, String status) {
        this.title = title;
        this.date = date;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
