package id.co.talmenex.mugenmobile.view;

import android.app.Dialog;

import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void loginOpensHome() throws Exception {
        MainActivity home = logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        assertTrue(Prefs.getBoolean("isLogin", false));
        assertEquals("1", Prefs.getString("user_id", ""));
    }
}
