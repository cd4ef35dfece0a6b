/*
 * Shows two buttons that pass the user's choice, adding a location manually or by photo, on to the
 * hosting activity through the nested callback interface. The activity is stored as the callback
 * target when the fragment attaches and is cleared again on detach. Each click listener reads that
 * field at the moment of the click.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.lantevo.R;

public class AddNewLocationChooseFragment extends Fragment {

    private AddNewLocationCallbacks callbacks;

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallbacks(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // At API 23 and above the Context overload does the cast, so this guard keeps the cast
        // from running a second time when both overloads run.
        if (Build.VERSION.SDK_INT < 23) {
            attachCallbacks(activity);
        }
    }

    public void attachCallbacks(Context activity) {
        // A context that is not an Activity leaves callbacks as it was, which is null on a first
        // attach.
        if (activity instanceof Activity) {
            try {
                callbacks = (AddNewLocationCallbacks) activity;
            } catch (ClassCastException e) {
                // The failure is rethrown with the host's own description, so the message names
                // the activity that lacks the interface.
                throw new ClassCastException(activity.toString() + " must implement AddNewLocationCallbacks");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field means the fragment keeps no reference to the activity after detach.
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_location, container, false);
        setupButtons(rootView);
        return rootView;
    }

    private void setupButtons(View rootView) {
        Button btnAddByManual = (Button) rootView.findViewById(R.id.btnAddByManual);
        btnAddByManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onAddByManual();
            }
        });
        Button btnAddByPhoto = (Button) rootView.findViewById(R.id.btnAddByPhoto);
        btnAddByPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onAddByPhoto();
            }
        });
    }

    public interface AddNewLocationCallbacks {

        void onAddByPhoto();

        void onAddByManual();
    }

}
