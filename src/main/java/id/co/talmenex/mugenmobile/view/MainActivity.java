/*
 * Home screen that shows the user's name, avatar, points and voucher count from stored preferences
 * and draws the stored "user_id" as a 600x600 QR code. On create it compares the stored dates
 * "user_date" and "user_date_last" to decide whether to open the dialog from BIrthDayDialof, then
 * records "user_date_last" so the dialog is not opened again for the same date. The presenter
 * loads the profile, points, vouchers and avatar uploads, and reports back through onLoadProfile,
 * onLoadPoint, onUpdateMessage and onLogoutMessage, which read fresh values from the same
 * preferences. All button taps go through one onClick that opens the other screens.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.dialog.MyMugenDialog;
import id.co.talmenex.mugenmobile.mvp.ifc.MainView;
import id.co.talmenex.mugenmobile.mvp.imp.MainPresenter;
import id.co.talmenex.mugenmobile.utility.components.MugenTextView;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class MainActivity extends MvpActivity<MainView, MainPresenter> implements MainView, IPickResult {

    @BindView(R.id.tv_point) TextView        tv_point;
    @BindView(R.id.tv_count_voucer) TextView        tv_count_voucer;
    @BindView(R.id.btn_showroom) MugenTextView     btn_showroom;
    @BindView(R.id.btn_service) MugenTextView     btn_service;
    @BindView(R.id.tv_nama) MugenTextView     tv_nama;
    @BindView(R.id.img_code) ImageView img_code;
    @BindView(R.id.iv_profile) CircleImageView iv_profile;

    private ProgressDialog progressDialog;
    private Subscription   subs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        initObjects();

        String user_id= Prefs.getString("user_id","");

        try {
            // encodeAsBitmap returns null for a null string or an unsupported format.
            Bitmap bitmap = encodeAsBitmap(user_id, BarcodeFormat.QR_CODE, 600, 600);
            img_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        UpdateHome();
        String user_date = Prefs.getString("user_date","");
        String user_data_last = Prefs.getString("user_date_last","");
        Date c = new Date();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        Date startDate=new Date();
        Date endDate=new Date();

        // If a parse fails, that date and any after it keep the moment they were created.
        try {
            startDate = df.parse(user_date);
            endDate=df.parse(user_data_last);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Whole days since user_date, truncated. For example, 7 days 23 hours gives 7, and a date
        // less than a day ahead gives 0, so the check below also asks that user_date has come.
        long date =  TimeUnit.DAYS.convert(c.getTime()- startDate.getTime(), TimeUnit.MILLISECONDS);
        if (date<=7 && !c.before(startDate) && startDate.compareTo(endDate)!=0){

            Prefs.putString("user_date_last",user_date);

            MyMugenDialog dialog = new MyMugenDialog();
            dialog.BIrthDayDialof(MainActivity.this);


        }

    }

    private void UpdateHome() {

        // The text views show the point and voucher values that prefs hold now, and the fresh
        // ones when the presenter's answer arrives (onLoadPoint).
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("loading");
        loading.show();

        // The loading dialog is dismissed at the end of this same call, whatever the two presenter
        // calls do.
        MainPresenter ap = getPresenter();
        ap.getPointAndCountVoucher();
        ap.getVourcher();

        onLoadPoint();

        loading.dismiss();
    }

    /**
     * Opaque ARGB colours for set and unset QR modules.
     */
    private static final int  WHITE  = 0xFFFFFFFF;
    private static final int  BLACK  = 0xFF000000;
    /**
     * Returns null for a null string or when the writer rejects the format; a WriterException is
     * passed up to the caller. A character-set hint is given only when guessAppropriateEncoding
     * asks for UTF-8.
     */
    Bitmap encodeAsBitmap(String str,BarcodeFormat format, int width, int height) throws WriterException {
        if (str == null) {
            return null;
        }
        BitMatrix result;
        Map<EncodeHintType, Object> hintMap = null;
        String encoding = guessAppropriateEncoding(str);

        if (encoding != null) {
            hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            result = writer.encode(str, format, width, height, hintMap);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // The bitmap takes the matrix's own size rather than the requested width and height.
        int w = result.getWidth();
        int h = result.getHeight();
        // Pixels are stored row by row, so (x, y) is at y * w + x; with w 600, the point (2, 1) is
        // at 602.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride w matches the row layout of pixels.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Returns null when every char is at most 0xFF, so "abc" gives null and no hint is set, while
     * a char of 0x100 gives "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // UTF-8 only when a character lies outside Latin-1
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @NonNull
    @Override public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void initObjects() {

        String avatar_url = Prefs.getString("avatar", "");

        if (!avatar_url.equals("")) {
            Picasso.get().load(avatar_url).into(iv_profile);
        } else {
            iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
        }
        tv_nama.setText(String.format("Halo, %s!", Prefs.getString("user_name", "")));
        // Both button labels are string resources parsed as HTML.
        btn_showroom.setText(Html.fromHtml(getResources().getString(R.string.btn_showroom)));
        btn_service.setText(Html.fromHtml(getResources().getString(R.string.btn_service)));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // The profile is fetched only when connected; otherwise the stored values stay on screen.
        if (checkConnection()) {
            getPresenter().getProfile();
        }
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

        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo;
        if(connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }else {
            networkInfo = null;
        }

        if(networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }

        return isConnected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is used for the voucher, info and edit-profile screens, so a RESULT_OK
        // from any of them reloads the name.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tv_nama.setText(String.format("Hello, %s!", Prefs.getString("user_name", "")));
        }

    }

    /**
     * On success the picked bitmap is written back over its own path as a JPEG at quality 80, then
     * that file goes to the presenter. If the pick reports an error nothing happens, and if
     * writing fails the presenter is not called.
     */
    @Override public void onPickResult(PickResult r) {

        if (r.getError() == null) {
            File file = new File(r.getPath());
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                r.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                getPresenter().setProfilePicture(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }



    }

    /**
     * On success the avatar is reloaded from the "avatar" preference; in both cases the message is
     * shown as a toast.
     */
    @Override public void onUpdateMessage(String getMessage, boolean success) {
        if (success) {
            new MugenToast(this).showCustomToast(getMessage, true);
            Picasso.get().load(Prefs.getString("avatar", "")).into(iv_profile);
        } else {
            new MugenToast(this).showCustomToast(getMessage, false);
        }
    }

    @Override public void onLoadProfile() {
        if (!Prefs.getString("avatar", "").equals("")) {
            Picasso.get().load(Prefs.getString("avatar", "")).into(iv_profile);
        } else {
            iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
        }
        tv_nama.setText(String.format("Hello, %s!", Prefs.getString("user_name", "")));
    }

    @Override public void onLoadPoint() {
        tv_point.setText(Prefs.getString("user_point",""));
        tv_count_voucer.setText(Prefs.getString("user_voucher",""));
    }

    /**
     * After a successful logout this activity finishes, so going back from the welcome screen does
     * not return here.
     */
    @Override public void onLogoutMessage(String getMessage, boolean success, Dialog dialog) {
        if (success) {
            dialog.dismiss();
            new MugenToast(this).showCustomToast(getMessage, true);
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            new MugenToast(this).showCustomToast(getMessage, false);
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after the activity's own teardown.
        getPresenter().onDestroy();
    }

    /**
     * One handler for all eight click sources; each if matches one id, so at most one branch runs
     * per tap.
     */
    @OnClick({R.id.btn_showroom,
                     R.id.btn_voucher,
                     R.id.btn_service,
                     R.id.btn_change_profile,
                     R.id.btn_info,
                     R.id.btn_edit_profile,
                     R.id.tv_point,
                     R.id.btn_logout
             })
    void onClick(View view) {
        if (view.getId() == R.id.btn_showroom) {
            startActivity(new Intent(this, ShowroomMugenActivity.class));
        }
        if (view.getId() == R.id.btn_service) {

            // Only the exact stored text "[]" blocks the service screen; any other value,
            // including the default for a missing key, opens it.
            if(!Prefs.getString("carlist","").equals("[]")){
                startActivity(new Intent(this, ServiceMugenActivity.class));
            }else{
                new MugenToast(this).showCustomToast("Mobil anda belum terdaftar", false);
            }
        }
        if (view.getId() == R.id.btn_voucher) {

            startActivityForResult(new Intent(this, VourcherActivity.class), 1);

        }
        if (view.getId() == R.id.btn_info) {

            startActivityForResult(new Intent(this, SDKActivity.class), 1);

        }
        if (view.getId() == R.id.btn_edit_profile) {
            startActivityForResult(new Intent(this, ProfileActivity.class), 1);
        }
        if (view.getId() == R.id.btn_change_profile) {
            // The chosen image comes back through onPickResult.
            PickImageDialog.build(new PickSetup()).show(this);
        }
        if (view.getId() == R.id.btn_logout) {
            MyMugenDialog dialog = new MyMugenDialog();
            dialog.LogoutDialog(this);
        }
        if (view.getId() == R.id.tv_point) {
            // Tapping the points reloads points and vouchers.
            UpdateHome();
        }
    }
}
