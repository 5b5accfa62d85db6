/*
 * Home screen contract. onLoadProfile and onLoadPoint carry no data and only signal that stored
 * values were refreshed. Logout results carry their dialog.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

import android.app.Dialog;

public interface MainView extends ProgressView {
    void initObjects();

    boolean checkConnection();

    void onUpdateMessage(String message, boolean success);

    void onLoadProfile();
    void onLoadPoint();

    void onLogoutMessage(String message, boolean success, Dialog dialog);
}
