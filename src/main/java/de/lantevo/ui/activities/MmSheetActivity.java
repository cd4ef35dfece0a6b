/*
 * Shows one image loaded from a URL, with a title in the toolbar. start puts a fixed title and the
 * URL into the intent. onCreate reads both from the intent, lets saved instance state override
 * them, then sets the title and loads the image with Picasso. onSaveInstanceState writes the same
 * two keys so a recreated activity gets the same values. The home button finishes the activity.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.util.PicassoProvider;

/**
 * Shows an Image of the MM Evaluation Sheet.
 */
public class MmSheetActivity extends BaseUploadActivity {

    /**
     * The same keys serve as intent extra names and as saved-state bundle keys.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";

    @BindView(R.id.sheetImageView)
    ImageView mSheetImageView;

    String url;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_sheet);
        // Must come after setContentView so the layout holding sheetImageView exists. Otherwise
        // the required-view lookup throws.
        ButterKnife.bind(this);

        setupToolbarWithBackButton();

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
            title = intent.getStringExtra(TITLE);
        }

        // Saved state takes precedence over the intent. A missing key there yields null, which
        // leaves the title unset and skips the image load.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL);
            title = savedInstanceState.getString(TITLE);
        }

        setTitle(title);
        loadImage(getApplicationContext(), url, mSheetImageView);

    }

    @Override
    protected boolean shouldSignIn() {
        return true;
    }

    @Override
    void setupViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads nothing when the URL is null or empty, so the view stays blank. fit waits for the
     * view's measured size and centerInside scales the image to fit inside it with its aspect
     * ratio kept.
     */
    private void loadImage(Context context, String url, ImageView iv) {
        if (context != null && url != null && !"".equals(url) && iv != null) {
            PicassoProvider.getInstance(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .into(iv);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before calling super, into the bundle that onCreate reads on recreation.
        savedInstanceState.putString(TITLE, title);
        savedInstanceState.putString(URL, url);

        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.policy, menu);
        return true;
    }

    /**
     * A null context is ignored and nothing starts.
     */
    public static void start(Activity context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, MmSheetActivity.class);
            intent.putExtra(TITLE, "Bewertungsbogen");
            intent.putExtra(URL, url);
            context.startActivity(intent);
        }
    }
}
