/*
 * Binds WelcomeActivity's logo, tagline and start button from a view tree into its fields, and
 * routes start-button clicks to onClick through a debouncing listener. unbind reverses this once,
 * clearing the fields and the listener.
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

import id.co.talmenex.mugenmobile.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View btnStartView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the id is missing or the view has
    // another type.
    target.iv_logo_mugen = Utils.findRequiredViewAsType(source, R.id.iv_logo_mugen, "field 'iv_logo_mugen'", ImageView.class);
    target.tv_label_serve = Utils.findRequiredViewAsType(source, R.id.tv_label_serve, "field 'tv_label_serve'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", ImageView.class);
    // Kept so unbind can remove the click listener after the field is cleared.
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_logo_mugen = null;
    target.tv_label_serve = null;
    target.btn_start = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
