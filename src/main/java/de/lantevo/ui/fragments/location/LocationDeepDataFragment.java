/*
 * Shows a location's deep data, a list of Thread items, in a grid, fed from two sources that both
 * end in showDeepData. Each time the view is created, loadDeepData requests the list from the API.
 * While the fragment is resumed, a local broadcast receiver also applies updated lists sent for
 * the same location id. If the session has expired, the user is logged in again and the request is
 * retried; other failures show an error with a retry action. An empty result shows a message whose
 * action asks the host's LocationActionListener to create deep data; that listener is held only
 * between attach and detach.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Thread;
import de.lantevo.R;
import de.lantevo.adapters.DeepDataAdapter;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationDeepDataFragment extends LocationBaseListFragment {


    /**
     * A new receiver is created in every onResume and is registered only until the matching
     * onPause.
     */
    BroadcastReceiver deepDataReceiver;

    private LocationActionListener callbacks;

    /**
     * Stores the location id under "EXTRA_LOCATION_ID", the key that loadDeepData and the receiver
     * read back; getArguments() is assumed non-null elsewhere, so instances should come from here.
     */
    public static LocationDeepDataFragment newInstance(String locationId){
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_LOCATION_ID",locationId);
        LocationDeepDataFragment fragment = new LocationDeepDataFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_deep_data,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the deep data menu never
        // appears.
        setHasOptionsMenu(true);
        // Runs on every view creation, so a recreated view fetches the list again.
        loadDeepData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause unregisters this same reference, so each registration is paired with one
        // removal.
        deepDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The broadcast carries the id under a different key than the arguments,
                    // "de.lantevo.services.EXTRA_LOCATION_ID" versus "EXTRA_LOCATION_ID".
                    String locationId = intent.getStringExtra("de.lantevo.services.EXTRA_LOCATION_ID");
                    ArrayList<Thread> deepData = intent.getParcelableArrayListExtra("EXTRA_DEEP_DATA");
                    // Updates for other locations are dropped: a broadcast for location "B" is
                    // ignored while this fragment shows "A".
                    if(locationId != null && getArguments() != null && locationId.equals(getArguments().getString("EXTRA_LOCATION_ID"))) {
                        // A missing list extra is ignored, but an empty list is passed on and
                        // shows the no-data message.
                        if(deepData != null) {
                            showDeepData(deepData);
                        }
                    }
                }
            }
        };

        if(getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deepDataReceiver, new IntentFilter("de.lantevo.services.IF_ACTION_DEEP_DATA_UPDATED_SUCCESS"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && deepDataReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deepDataReceiver);
        }
    }

    protected void loadDeepData(){
        showLoading(true);

        String locationId = getArguments().getString("EXTRA_LOCATION_ID");

        // Without an attached activity or a location id, no request is made and the loading state
        // set above stays on.
        if(getActivity() != null && locationId != null) {
            LantevoApiProvider.getApi(getActivity()).getDeepData(locationId,null, new Callback<List<Thread>>() {
                @Override
                public void success(List<Thread> arrayList, Response response) {

                    handleLoadedDeepData(arrayList, response);

                }

                private void handleLoadedDeepData(List<Thread> deepData, Response response){
                    showLoading(false);
                    showDeepData(deepData);
                }

                @Override
                public void failure(RetrofitError error) {

                    // When the session has expired, the user is authenticated again and onLoggedIn
                    // repeats the whole load. A user who is not validated gets the activation
                    // dialog instead.
                    if(ResponseHelper.isSessionException(error) && getActivity() != null){

                        LoginHelper.authenticate(getActivity(), new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(String username, String password, String token) {
                                loadDeepData();
                            }

                            @Override
                            public void onUserNotValidated() {
                                ActivationDialogs.showActivationDialog(getActivity());
                            }
                        });

                    }
                    else {
                        // Any other failure shows its message, and the retry listener runs
                        // loadDeepData again from the start.
                        showError(error.getLocalizedMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDeepData();
                            }
                        });
                    }
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case android.R.id.home:
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;

            // Items not handled here go to the superclass; the home case falls through to return
            // true, which marks it consumed.
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }



    private void showDeepData(List<Thread> deepData){
        // A null or empty list uses the retry button of the message view to start creating deep
        // data through the host listener.
        if (deepData == null || deepData.isEmpty()) {

            showMessage(R.string.location_no_deep_data);
            setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks != null) {
                        callbacks.onClickedCreateDeepData(v);
                    }
                }
            }, getView());

        } else {
            // A new adapter replaces any earlier one, so a broadcast update fully redraws the
            // grid; the column count comes from the R.integer.spans_count resource.
            DeepDataAdapter adapter = new DeepDataAdapter(deepData);
            if(mRecyclerView != null) {
                mRecyclerView.setAdapter(adapter);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }

    }




    /**
     * On API 23 and later attachCallbacks runs here; the version check in the Activity overload
     * keeps it from running a second time on those versions.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallbacks(context);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < 23){
            attachCallbacks(activity);
        }
    }

    /**
     * A host that does not implement LocationActionListener leaves callbacks null, and the
     * empty-state action then does nothing.
     */
    public void attachCallbacks(Context context){
        if (context instanceof LocationActionListener) {
            callbacks = (LocationActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no detached host is kept; each use checks for null first.
        callbacks = null;
    }
}
