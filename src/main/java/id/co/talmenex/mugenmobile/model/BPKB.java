package id.co.talmenex.mugenmobile.model;

/**
 * One step of the BPKB document's progress; status "1" when done.
 */
public class BPKB {
    private String title;
    private String date;
    private String status;

    public BPKB(String title, String date, String status) {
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
