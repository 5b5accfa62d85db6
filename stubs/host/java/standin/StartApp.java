/*
 * The app's host here: no device or emulator can be had, so Robolectric runs the app. This starts
 * the stand-in server on a free local port, points the app's "mugen.api.url" setting at it,
 * launches WelcomeActivity as the launcher would (a first launch: the intro slides, then the
 * welcome screen) and prints what each screen shows. Run by the README's start command.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import id.co.talmenex.mugenmobile.network.ServiceGenerator;
import id.co.talmenex.mugenmobile.view.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty(ServiceGenerator.BASE_URL_SETTING, server.url());
        Robolectric.setupContentProvider(PicassoProvider.class);
        System.out.println("Stand-in server: " + server.url());

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(activity);
            // The slides go on with their one button until they hand over to the next screen.
            View button = activity.findViewById(id.co.talmenex.mugenmobile.R.id.btn_next);
            while (button != null && shadowOf(activity).peekNextStartedActivity() == null) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        server.shutdown();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
