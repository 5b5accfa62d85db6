/*
 * Inbox screen contract: setInbox and addInbox hand over message lists, setEnd a total, and
 * setMessageRead the dialog of a message.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

import android.app.Dialog;

import id.co.talmenex.mugenmobile.model.Inbox;

import java.util.List;

public interface InboxView extends ProgressView {
    void initObjects();

    boolean checkConnection();

    void setInbox(List<Inbox> inboxList);

    void setMessageRead(Dialog dialog);

    void setEnd(int total);

    void addInbox(List<Inbox> inboxList);
}
