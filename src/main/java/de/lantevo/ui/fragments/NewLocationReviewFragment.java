/*
 * Collects a star rating, a review text and a switch state for a location identified by an id in
 * the arguments, and passes them to the host activity. onCreateView binds the views, puts the
 * title from the arguments on the support action bar and records the label's normal text color.
 * The OK menu item resets the error markers, validates the input and makes sure the user is logged
 * in, authenticating first if not. It then calls submitReview, which reads the views and invokes
 * NewLocationReviewInteractionListener.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

public class NewLocationReviewFragment extends Fragment {
  public static final String EXTRA_TITLE = "de.lantevo.ui.fragments.EXTRA_TITLE";
  public static final String EXTRA_MISS_LOC_ID = "de.lantevo.ui.fragments.EXTRA_MISS_LOC_ID";

  @BindView(R.id.btnPhotoUpload)
  Button mBtnPhotoUpload;
  @BindView(R.id.imageViewPreview)
  ImageView mImageViewPreview;
  @BindView(R.id.tilEditText)
  TextInputLayout mTilEditText;
  @BindView(R.id.editText)
  EditText mEditText;
  @BindView(R.id.ratingBar)
  RatingBar mRatingBar;
  @BindView(R.id.textViewLocationReview)
  TextView mTextViewLocationReview;
  @BindView(R.id.isDraftSwitch)
  Switch mIsDraftSwitch;

  /**
   * Color of the review label at view creation; each OK press restores it, since validateInput may
   * have turned the label red.
   */
  private int defaultTextColor;
  private NewLocationReviewInteractionListener callbacks;

  public interface NewLocationReviewInteractionListener {
    void onReviewSubmit(String missLocId, int stars, String text, boolean isDraft);
  }

  /**
   * The id and title are stored under EXTRA_MISS_LOC_ID and EXTRA_TITLE; the OK handler reads back
   * the id and setActionBarTitle reads back the title.
   */
  public static NewLocationReviewFragment newInstance(String missingLocationId, String title) {
    Bundle bun = new Bundle();
    bun.putString(EXTRA_TITLE, title);
    bun.putString(EXTRA_MISS_LOC_ID, missingLocationId);
    NewLocationReviewFragment fragment = new NewLocationReviewFragment();
    fragment.setArguments(bun);
    return fragment;
  }

  public NewLocationReviewFragment() {
    // Required empty public constructor
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.callbacks = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_review_new_location, container, false);
    ButterKnife.bind(this, rootView);
    setActionBarTitle();
    saveDefaultTextColor();
    return rootView;
  }

  /**
   * Must run after ButterKnife.bind, because the label field is null until then.
   */
  private void saveDefaultTextColor() {
    defaultTextColor = mTextViewLocationReview.getCurrentTextColor();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_fragment_review_new_location, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_ok) {
      // Markers from an earlier attempt are cleared before validation, which sets them again only
      // for the fields that still fail.
      mTextViewLocationReview.setTextColor(defaultTextColor);
      mTilEditText.setError("");
      final String missingLocationId = getArguments().getString(EXTRA_MISS_LOC_ID);
      if (validateInput()) {
        // A null listener or a null or empty id ends the press with nothing submitted and no
        // message shown.
        if (callbacks != null && missingLocationId != null && !"".equals(missingLocationId)) {
          if (getActivity() != null) {
            if (LoginHelper.isLoggedIn(getActivity())) {
              submitReview(missingLocationId);
            } else {
              // When the user is not logged in, submission waits for the login flow. A user who is
              // not yet validated gets the activation dialog instead, and nothing is sent.
              LoginHelper.authenticate(getActivity(), new LoginHelper.LoginCallback() {
                @Override
                public void onLoggedIn(String email, String userId, String authToken) {
                  submitReview(missingLocationId);
                }

                @Override
                public void onUserNotValidated() {
                  ActivationDialogs.showActivationDialog(getActivity());
                }
              });
            }
          }
        }
      }
      return true;
    }
    return true;
  }

  protected void submitReview(String missingLocationId) {
    if (callbacks != null) {
      // The float rating is rounded to whole stars, so 3.5 becomes 4 and 2.4 becomes 2. The
      // isDraft argument is the opposite of the switch state, so a checked switch passes false.
      callbacks.onReviewSubmit(missingLocationId,
          Math.round(mRatingBar.getRating()),
          mEditText.getText().toString(),
          !mIsDraftSwitch.isChecked()
      );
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
    // Binding happens here only below M; on M and above, onAttach(Context) handles it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      bindCallbacks(activity);
    }
  }

  /**
   * Only an Activity context is cast; a host that does not implement the listener fails with a
   * ClassCastException that carries an explanatory message.
   */
  public void bindCallbacks(Context context) {
    if (context instanceof Activity) {
      try {
        callbacks = (NewLocationReviewInteractionListener) context;
      } catch (ClassCastException e) {
        throw new ClassCastException(context.toString() + " must implement INewLocationReviewInteractionListener");
      }
    }
  }

  private void setActionBarTitle() {
    if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
      if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString(EXTRA_TITLE));
      }
    }
  }

  public boolean validateInput() {
    boolean valid = true;
    // Both checks always run, so a missing rating and empty text are marked together; a zero
    // rating turns the label red.
    if (mRatingBar.getRating() == 0) {
      mTextViewLocationReview.setTextColor(ContextCompat.getColor(getActivity(), R.color.lantevo_red));
      valid = false;
    }
    // Only space characters are removed before the length test: "   " becomes "" and fails, while
    // text made only of tabs or line breaks passes.
    if (mEditText.getText().toString().replace(" ", "").length() == 0) {
      mTilEditText.setError(getString(R.string.error_text_requered_review_message));
      valid = false;
    }
    return valid;
  }
}
