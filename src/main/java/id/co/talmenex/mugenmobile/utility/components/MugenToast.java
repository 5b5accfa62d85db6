/*
 * Builds a short Toast and tints its view by outcome before showing it.
 */
package id.co.talmenex.mugenmobile.utility.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a short message; a green background tells success, a red one failure.
 */
public class MugenToast {

    private final Context context;

    public MugenToast(Context context) {
        this.context = context;
    }

    public void showCustomToast(String message, boolean success) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // getView can return null; the message then still shows, only without the tint.
        if (view != null) {
            view.setBackgroundColor(success ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
        }
        toast.show();
    }
}
