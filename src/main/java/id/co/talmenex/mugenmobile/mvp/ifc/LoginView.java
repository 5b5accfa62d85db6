/*
 * Login screen contract. Login, registration and password-reset results each come back with the
 * dialog they started from, and formValidation flags an input as valid or not.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

import android.app.Dialog;

public interface LoginView extends ProgressView {
    void initObjects();

    boolean checkConnection();

    void onLoginMessage(String message, boolean success, Dialog dialog);

    void onRegisterMessage(String message, boolean success, Dialog dialog);

    void onForgotMessage(String message, boolean success, Dialog dialog);

    void formValidation(String text, boolean status);
}
