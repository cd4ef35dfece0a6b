/*
 * Looks up the views of an AskDeepDataActivity layout by resource id and stores them in the
 * activity's fields, then clears those fields again on unbind. The constructor must run before the
 * fields are used, and unbind may run only once.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class AskDeepDataActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private AskDeepDataActivity target;

  public AskDeepDataActivity_ViewBinding(AskDeepDataActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'mTvInfo'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mTilNewValue = Utils.findRequiredViewAsType(source, R.id.tilNewValue, "field 'mTilNewValue'", TextInputLayout.class);
    target.mLlEditText = Utils.findRequiredViewAsType(source, R.id.llEditText, "field 'mLlEditText'", LinearLayout.class);
    target.mTvAnswerTitle = Utils.findRequiredViewAsType(source, R.id.tvAnswerTitle, "field 'mTvAnswerTitle'", TextView.class);
    target.mLlValues = Utils.findRequiredViewAsType(source, R.id.llValues, "field 'mLlValues'", LinearLayout.class);
    // The id etNewValue fills mEtNewDeepData, so the field and id names differ here.
    target.mEtNewDeepData = Utils.findRequiredViewAsType(source, R.id.etNewValue, "field 'mEtNewDeepData'", AppCompatEditText.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'mBtnAdd'", Button.class);
    target.mBtnGo = Utils.findRequiredViewAsType(source, R.id.btnGo, "field 'mBtnGo'", Button.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", Button.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'mBtnClose'", Button.class);
    target.mBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'mBackgroundImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AskDeepDataActivity target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field leaves the activity holding no references to the views.
    target.mTvInfo = null;
    target.mLlContent = null;
    target.mTilNewValue = null;
    target.mLlEditText = null;
    target.mTvAnswerTitle = null;
    target.mLlValues = null;
    target.mEtNewDeepData = null;
    target.mBtnAdd = null;
    target.mBtnGo = null;
    target.mBtnNext = null;
    target.mBtnClose = null;
    target.mBackgroundImageView = null;
  }
}
