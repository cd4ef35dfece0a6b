/*
 * Looks up the favourites row's name and locality texts, the RelativeLayout container and the
 * MenuWidget by id and stores them in the holder's fields; unbind nulls all four. A missing or
 * differently typed view makes the required lookup throw during construction.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.widget.MenuWidget;

public class UserFavouritesAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private UserFavouritesAdapter.ListItemViewHolder target;

  public UserFavouritesAdapter$ListItemViewHolder_ViewBinding(
      UserFavouritesAdapter.ListItemViewHolder target, View source) {
    this.target = target;

    target.mlocationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'mlocationName'", TextView.class);
    target.mlocationLocality = Utils.findRequiredViewAsType(source, R.id.locationLocality, "field 'mlocationLocality'", TextView.class);
    target.mFavouritesItem = Utils.findRequiredViewAsType(source, R.id.favourites_item, "field 'mFavouritesItem'", RelativeLayout.class);
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
  }

  @Override
  public void unbind() {
    UserFavouritesAdapter.ListItemViewHolder target = this.target;
    // unbind is one-shot: the null target left by a previous call triggers IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlocationName = null;
    target.mlocationLocality = null;
    target.mFavouritesItem = null;
    target.mMenuWidget = null;
  }
}
