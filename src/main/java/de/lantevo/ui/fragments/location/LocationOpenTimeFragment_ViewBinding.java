/*
 * Binds LocationOpenTimeFragment's checkbox, day list, placeholder views and touch view from the
 * inflated layout by resource id. Each lookup throws an exception naming the field when the view
 * is missing or has the wrong type. unbind() clears the same six fields and throws if called
 * twice.
 */
package de.lantevo.ui.fragments.location;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LocationOpenTimeFragment_ViewBinding implements Unbinder {
  private LocationOpenTimeFragment target;

  public LocationOpenTimeFragment_ViewBinding(LocationOpenTimeFragment target, View source) {
    this.target = target;

    // The checkbox and RecyclerView are cast-checked because the fragment calls type-specific
    // methods on them, such as setChecked and setAdapter.
    target.mChkNoNeedOpenTime = Utils.findRequiredViewAsType(source, R.id.chkNoNeedOpenTime, "field 'mChkNoNeedOpenTime'", CheckBox.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mvNoNeedOpenTime = Utils.findRequiredView(source, R.id.vNoNeedOpenTime, "field 'mvNoNeedOpenTime'");
    target.mvNoTimeSet = Utils.findRequiredView(source, R.id.vNoTimeSet, "field 'mvNoTimeSet'");
    target.mtvNoTimeSet = Utils.findRequiredViewAsType(source, R.id.tvNoTimeSet, "field 'mtvNoTimeSet'", TextView.class);
    target.mivTouch = Utils.findRequiredView(source, R.id.ivTouch, "field 'mivTouch'");
  }

  @Override
  public void unbind() {
    LocationOpenTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChkNoNeedOpenTime = null;
    target.mRecyclerView = null;
    target.mvNoNeedOpenTime = null;
    target.mvNoTimeSet = null;
    target.mtvNoTimeSet = null;
    target.mivTouch = null;
  }
}
