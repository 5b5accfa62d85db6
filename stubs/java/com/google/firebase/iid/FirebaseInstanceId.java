/*
 * Stand-in for Firebase's FirebaseInstanceId: the real one needs a Firebase project's
 * configuration and Google's services, and gives no token here. This one makes a random token
 * once per install and keeps it in the app's preferences.
 */
package com.google.firebase.iid;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TOKEN_KEY = "firebase_instance_token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        String token = Prefs.getString(TOKEN_KEY, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            Prefs.putString(TOKEN_KEY, token);
        }
        return token;
    }
}
