/*
 * Loads suggested deep data for a location, shows it in an editable grid and passes it to the host
 * to save. Suggestions are requested once per fragment instance in onCreate and kept in the
 * deepData field. onViewCreated shows a list that has already been loaded, so a recreated view
 * needs no new request. The save menu item turns the stored list into a string with
 * TrackingUtils.buildDeepDataPayload and gives it, with the location id, to the host's
 * EditDeepDataCallbacks. A host activity that does not implement that interface causes a
 * ClassCastException when the fragment is attached.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Thread;
import de.lantevo.R;
import de.lantevo.adapters.EditDeepDataAdapter;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.TrackingUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationEditDeepDataFragment extends LocationBaseListFragment {

    /**
     * Set when the fragment is attached to a host activity and cleared in onDetach.
     */
    private EditDeepDataCallbacks callbacks;

    /**
     * The most recently loaded suggestions, shared by the load callback, onViewCreated and the
     * save item; null until the first successful load.
     */
    private List<Thread> deepData;

    /**
     * Same argument key as the other location fragments; the save item and the loader both read it
     * back.
     */
    public static LocationEditDeepDataFragment newInstance(String locationId){
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_LOCATION_ID",locationId);
        LocationEditDeepDataFragment fragment = new LocationEditDeepDataFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_deep_data_edit,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case android.R.id.home:
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;

            // The list that is saved is whatever deepData last held, and the location id comes
            // from the arguments set by newInstance.
            case R.id.mi_deep_data_save:
                if(callbacks != null) {
                    // Saving does nothing without a host listener or when buildDeepDataPayload returns
                    // null.
                    String deepDataPayload = TrackingUtils.buildDeepDataPayload(deepData);
                    if(deepDataPayload != null) {
                        callbacks.saveDeepData(deepDataPayload, getArguments().getString("EXTRA_LOCATION_ID"));
                    }
                }
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a load that finished before this view existed, such as after the view was
        // recreated. The grid is filled first and then loading is switched off.
        if(deepData != null) {
            showDeepDataSuggestion(deepData);
            showLoading(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Called from onCreate rather than onCreateView, so the request runs once per instance and
        // not once per view.
        loadDeepDataSuggestion();
    }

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

    public void attachCallbacks(Context context){
        // Only Activity contexts are checked. The cast is rethrown with the host's name so that a
        // missing interface fails at attach and not later on save.
        if(context instanceof Activity) {
            try {
                callbacks = (EditDeepDataCallbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement EditDeepDataCallbacks");
            }
        }
    }

    /**
     * The "thread" argument receives the string built by TrackingUtils.buildDeepDataPayload from the
     * loaded suggestions.
     */
    public interface EditDeepDataCallbacks{
        /**
         * Lets the listener save the deep data created from the suggestions.
         */
        void saveDeepData(String thread, String locationId);

    }


    protected void loadDeepDataSuggestion(){
        showLoading(true);

        String locationId = getArguments().getString("EXTRA_LOCATION_ID");

        if(getActivity() != null && locationId != null) {
            LantevoApiProvider.getApi(getActivity()).getDeepDataSuggestion(locationId, null, new Callback<List<Thread>>() {
                @Override
                public void success(List<Thread> arrayList, Response response) {

                    handleLoadedSuggestion(arrayList, response);

                }

                private void handleLoadedSuggestion(List<Thread> deepData, Response response){
                    // Stored before display so that save and any later onViewCreated use this same
                    // list.
                    LocationEditDeepDataFragment.this.deepData = deepData;
                    showDeepDataSuggestion(LocationEditDeepDataFragment.this.deepData);
                    showLoading(false);
                }

                @Override
                public void failure(RetrofitError error) {

                    // When the session has expired, the user is authenticated again and the
                    // suggestions are reloaded. A user who is not validated sees the activation
                    // dialog.
                    if(ResponseHelper.isSessionException(error) && getActivity() != null){

                        LoginHelper.authenticate(getActivity(), new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(String username, String password, String token) {
                                loadDeepDataSuggestion();
                            }

                            @Override
                            public void onUserNotValidated() {
                                ActivationDialogs.showActivationDialog(getActivity());
                            }
                        });

                    }
                    else {
                        // Other failures show the message with a retry that repeats the whole
                        // suggestion request.
                        showError(error.getLocalizedMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDeepDataSuggestion();
                            }
                        });
                    }
                }
            });

        }

    }

    private void showDeepDataSuggestion(List<Thread> deepData){
        // For a null or empty list only a message is shown; unlike the read-only fragment, no
        // retry action is set.
        if (deepData == null || deepData.isEmpty()) {

            showMessage(R.string.location_no_deep_data);

        } else {
            // A new adapter replaces any earlier one, and the column count comes from the
            // R.integer.spans_count resource.
            EditDeepDataAdapter adapter = new EditDeepDataAdapter(deepData);
            if(mRecyclerView != null) {
                mRecyclerView.setAdapter(adapter);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }

    }
}
