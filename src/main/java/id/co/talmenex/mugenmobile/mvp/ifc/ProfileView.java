/*
 * Profile screen contract. formValidation receives the field name that ProfilePresenter checked,
 * and onUpdateMessage receives the server's reply.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

public interface ProfileView extends ProgressView {
    void initObjects();

    boolean checkConnection();

    void formValidation(String errorMsg, boolean isValidated);

    void onUpdateMessage(String msg, boolean isValidated);
}
