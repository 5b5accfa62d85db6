/*
 * Connects ProfileActivity's ButterKnife-annotated fields and click handler to the views of its
 * layout. The constructor looks up each required view by id, casts it and assigns it to the
 * activity's package-private fields. It then gives each of the five buttons a
 * DebouncingOnClickListener that forwards to ProfileActivity.onClick. Button references are kept
 * in fields so unbind can later detach their listeners. unbind clears the activity fields and may
 * be called only once.
 */
package id.co.talmenex.mugenmobile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mugenmobile.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View btnCancelView;

  private View btnEditProfileView;

  private View btnEditPasswordView;

  private View btnSubmitView;

  private View btnSubmitPasswordView;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // string names the field in that error message.
    target.ll_edit_profile = Utils.findRequiredViewAsType(source, R.id.ll_edit_profile, "field 'll_edit_profile'", LinearLayout.class);
    target.ll_change_password = Utils.findRequiredViewAsType(source, R.id.ll_change_password, "field 'll_change_password'", LinearLayout.class);
    target.lv_car_list = Utils.findRequiredViewAsType(source, R.id.lv_car_list, "field 'lv_car_list'", ListView.class);
    target.til_username = Utils.findRequiredViewAsType(source, R.id.til_username, "field 'til_username'", TextInputLayout.class);
    target.til_password = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'til_password'", TextInputLayout.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.tvVersions, "field 'versionCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_profile, "method 'onClick'");
    btnEditProfileView = view;
    // The debouncing listener drops further taps until a runnable it posts on the first tap has
    // run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_password, "method 'onClick'");
    btnEditPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_password, "method 'onClick'");
    btnSubmitPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Utils.listOf keeps argument order, and that order gives ProfileActivity its indices: 0 is
    // et_nama, 1 is et_alamat and 2 is et_no_telepon.
    target.profile_customer = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_nama, "field 'profile_customer'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_alamat, "field 'profile_customer'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_no_telepon, "field 'profile_customer'", EditText.class));
    target.profile_customer2 = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_email, "field 'profile_customer2'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.et_date, "field 'profile_customer2'", TextView.class));
    // Index 0 is et_password and index 1 is et_new_password, the order onClick passes to
    // changePassword.
    target.change_password = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_password, "field 'change_password'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'change_password'", EditText.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released even while the activity object
    // lives on.
    target.ll_edit_profile = null;
    target.ll_change_password = null;
    target.lv_car_list = null;
    target.til_username = null;
    target.til_password = null;
    target.versionCode = null;
    target.profile_customer = null;
    target.profile_customer2 = null;
    target.change_password = null;

    // Listeners are removed so the buttons no longer hold a reference back to the activity through
    // the forwarding callbacks.
    btnEditProfileView.setOnClickListener(null);
    btnEditProfileView = null;
    btnEditPasswordView.setOnClickListener(null);
    btnEditPasswordView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnSubmitPasswordView.setOnClickListener(null);
    btnSubmitPasswordView = null;
  }
}
