package id.co.talmenex.mugenmobile.utility.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view, used in layouts wherever the screens bind a MugenTextView.
 */
public class MugenTextView extends AppCompatTextView {

    public MugenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
