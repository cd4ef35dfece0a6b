/*
 * ButterKnife binding for AchievementDialogFragment. The constructor finds the title, trophy image
 * and trophy name views by id in the inflated view and assigns them to the fragment's fields,
 * failing when a view is missing or has another type. unbind clears those fields and the target
 * reference.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class AchievementDialogFragment_ViewBinding implements Unbinder {
  private AchievementDialogFragment target;

  public AchievementDialogFragment_ViewBinding(AchievementDialogFragment target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvTrophae = Utils.findRequiredViewAsType(source, R.id.ivTrophae, "field 'mIvTrophae'", ImageView.class);
    target.tvTrophaeName = Utils.findRequiredViewAsType(source, R.id.tvTrophaeName, "field 'tvTrophaeName'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementDialogFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvTrophae = null;
    target.tvTrophaeName = null;
  }
}
