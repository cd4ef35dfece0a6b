/*
 * Shows a photo whose URI comes from the arguments and lets the user enter a name for a new
 * location before both go to the host activity. The photo is decoded only after the ImageView has
 * been laid out: a one-shot pre-draw listener decodes a bitmap sized to the view. The keyboard's
 * action key and the send menu item both lead to submitLocation, which calls
 * NewLocationPhotoCallbacks on the host. The callbacks field is set in onAttach and cleared in
 * onDestroyView, so a submission after the view is gone is dropped.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.util.ImageUtils;

import java.io.IOException;

public class NewLocationPhotoFragment extends Fragment {
    @BindView(R.id.ivPhotoLocation)
    ImageView mIvPhotoLocation;
    @BindView(R.id.tilLocationName)
    TextInputLayout mTilLocationName;
    @BindView(R.id.etLocationName)
    EditText mEtLocationName;

    /**
     * Measured size of the photo view, recorded at the first pre-draw and used as the target size
     * for decoding.
     */
    private int imageHeight;
    private int imageWidth;
    private NewLocationPhotoCallbacks callbacks;

    public interface NewLocationPhotoCallbacks {
        void onLocationSubmit(String locName, Uri photoUri);
    }

    /**
     * Stores the URI as a string under EXTRA_KEY_PHOTO_URI_STRING; both the pre-draw listener and
     * submitLocation parse it back from the arguments.
     */
    public static NewLocationPhotoFragment newInstance(Uri photoFileName) {
        String photoFile = photoFileName.toString();
        Bundle bun = new Bundle();
        bun.putString("EXTRA_KEY_PHOTO_URI_STRING", photoFile);
        NewLocationPhotoFragment fragment = new NewLocationPhotoFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_of_new_location, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        ViewTreeObserver vto = mIvPhotoLocation.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the decode runs once. At pre-draw the view has
                // been measured, so width and height hold real sizes rather than the zero they
                // have during onCreateView.
                mIvPhotoLocation.getViewTreeObserver().removeOnPreDrawListener(this);
                Uri photoFileUri = Uri.parse(getArguments().getString("EXTRA_KEY_PHOTO_URI_STRING"));

                if (photoFileUri != null) {
                    imageHeight = mIvPhotoLocation.getHeight();
                    imageWidth = mIvPhotoLocation.getWidth();
                    //Loading the image using the Utils:
                    Bitmap theImageRotatedBitmap = null;
                    // A view with zero height or width, or a failed read, leaves the bitmap null,
                    // and setImageBitmap(null) then shows no image.
                    if (imageHeight > 0 && imageWidth > 0) {
                        try {
                            theImageRotatedBitmap = ImageUtils.loadRotatedBitmap(photoFileUri, imageHeight, imageWidth, 0, getActivity());
                        } catch (IOException e) {
                            //the image stays empty
                        }
                    }
                    mIvPhotoLocation.setImageBitmap(theImageRotatedBitmap);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

        //setup ime actions for keyboard
        mEtLocationName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtLocationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the Enter key case checks the event
                // before reading its key code. Any other action returns false and is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    submitLocation();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_photo_new_location_location, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            submitLocation();
            return true;
        }
        return false;
    }

    protected void submitLocation() {
        if (mTilLocationName != null) {
            // Clears the error from an earlier attempt first, so only problems found in this
            // attempt are shown.
            mTilLocationName.setError(null);
            Uri photoFileUri = Uri.parse(getArguments().getString("EXTRA_KEY_PHOTO_URI_STRING"));
            if (isNameValid() && photoFileUri != null) {
                if (callbacks != null) {
                    callbacks.onLocationSubmit(mEtLocationName.getText().toString(),photoFileUri);
                }
            } else {
                if (photoFileUri == null) {
                    Toast.makeText(getActivity(), getString(R.string.error_text_image_is_requered), Toast.LENGTH_SHORT).show();
                }
                if (!isNameValid()) {
                    mTilLocationName.setError(getString(R.string.error_text_required));
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindCallbacks(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) binds on every version; this override binds only below M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindCallbacks(activity);
        }
    }

    /**
     * Only an Activity context is cast; any other context leaves callbacks unchanged. A host that
     * does not implement NewLocationPhotoCallbacks fails here with a message naming the interface.
     */
    public void bindCallbacks(Context context) {
        if (context instanceof Activity) {
            try {
                callbacks = (NewLocationPhotoCallbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement NewLocationPhotoCallbacks");
            }
        }
    }

    private boolean isNameValid() {
        //a name is not required, so this is always true
        return true;
    }
}
