package id.co.talmenex.mugenmobile.model;

/**
 * A support contact; its group is the header it is listed under.
 */
public class CallFriend {
    private String name;
    private String phone;

    public CallFriend(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
