/*
 * Points the close-location form's three radio buttons and its text field at their views in the
 * given root, checking each against its expected type, and nulls them on unbind. Because target is
 * cleared first, a second unbind throws an IllegalStateException instead of running again.
 */
package de.lantevo.ui.fragments.location;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LocationCloseFragment_ViewBinding implements Unbinder {
    private LocationCloseFragment target;

    public LocationCloseFragment_ViewBinding(LocationCloseFragment target, View source) {
        this.target = target;

        target.mRbDuplicate = Utils.findRequiredViewAsType(source, R.id.rbDuplicate, "field 'mRbDuplicate'", RadioButton.class);
        target.mRbGone = Utils.findRequiredViewAsType(source, R.id.rbGone, "field 'mRbGone'", RadioButton.class);
        // Here the view id and the field name differ: rbMove fills mRbMoved.
        target.mRbMoved = Utils.findRequiredViewAsType(source, R.id.rbMove, "field 'mRbMoved'", RadioButton.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        LocationCloseFragment target = this.target;
        // Throws when bindings were already cleared by an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRbDuplicate = null;
        target.mRbGone = null;
        target.mRbMoved = null;
        target.mEditText = null;
    }
}
