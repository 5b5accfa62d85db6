/*
 * Binds ServiceMugenActivity's view fields from a source view and routes five clickable views to
 * the activity's onClick through one shared debouncing listener. The constructor must run after
 * the layout is set, because each lookup is required and fails when the view is missing or of the
 * wrong type. unbind reverses all of it, nulling the activity's fields and detaching the
 * listeners, and it may be called only once.
 */
package id.co.talmenex.mugenmobile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.utility.components.MugenTextView;

/**
 * Wires ServiceMugenActivity's fields and routes the back button and the four menu items to
 * onClick.
 */
public class ServiceMugenActivity_ViewBinding implements Unbinder {

	/**
	 * Held only until unbind; its null value marks the bindings as cleared.
	 */
	private ServiceMugenActivity target;

	/**
	 * Kept so that unbind can detach their click listeners.
	 */
	private View btnBackToMainView;
	private View menuBookingServiceView;
	private View menuMyAccountView;
	private View menuInboxView;
	private View menuContactSupportView;

	@UiThread
	public ServiceMugenActivity_ViewBinding(ServiceMugenActivity target) {
		// The decor view is the window's root, so ids anywhere in the activity's layout are found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ServiceMugenActivity_ViewBinding(final ServiceMugenActivity target, View source) {
		this.target = target;

		// Each lookup throws IllegalStateException, naming the field, when the id is absent or the
		// view is not of the given class.
		target.iv_card_number = Utils
			.findRequiredViewAsType(source, R.id.iv_card_number, "field 'iv_card_number'", ImageView.class);
		target.rv_banner = Utils.findRequiredViewAsType(source, R.id.rv_banner, "field 'rv_banner'", RecyclerView.class);
		target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
		target.tv_service = Utils
			.findRequiredViewAsType(source, R.id.tv_service, "field 'tv_service'", MugenTextView.class);
		target.tv_card_number = Utils
			.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", MugenTextView.class);
		// One listener serves all five views, so target.onClick must tell them apart by the view
		// it receives; debouncing drops a click that arrives before an earlier one has been
		// handled.
		DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		};
		btnBackToMainView = Utils.findRequiredView(source, R.id.btn_back_to_main, "method 'onClick'");
		btnBackToMainView.setOnClickListener(onClick);
		menuBookingServiceView = Utils.findRequiredView(source, R.id.menu_booking_service, "method 'onClick'");
		menuBookingServiceView.setOnClickListener(onClick);
		menuMyAccountView = Utils.findRequiredView(source, R.id.menu_my_account, "method 'onClick'");
		menuMyAccountView.setOnClickListener(onClick);
		menuInboxView = Utils.findRequiredView(source, R.id.menu_inbox, "method 'onClick'");
		menuInboxView.setOnClickListener(onClick);
		menuContactSupportView = Utils.findRequiredView(source, R.id.menu_contact_support, "method 'onClick'");
		menuContactSupportView.setOnClickListener(onClick);
	}

	@Override
	@CallSuper
	public void unbind() {
		ServiceMugenActivity target = this.target;
		// unbind may run only once; a second call throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields are, so the guard above catches a second call.
		this.target = null;

		target.iv_card_number = null;
		target.rv_banner = null;
		target.tv_unread = null;
		target.tv_service = null;
		target.tv_card_number = null;

		// The listeners are removed so the views no longer reference this binding and, through it,
		// the activity.
		btnBackToMainView.setOnClickListener(null);
		btnBackToMainView = null;
		menuBookingServiceView.setOnClickListener(null);
		menuBookingServiceView = null;
		menuMyAccountView.setOnClickListener(null);
		menuMyAccountView = null;
		menuInboxView.setOnClickListener(null);
		menuInboxView = null;
		menuContactSupportView.setOnClickListener(null);
		menuContactSupportView = null;
	}
}
