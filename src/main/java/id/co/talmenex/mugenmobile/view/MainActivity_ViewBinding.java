/*
 * Finds MainActivity's seven view fields by id in the given root and sends taps on eight views to
 * MainActivity.onClick through debouncing listeners. Three views (btn_showroom, btn_service,
 * tv_point) are both fields and click sources; the other five click sources are kept only in this
 * class. unbind clears the fields and removes every listener, and can run only once.
 */
package id.co.talmenex.mugenmobile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.utility.components.MugenTextView;

public class MainActivity_ViewBinding implements Unbinder {

	private MainActivity target;

	/**
	 * Kept only so unbind can remove their listeners.
	 */
	private View btnShowroomView;
	private View btnServiceView;
	private View tvPointView;
	private View btnChangeProfileView;
	private View btnVoucherView;
	private View btnInfoView;
	private View btnEditProfileView;
	private View btnLogoutView;

	@UiThread
	public MainActivity_ViewBinding(MainActivity target) {
		// The window's decor view serves as the root, so every view in the content layout can be
		// reached.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		target.iv_profile = Utils
			.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
		// One lookup serves both the field and the listener; castView then checks the type, and
		// the quoted text names the field and method in any error.
		View viewShowroom = Utils.findRequiredView(source, R.id.btn_showroom, "field 'btn_showroom' and method 'onClick'");
		target.btn_showroom = Utils
			.castView(viewShowroom, R.id.btn_showroom, "field 'btn_showroom'", MugenTextView.class);
		btnShowroomView = viewShowroom;
		// ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until
		// a re-enable posted to the main thread has run, so a quick double tap does not open a
		// screen twice.
		viewShowroom.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View viewService = Utils.findRequiredView(source, R.id.btn_service, "field 'btn_service' and method 'onClick'");
		target.btn_service = Utils
			.castView(viewService, R.id.btn_service, "field 'btn_service'", MugenTextView.class);
		btnServiceView = viewService;
		viewService.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tv_nama = Utils.findRequiredViewAsType(source, R.id.tv_nama, "field 'tv_nama'", MugenTextView.class);
		target.img_code = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'img_code'", ImageView.class);
		View viewPoint = Utils.findRequiredView(source, R.id.tv_point, "field 'tv_point' and method 'onClick'");
		target.tv_point = Utils.castView(viewPoint, R.id.tv_point, "field 'tv_point'", TextView.class);
		tvPointView = viewPoint;
		viewPoint.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tv_count_voucer = Utils
			.findRequiredViewAsType(source, R.id.tv_count_voucer, "field 'tv_count_voucer'", TextView.class);
		// Views bound only to the click method get no field, so the error text names just the
		// method.
		View viewChangeProfile = Utils.findRequiredView(source, R.id.btn_change_profile, "method 'onClick'");
		btnChangeProfileView = viewChangeProfile;
		viewChangeProfile.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View viewVoucher = Utils.findRequiredView(source, R.id.btn_voucher, "method 'onClick'");
		btnVoucherView = viewVoucher;
		viewVoucher.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View viewInfo = Utils.findRequiredView(source, R.id.btn_info, "method 'onClick'");
		btnInfoView = viewInfo;
		viewInfo.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View viewEditProfile = Utils.findRequiredView(source, R.id.btn_edit_profile, "method 'onClick'");
		btnEditProfileView = viewEditProfile;
		viewEditProfile.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View viewLogout = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
		btnLogoutView = viewLogout;
		viewLogout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		MainActivity target = this.target;
		// target is cleared before the views are released, so a second unbind throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.iv_profile = null;
		target.btn_showroom = null;
		target.btn_service = null;
		target.tv_nama = null;
		target.img_code = null;
		target.tv_point = null;
		target.tv_count_voucer = null;

		// Each listener holds the final target, so removing it stops these views from keeping the
		// activity alive.
		btnShowroomView.setOnClickListener(null);
		btnShowroomView = null;
		btnServiceView.setOnClickListener(null);
		btnServiceView = null;
		tvPointView.setOnClickListener(null);
		tvPointView = null;
		btnChangeProfileView.setOnClickListener(null);
		btnChangeProfileView = null;
		btnVoucherView.setOnClickListener(null);
		btnVoucherView = null;
		btnInfoView.setOnClickListener(null);
		btnInfoView = null;
		btnEditProfileView.setOnClickListener(null);
		btnEditProfileView = null;
		btnLogoutView.setOnClickListener(null);
		btnLogoutView = null;
	}
}
