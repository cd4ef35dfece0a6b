/*
 * Connects each view field of OpeningHourAdapter.ListItemViewHolder to a view inside one inflated
 * list-item layout, and later clears those fields again. The constructor searches the given source
 * view for every ID and stores each result on the holder, while unbind nulls the same fields and
 * drops the stored target. ButterKnife.bind in the holder's constructor creates an instance of
 * this class, and unbind may run at most once per instance.
 */
package de.lantevo.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class OpeningHourAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and nulled by unbind, so it also marks
   * whether the bindings are still live.
   */
  private OpeningHourAdapter.ListItemViewHolder target;

  public OpeningHourAdapter$ListItemViewHolder_ViewBinding(OpeningHourAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the quoted field if the layout
    // lacks that ID or the view there is not of the requested class. A layout missing any of these
    // views therefore fails when the holder is created, not when it is bound.
    target.llAmFromAMTo = Utils.findRequiredViewAsType(source, R.id.llAmFromAMTo, "field 'llAmFromAMTo'", LinearLayout.class);
    target.llPmFromPMTo = Utils.findRequiredViewAsType(source, R.id.llPmFromPMTo, "field 'llPmFromPMTo'", LinearLayout.class);
    target.llFromOhnePuaseTo = Utils.findRequiredViewAsType(source, R.id.llFromOhnePuaseTo, "field 'llFromOhnePuaseTo'", LinearLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.tvNameOfDay = Utils.findRequiredViewAsType(source, R.id.tvNameOfDay, "field 'tvNameOfDay'", TextView.class);
    target.tvClosed = Utils.findRequiredViewAsType(source, R.id.tvClosed, "field 'tvClosed'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rlTime, "field 'rlTime'", RelativeLayout.class);
    target.tvTimeFromOhnePause = Utils.findRequiredViewAsType(source, R.id.tvTimeFromOhnePause, "field 'tvTimeFromOhnePause'", TextView.class);
    // The ID here is tvToOhnePause, not the field's name, so renaming one side means keeping the
    // other in step.
    target.tvTimeToOhnePause = Utils.findRequiredViewAsType(source, R.id.tvToOhnePause, "field 'tvTimeToOhnePause'", TextView.class);
    target.tvAmFrom = Utils.findRequiredViewAsType(source, R.id.tvAmFrom, "field 'tvAmFrom'", TextView.class);
    target.tvAmTo = Utils.findRequiredViewAsType(source, R.id.tvAmTo, "field 'tvAmTo'", TextView.class);
    target.tvPmFrom = Utils.findRequiredViewAsType(source, R.id.tvPmFrom, "field 'tvPmFrom'", TextView.class);
    target.tvPmTo = Utils.findRequiredViewAsType(source, R.id.tvPmTo, "field 'tvPmTo'", TextView.class);
    target.tvOpenEnd = Utils.findRequiredViewAsType(source, R.id.tvOpenEnd, "field 'tvOpenEnd'", TextView.class);
    target.tvAMAgree = Utils.findRequiredViewAsType(source, R.id.tvAMAgree, "field 'tvAMAgree'", TextView.class);
    target.tvPmAgree = Utils.findRequiredViewAsType(source, R.id.tvPmAgree, "field 'tvPmAgree'", TextView.class);
    target.rlActionArea = Utils.findRequiredViewAsType(source, R.id.rlActionArea, "field 'rlActionArea'", RelativeLayout.class);
    target.btnPreviousCopy = Utils.findRequiredViewAsType(source, R.id.btnPreviousCopy, "field 'btnPreviousCopy'", Button.class);
    target.rlCheckBoxArea = Utils.findRequiredViewAsType(source, R.id.rlCheckBoxArea, "field 'rlCheckBoxArea'", RelativeLayout.class);
    target.rlWithOpenEnd = Utils.findRequiredViewAsType(source, R.id.rlWithOpenEnd, "field 'rlWithOpenEnd'", RelativeLayout.class);
    target.chkWithoutPause = Utils.findRequiredViewAsType(source, R.id.chkWithoutPause, "field 'chkWithoutPause'", CheckBox.class);
    target.chkAMTAccordingAgree = Utils.findRequiredViewAsType(source, R.id.chkAMTAccordingAgree, "field 'chkAMTAccordingAgree'", CheckBox.class);
    target.chkPMTAccordingAgree = Utils.findRequiredViewAsType(source, R.id.chkPMTAccordingAgree, "field 'chkPMTAccordingAgree'", CheckBox.class);
    target.chkAccordingAgree = Utils.findRequiredViewAsType(source, R.id.chkAccordingAgree, "field 'chkAccordingAgree'", CheckBox.class);
    // In the same way, the field tvAgree reads the view with ID tvToAggree.
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tvToAggree, "field 'tvAgree'", TextView.class);
    target.chkClosed = Utils.findRequiredViewAsType(source, R.id.chkClosed, "field 'chkClosed'", CheckBox.class);
    target.chkOpenEnd = Utils.findRequiredViewAsType(source, R.id.chkOpenEnd, "field 'chkOpenEnd'", CheckBox.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    // This is the only optional lookup. It yields null when the layout has no ivExpand, and the
    // adapter uses that null to choose between a collapsible checkbox area and one that is always
    // shown.
    target.ivExpand = Utils.findOptionalViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before clearing lets the fields be nulled after the instance already
    // reports itself as unbound.
    OpeningHourAdapter.ListItemViewHolder target = this.target;
    // A second call finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Nulling every field, including the optional one, stops the holder from keeping references to
    // the views of a layout that is being discarded.
    target.llAmFromAMTo = null;
    target.llPmFromPMTo = null;
    target.llFromOhnePuaseTo = null;
    target.mCardView = null;
    target.tvNameOfDay = null;
    target.tvClosed = null;
    target.rlTime = null;
    target.tvTimeFromOhnePause = null;
    target.tvTimeToOhnePause = null;
    target.tvAmFrom = null;
    target.tvAmTo = null;
    target.tvPmFrom = null;
    target.tvPmTo = null;
    target.tvOpenEnd = null;
    target.tvAMAgree = null;
    target.tvPmAgree = null;
    target.rlActionArea = null;
    target.btnPreviousCopy = null;
    target.rlCheckBoxArea = null;
    target.rlWithOpenEnd = null;
    target.chkWithoutPause = null;
    target.chkAMTAccordingAgree = null;
    target.chkPMTAccordingAgree = null;
    target.chkAccordingAgree = null;
    target.tvAgree = null;
    target.chkClosed = null;
    target.chkOpenEnd = null;
    target.ll = null;
    target.ivExpand = null;
  }
}
