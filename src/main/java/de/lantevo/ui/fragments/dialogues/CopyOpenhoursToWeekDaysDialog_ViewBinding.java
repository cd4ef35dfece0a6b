/*
 * Binds the eight checkboxes of CopyOpenhoursToWeekDaysDialog (one for each day plus "all") from
 * the inflated layout into its fields, and clears them on unbind. The dialog uses these fields
 * right after binding, to hide the base day and wire the "all" box, so all eight must exist in the
 * layout.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class CopyOpenhoursToWeekDaysDialog_ViewBinding implements Unbinder {
  private CopyOpenhoursToWeekDaysDialog target;

  public CopyOpenhoursToWeekDaysDialog_ViewBinding(CopyOpenhoursToWeekDaysDialog target,
      View source) {
    this.target = target;

    // Each lookup fails at binding time if the id is missing or the view is not a CheckBox, before
    // the dialog touches any field.
    target.mChkAll = Utils.findRequiredViewAsType(source, R.id.chkAll, "field 'mChkAll'", CheckBox.class);
    target.mChkMonday = Utils.findRequiredViewAsType(source, R.id.chkMonday, "field 'mChkMonday'", CheckBox.class);
    target.mChkTuesday = Utils.findRequiredViewAsType(source, R.id.chkTuesday, "field 'mChkTuesday'", CheckBox.class);
    target.mChkWednesday = Utils.findRequiredViewAsType(source, R.id.chkWednesday, "field 'mChkWednesday'", CheckBox.class);
    target.mChkThursday = Utils.findRequiredViewAsType(source, R.id.chkThursday, "field 'mChkThursday'", CheckBox.class);
    target.mChkFriday = Utils.findRequiredViewAsType(source, R.id.chkFriday, "field 'mChkFriday'", CheckBox.class);
    target.mChkSaturday = Utils.findRequiredViewAsType(source, R.id.chkSaturday, "field 'mChkSaturday'", CheckBox.class);
    target.mChkSunday = Utils.findRequiredViewAsType(source, R.id.chkSunday, "field 'mChkSunday'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CopyOpenhoursToWeekDaysDialog target = this.target;
    // Reached when unbind is called a second time for the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped first, so the check above rejects any later call.
    this.target = null;

    // After this, the dialog's checkbox fields are null. Its listeners dereference them without
    // checks, so they must not fire after unbinding.
    target.mChkAll = null;
    target.mChkMonday = null;
    target.mChkTuesday = null;
    target.mChkWednesday = null;
    target.mChkThursday = null;
    target.mChkFriday = null;
    target.mChkSaturday = null;
    target.mChkSunday = null;
  }
}
