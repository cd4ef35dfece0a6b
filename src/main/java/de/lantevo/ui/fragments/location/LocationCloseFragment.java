/*
 * Form for closing a location: the user picks duplicate, gone or moved, may add a message, and the
 * send action in the options menu passes both to the host. onCreate enables the menu and records
 * the screen view. onCreateView binds the radio buttons and the text field. Attach stores the host
 * as CloseLocationListener, and onOptionsItemSelected builds the reason from whichever button is
 * checked.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.ui.fragments.LantevoBaseFragment;

public class LocationCloseFragment extends LantevoBaseFragment {

    @BindView(R.id.rbDuplicate)
    RadioButton mRbDuplicate;
    @BindView(R.id.rbGone)
    RadioButton mRbGone;
    @BindView(R.id.rbMove)
    RadioButton mRbMoved;
    @BindView(R.id.editText)
    EditText mEditText;

    /**
     * Set on attach and cleared when the view is destroyed; after that, send passes nothing to the
     * host.
     */
    private CloseLocationListener listener;

    public LocationCloseFragment() {
        // Required empty public constructor
    }

    public interface CloseLocationListener {
        void onCloseConfirmed(String reason, String message);
    }

    public static LocationCloseFragment newInstance() {
        Bundle args = new Bundle();
        LocationCloseFragment fragment = new LocationCloseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the send item never appears.
        setHasOptionsMenu(true);
        trackScreen(getString(R.string.ga_site_close_location));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_close_location, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    /*
    * Deprecated in API 23.
    */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 on, onAttach(Context) has already attached the listener.
        if (Build.VERSION.SDK_INT < 23) {
            attachListener(activity);
        }
    }

    public void attachListener(Context context) {
        // Only an Activity context is cast; a host Activity without the interface fails at attach
        // with a ClassCastException that names the context.
        if (context instanceof Activity) {
            try {
                listener = (CloseLocationListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement ICloseLocationInteractionListener");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_close_location, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                if (listener != null) {
                    // These reason codes are the values the host receives.
                    String reason = "";
                    if (mRbDuplicate.isChecked()) {
                        reason = "locationDuplicate";
                    } else if (mRbGone.isChecked()) {
                        reason = "locationGone";
                    } else {
                        reason = "locationMoved";
                    }
                    listener.onCloseConfirmed(reason, mEditText.getText().toString());
                }
                // The send item is consumed even without a listener; other items return false so
                // other handlers can take them.
                return true;
        }
        return false;
    }
}
