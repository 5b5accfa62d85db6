/*
 * Screen that flags each form field as valid or not and gets contact-send results.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

public interface ContactView extends ProgressView {
    void formValidation(String field, boolean isValidated);

    void onContactMessage(String message, boolean success);
}
