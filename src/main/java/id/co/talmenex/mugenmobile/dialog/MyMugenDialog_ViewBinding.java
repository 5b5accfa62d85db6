/*
 * Links MyMugenDialog's onItemSelected to the view with id sLSKendaraan found under a source view.
 * The constructor installs a listener that forwards the selected position, and unbind removes that
 * listener and drops both references.
 */
package id.co.talmenex.mugenmobile.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.talmenex.mugenmobile.R;

public class MyMugenDialog_ViewBinding implements Unbinder {
  private MyMugenDialog target;

  private View sLSKendaraanView;

  @UiThread
  public MyMugenDialog_ViewBinding(final MyMugenDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the view is missing from source.
    view = Utils.findRequiredView(source, R.id.sLSKendaraan, "method 'onItemSelected'");
    sLSKendaraanView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the views and row id are dropped.
        target.onItemSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) sLSKendaraanView).setOnItemSelectedListener(null);
    sLSKendaraanView = null;
  }
}
