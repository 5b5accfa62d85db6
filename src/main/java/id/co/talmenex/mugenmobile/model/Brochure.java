/*
 * Holds a brochure's display name, which BrochureAdapter shows, and its file reference, both plain
 * strings set once.
 */
package id.co.talmenex.mugenmobile.model;

public class Brochure {
    private String brochure_name;
    private String brochure_file;

    public Brochure(String brochure_name, String brochure_file) {
        this.brochure_name = brochure_name;
        this.brochure_file = brochure_file;
    }

    public String getBrochure_name() {
        return brochure_name;
    }

    public String getBrochure_file() {
        return brochure_file;
    }
}
