/*
 * Attaches two views of the news stream layout to fields of the activity and clears them again on
 * unbind.
 */
package de.lantevo.ui.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.floatingaction.FloatingActionMenu;

public class NewsStreamActivity_ViewBinding implements Unbinder {
  private NewsStreamActivity target;

  public NewsStreamActivity_ViewBinding(NewsStreamActivity target, View source) {
    this.target = target;

    // The drawer may be absent from the layout and then stays null, while the floating menu must
    // exist.
    target.mDrawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mFloatingActionMenu = Utils.findRequiredViewAsType(source, R.id.floatingActionMenu, "field 'mFloatingActionMenu'", FloatingActionMenu.class);
  }

  @Override public void unbind() {
    NewsStreamActivity target = this.target;
    // Calling unbind a second time throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mFloatingActionMenu = null;
  }
}
