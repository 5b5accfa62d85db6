package id.co.talmenex.mugenmobile.utility.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button, used in layouts wherever the screens look up a MugenButton.
 */
public class MugenButton extends AppCompatButton {

    public MugenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
