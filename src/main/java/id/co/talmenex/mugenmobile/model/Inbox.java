/*
 * Holds one inbox message as it arrived from the server: its id, title, body, creation date and
 * status, all as strings set once in the constructor. InboxAdapter reads the title, the date and
 * the status.
 */
package id.co.talmenex.mugenmobile.model;

public class Inbox {
    private String message_id;
    private String message_title;
    private String message_content;
    /**
     * The date is kept as text and shown as is; no date parsing happens here.
     */
    private String created_date;
    private String message_status;

    public Inbox(String message_id, String message_title, String message_content, String created_date,
                 String message_status) {
        this.message_id = message_id;
        this.message_title = message_title;
        this.message_content = message_content;
        this.created_date = created_date;
        this.message_status = message_status;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getCreated_date() {
        return created_date;
    }

    /**
     * "1" while unread.
     */
    public String getMessage_status() {
        return message_status;
    }
}
