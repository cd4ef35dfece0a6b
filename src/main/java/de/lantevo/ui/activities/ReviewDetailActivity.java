/*
 * Shows a single review by hosting a ReviewDetailFragment for a review id. On recreation the id
 * comes from saved state. With ACTION_VIEW it comes from a deep link's first path segment or a web
 * link's review query parameter, and when started inside the app it comes from extras. Links it
 * cannot read end the screen through logAndFinish, while an absent id on the other paths throws.
 * The fragment is added only on first creation; after recreation the fragment manager restores it
 * under its tag.
 */
package de.lantevo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.ui.fragments.ReviewDetailFragment;

import java.util.List;

public class ReviewDetailActivity
    extends BaseUploadActivity {

    /**
     * Toolbar title, set only from extras or saved state, so it is null for link launches.
     */
    private String                upNavigationTitle;
    private String                reviewId;
    private ReviewDetailFragment  reviewFragment;

    @Override
    protected boolean shouldSignIn() {
        return false;
    }

    @Override
    void setupViews() {
        setContentView(R.layout.activity_review_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state is checked before the intent, because the same intent is delivered again on
        // recreation.
        if(savedInstanceState != null){
            upNavigationTitle = savedInstanceState.getString("upNavigationTitle");
            reviewId = savedInstanceState.getString("reviewId");
        }
        // On Create, Activity was called from an implicit intent
        else if(intent.getAction() != null) {
            // When called from the web or from a deep link
            if(intent.getAction().equals(Intent.ACTION_VIEW)) {
                // When called from the deeplink spec
                if(intent.getScheme().equals("placeguide-android")) {
                    // Host is review
                    if(intent.getData().getHost().equals("review")) {
                        // The review id is the first path segment
                        List<String> pathseg = intent.getData().getPathSegments();
                        // An empty path leaves reviewId null, which the null check below turns
                        // into logAndFinish.
                        if (pathseg.size() > 0) {
                            reviewId = pathseg.get(0);
                        }
                    }
                    else {
                        logAndFinish("No review path spec Found. k Thx bye im Dying");
                        return;
                    }
                }
                else if(intent.getScheme().equals(getString(R.string.url_scheme))) {
                    // Web links carry the id as the review query parameter; if the parameter is
                    // absent the result is null.
                    reviewId = intent.getData().getQueryParameter("review");
                }
                else {
                    logAndFinish("Unknown scheme");
                    return;
                }

                // Location id is not specified
                if(reviewId == null) {
                    logAndFinish("Location Id is not specified");
                    return;
                }
            } else {
                logAndFinish("Unknown action");
                return;
            }
        } else {
            // activity called by intent from one of the current Java classes
            upNavigationTitle = intent.getStringExtra("upNavigationTitle");
            reviewId = intent.getStringExtra("reviewId");
        }

        // Besides the saved-state and extras paths, an empty-string id from a link also reaches
        // this check, since the link path tests only for null.
        if(reviewId == null || reviewId.equals("")) {
            throw new RuntimeException("Location Id cannot be Nothing");
        }

        setupToolbarWithBackButton();

        FragmentManager fm = getSupportFragmentManager();

        // Reuse an already existing fragment, so it is not added twice
        reviewFragment = (ReviewDetailFragment) fm.findFragmentByTag("ReviewDetailFragment");
        if(reviewFragment == null) {
            reviewFragment = ReviewDetailFragment.newInstance(reviewId);
        }
        // Adding only on first creation avoids a second copy, because after recreation the manager
        // has already restored the tagged fragment.
        if(savedInstanceState == null){
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, reviewFragment, "ReviewDetailFragment");
            ft.commit();
        }

        setTitle(upNavigationTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);
        state.putString("upNavigationTitle", upNavigationTitle);
        // Stored with putSerializable but read back with getString in onCreate, which works
        // because the stored value is a String.
        state.putSerializable("reviewId", reviewId);
    }
}
