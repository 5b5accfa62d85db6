/*
 * Looks up the three views that InboxActivity uses by id and stores them in its fields, and on
 * unbind sets those fields back to null.
 */
package id.co.talmenex.mugenmobile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.talmenex.mugenmobile.R;

public class InboxActivity_ViewBinding implements Unbinder {

	private InboxActivity target;

	@UiThread
	public InboxActivity_ViewBinding(InboxActivity target) {
		// Uses the window's decor view as the root, so any view in the content layout can be
		// found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public InboxActivity_ViewBinding(InboxActivity target, View source) {
		this.target = target;

		// The lookup throws if the id is missing or has another type; the quoted text names the
		// field in that error.
		target.swipeRefreshLayout = Utils
			.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.tv_no_inbox = Utils
			.findRequiredViewAsType(source, R.id.tv_no_inbox, "field 'tv_no_inbox'", TextView.class);
		target.rv_inbox = Utils
			.findRequiredViewAsType(source, R.id.rv_inbox, "field 'rv_inbox'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// Unbinding works once; target is cleared first, so a second call throws.
		InboxActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.swipeRefreshLayout = null;
		target.tv_no_inbox = null;
		target.rv_inbox = null;
	}
}
