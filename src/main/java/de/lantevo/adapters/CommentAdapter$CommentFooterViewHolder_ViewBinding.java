/*
 * Binds the comment footer holder's TextView and RelativeLayout from an inflated row and clears
 * both again on unbind. The constructor stores the holder so that unbind can release it, and
 * unbind works only once.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class CommentAdapter$CommentFooterViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentFooterViewHolder target;

  public CommentAdapter$CommentFooterViewHolder_ViewBinding(CommentAdapter.CommentFooterViewHolder target,
      View source) {
    this.target = target;

    target.mFooterTextView = Utils.findRequiredViewAsType(source, R.id.footerTextView, "field 'mFooterTextView'", TextView.class);
    target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footerRelativLayout, "field 'mFooterLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.CommentFooterViewHolder target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterTextView = null;
    target.mFooterLayout = null;
  }
}
