/*
 * Shows a full-screen welcome screen that sends first-time users to SlideActivity, and otherwise
 * animates the logo, tagline and start button in sequence. When the shared "isLogin" flag is set,
 * the start button opens MainActivity directly. Otherwise it opens the login dialog. The activity
 * implements LoginView for the LoginPresenter made in createPresenter, taking progress,
 * connectivity, form validation and login, register and forgot-password results through the
 * callbacks below. initObjects must run after ButterKnife.bind, because it uses the bound views.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.dialog.MyMugenDialog;
import id.co.talmenex.mugenmobile.mvp.ifc.LoginView;
import id.co.talmenex.mugenmobile.mvp.imp.LoginPresenter;
import id.co.talmenex.mugenmobile.mvp.imp.MainPresenter;
import id.co.talmenex.mugenmobile.utility.PreferenceManager;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

public class WelcomeActivity extends MvpActivity<LoginView, LoginPresenter> implements LoginView {
    @BindView(R.id.btn_start)
    ImageView btn_start;
    @BindView(R.id.tv_label_serve)
    TextView tv_label_serve;
    @BindView(R.id.iv_logo_mugen)
    ImageView iv_logo_mugen;

    private ProgressDialog progressDialog;
    private PreferenceManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Checking for first time launch - before calling setContentView()
        prefManager = new PreferenceManager(this);

        // finish() only marks the activity to close, so onCreate keeps running and the layout,
        // animations and login check below are still set up.
        if (prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws. It removes the
        // title bar, and the next flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        initObjects();

        // With a stored login, this calls getProfile, getVourcher and getPointAndCountVoucher on a
        // fresh MainPresenter while the welcome animation plays.
        if (Prefs.getBoolean("isLogin", false)){
            MainPresenter mainPresenter = new MainPresenter();
            mainPresenter.getProfile();
            mainPresenter.getVourcher();
            mainPresenter.getPointAndCountVoucher();
        }


    }

    private void launchHomeScreen() {
        startActivity(new Intent(this, SlideActivity.class));
        finish();
    }

    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initObjects() {
        // The dialog is created once here and reused by showProgress and hideProgress, so those
        // must not be called before initObjects.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // fromHtml lets markup in the string resource render as styled text in the label.
        tv_label_serve.setText(Html.fromHtml(getResources().getString(R.string.serve_you_better)));
        iv_logo_mugen.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_welcome));

        // The reveal is staggered: the logo animates at once, the tagline at 1000 ms and the start
        // button at 1500 ms, and each of the last two is made visible only when its runnable
        // fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_label_serve.setVisibility(View.VISIBLE);
                tv_label_serve.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.animated_welcome));
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_start.setVisibility(View.VISIBLE);
                btn_start.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.animated_welcome));
            }
        }, 1500);

    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean checkConnection() {
        // Returns false when the service is unavailable or there is no active network, and true
        // only when the active network is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onLoginMessage(String message, boolean success, Dialog dialog) {
        // On success the dialog closes and MainActivity replaces this screen. On failure only a
        // toast is shown and the dialog stays open.
        if (success) {
            dialog.dismiss();
            new MugenToast(this).showCustomToast(message, true);

            Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            new MugenToast(this).showCustomToast(message, false);
        }
    }

    @Override
    public void onRegisterMessage(String message, boolean success, Dialog dialog) {
        // A successful registration only closes the dialog and the toast. Unlike login, it stays
        // on this screen.
        if (success) {
            dialog.dismiss();
            new MugenToast(this).showCustomToast(message, true);
        } else {
            new MugenToast(this).showCustomToast(message, false);
        }
    }

    @Override
    public void onForgotMessage(String message, boolean success, Dialog dialog) {
        if (success) {
            dialog.dismiss();
            new MugenToast(this).showCustomToast(message, true);
        } else {
            new MugenToast(this).showCustomToast(message, false);
        }
    }

    @Override
    public void formValidation(String text, boolean status) {
        // Only failed fields produce a message. A name outside the four known ones shows nothing.
        if (!status) {
            switch (text) {
                case "username":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_name), false);
                    break;
                case "phone":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_phone), false);
                    break;
                case "email":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_email), false);
                    break;
                case "password":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_password), false);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards teardown to the presenter after the activity's own onDestroy has run.
        getPresenter().onDestroy();
    }

    @OnClick(R.id.btn_start)
    void onClick() {
        // A stored login skips the dialog and opens MainActivity. Otherwise MyMugenDialog shows
        // the login dialog for this activity.
        if (Prefs.getBoolean("isLogin", false)) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        } else {
            new MyMugenDialog().LoginDialog(this);
        }
    }

}
