/*
 * Holds one banner: the image address that BannerAdapter loads and a link address, both stored as
 * given.
 */
package id.co.talmenex.mugenmobile.model;

public class Banner {
    private String banner_image;
    private String banner_url;

    public Banner(String banner_image, String banner_url) {
        this.banner_image = banner_image;
        this.banner_url = banner_url;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public String getBanner_url() {
        return banner_url;
    }
}
