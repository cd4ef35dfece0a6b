/*
 * Binds the seven view fields of ReportProblemActivity by id from a source view and clears them
 * again on unbind. The constructor does every lookup at once. Unbind can run only once per
 * binding, and afterwards the activity's fields are null.
 */
package de.lantevo.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ReportProblemActivity_ViewBinding implements Unbinder {
  private ReportProblemActivity target;

  /**
   * findRequiredViewAsType throws, naming the field, if an id is missing or the view has another
   * type, so the layout must contain all seven ids.
   */
  public ReportProblemActivity_ViewBinding(ReportProblemActivity target, View source) {
    this.target = target;

    target.reasonsListView = Utils.findRequiredViewAsType(source, R.id.reasonsListView, "field 'reasonsListView'", ListView.class);
    target.reporterListView = Utils.findRequiredViewAsType(source, R.id.reporterListView, "field 'reporterListView'", ListView.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'mSendButton'", Button.class);
    target.mReasonTitleTextView = Utils.findRequiredViewAsType(source, R.id.reasonTitleTextView, "field 'mReasonTitleTextView'", TextView.class);
    target.mReporterTitleTextView = Utils.findRequiredViewAsType(source, R.id.reporterTitleTextView, "field 'mReporterTitleTextView'", TextView.class);
    target.mReasonTextEdit = Utils.findRequiredViewAsType(source, R.id.reasonTextEdit, "field 'mReasonTextEdit'", EditText.class);
    target.emailTextEdit = Utils.findRequiredViewAsType(source, R.id.emailTextEdit, "field 'emailTextEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    ReportProblemActivity target = this.target;
    // A second unbind throws because target was already nulled; clearing target first also drops
    // this binding's reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonsListView = null;
    target.reporterListView = null;
    target.mSendButton = null;
    target.mReasonTitleTextView = null;
    target.mReporterTitleTextView = null;
    target.mReasonTextEdit = null;
    target.emailTextEdit = null;
  }
}
