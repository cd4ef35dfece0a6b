/*
 * Gets photos from the camera or the gallery, lets the user caption and rotate a preview, and
 * returns the choice to the caller as the activity result. On first start, the request code from
 * the intent picks either the camera, which is given a temp file, or a multiple-selection gallery
 * picker. The launching intent is kept and becomes the result intent. onActivityResult returns a
 * multiple selection at once and otherwise shows the preview, whose OK button puts the caption,
 * rotation and request code into that intent. Cancel, back and non-OK picks end with a non-OK
 * result, and cancel deletes the temp file.
 */
package de.lantevo.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.ViewUtils;

import java.io.File;
import java.io.IOException;

public class PhotoPreviewActivity extends AppCompatActivity {

    /**
     * File URI built from the EXTRA_PATH_TMP_FILE extra; it is passed to the camera and deleted on
     * cancel.
     */
    private Uri tmpFileUri;
    private String title;
    /**
     * Result intent: it starts as the launching intent, receives the picked data in
     * onActivityResult, and is saved so a recreated activity can rebuild the preview and still
     * return it.
     */
    private Intent intent;
    private int requestCode;
    /**
     * Clockwise degrees applied to the preview, always 0, 90, 180 or 270 after a rotate click; the
     * value is only returned to the caller, and the image file is not changed.
     */
    private int photoRotation = 0;
    private ImageView previewView;
    /**
     * Unrotated bitmap scaled to the preview view; every rotation is drawn from it, so repeated
     * turns do not resample an already rotated image.
     */
    private Bitmap previewBitmap;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(tmpFileUri != null)
            outState.putString("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE", tmpFileUri.toString());
        outState.putInt("de.lantevo.ui.activities.EXTRA_PHOTO_ROTATION", photoRotation);
        outState.putString("de.lantevo.ui.activities.EXTRA_TITLE", title);
        outState.putInt("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", requestCode);
        outState.putParcelable("EXTRA_INTENT", intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker tracker = null;
        if(savedInstanceState == null) {
            readExtras();
            processPhoto();
            intent = getIntent();
        } else {
            tmpFileUri = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE") != null ? Uri.parse(savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE")) : null;
            title = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_TITLE");
            requestCode = savedInstanceState.getInt("de.lantevo.ui.activities.EXTRA_REQUEST_CODE");
            intent = savedInstanceState.getParcelable("EXTRA_INTENT");
            photoRotation = savedInstanceState.getInt("de.lantevo.ui.activities.EXTRA_PHOTO_ROTATION");
            // Only the preview is rebuilt, from the tmp file or from the picked image that the
            // saved intent holds as its data; finishWithResult later gets null data.
            Uri previewUri = tmpFileUri != null ? tmpFileUri : intent.getData();
            if(previewUri != null) {
                showPreview(requestCode, previewUri, null);
            }
        }

        // A screen view is sent on every onCreate, including recreation.
        if(getApplication() != null) {
            tracker = ((LantevoApplication)getApplication()).getTracker();
        }
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.ga_site_add_location_photo));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Codes 11 and 255 start the camera with the temp file, and only when one was given; codes 10
     * and 256 open the multiple-selection gallery. Any other code, including the default 0,
     * launches nothing.
     */
    protected void processPhoto() {
        switch (requestCode) {
            case 11:
            case 255:
                if (tmpFileUri != null) {
                    ImageUtils.startCamera(PhotoPreviewActivity.this, tmpFileUri, requestCode);
                }
                break;
            case 10:
            case 256:
                ImageUtils.openGalleryMultiple(PhotoPreviewActivity.this, requestCode);
                break;
        }
    }

    protected void readExtras() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_TITLE");
            requestCode = getIntent().getIntExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", 0);
            // An empty or absent path leaves tmpFileUri null.
            if (getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE") != null && !getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE").isEmpty()) {
                tmpFileUri = Uri.fromFile(new File(getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE")));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, such as the user leaving the picker, is passed on as this activity's
        // result.
        if (resultCode == RESULT_OK) {
            // Example: a gallery pick of three images arrives as ClipData with 3 items and is
            // returned without a preview; a single pick that carries a one-item ClipData takes
            // this path too.
            if (isMultipleSelection(requestCode, data)) {
                finishWithResult(data, requestCode, null);
            } else {
                Uri imageUri = resolveResultUri(requestCode, resultCode, data);
                if (data != null) {
                    // Storing the single pick in intent lets onSaveInstanceState keep it for the
                    // rebuilt preview.
                    intent.setData(data.getData());
                }
                showPreview(requestCode, imageUri, data);
            }
        } else {
            setResult(resultCode);
            finish();
        }
    }

    private void showPreview(int requestCode, final Uri imageUri, final Intent data) {
        // The layout is set only here, so nothing is shown until a result arrives. setupButtons
        // needs the layout inflated and assigns previewView, which the listener below uses.
        setContentView(R.layout.activity_photo_preview);

        if(imageUri != null) {
            setupButtons(requestCode, data);

            // The view has no size until layout, so the bitmap is loaded on the first pre-draw;
            // the listener removes itself so this runs once.
            previewView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    PhotoPreviewActivity.this.previewView.getViewTreeObserver().removeOnPreDrawListener(this);
                    previewBitmap = loadScaledBitmap(imageUri, previewView.getHeight(), previewView.getWidth());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(photoRotation);
                    // A rotated copy is shown while previewBitmap stays unrotated, so a restored
                    // rotation of 90 opens the preview already turned.
                    previewView.setImageBitmap(previewBitmap != null ? Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true) : null);
                    return true;
                }
            });
        } else {
            // A null URI, for example a gallery result with no data, cancels and deletes the temp
            // file.
            cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    /**
     * Advances by 90 degrees: 0 becomes 90, 180 becomes 270, and 270 wraps to 0; any other stored
     * value restarts at 0.
     */
    private int cycleRotation() {
        switch(photoRotation) {
            case 0:
                photoRotation = 90;
                break;
            case 90:
                photoRotation = 180;
                break;
            case 180:
                photoRotation = 270;
                break;
            case 270:
                photoRotation = 0;
                break;
            default:
                photoRotation = 0;
        }
        return photoRotation;
    }

    /**
     * Loads the image without the chosen rotation, which the rotate button adds to it. Returns
     * null on IOException; the rotate button then does nothing.
     */
    public Bitmap loadScaledBitmap(Uri imageUri, int maxHeight, int maxWidth) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.loadRotatedBitmap(imageUri, maxWidth, maxHeight, 0, getApplicationContext());
        } catch (IOException ioe) { /* ignore */ }
        return bitmap;
    }

    private void setupButtons(int requestCode, final Intent data) {
        // May be null if the layout lacks it; finishWithResult then sends a null caption.
        final EditText captionView = (EditText) findViewById(R.id.etPhotoCaption);

        TextView textView = (TextView)findViewById(R.id.tvText);
        if(textView != null) {
            // Only code 256 shows this HTML line, whose anchor points to the agb_url string;
            // LinkMovementMethod makes the link respond to taps.
            if (requestCode == 256) {
                textView.setVisibility(View.VISIBLE);
                String text = "Ich bin zum Hochladen berechtigt und verletze nicht die <a href=\""
                        + getString(R.string.agb_url)
                        + "\">Nutzungsbedingungen</a>.";
                textView.setText(Html.fromHtml(text));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        Button btn = (Button) findViewById(R.id.btnOK);
        if (btn != null) {
            // Final copy so the anonymous listener can capture the request code.
            final int requestCode1 = requestCode;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(data, requestCode1, captionView);
                }
            });
        }

        btn = (Button) findViewById(R.id.btnCancel);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }

        // Assigned here, so both showPreview's pre-draw listener and the rotate button depend on
        // setupButtons having run first.
        previewView = (ImageView) findViewById(R.id.ivPreview);

        final ImageView rotateView = (ImageView) findViewById(R.id.rotateImageView);
        if (rotateView != null) {
            rotateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Matrix matrix = new Matrix();
                    // cycleRotation updates photoRotation before the matrix uses it, so the angle
                    // on screen matches the value that will be returned.
                    matrix.postRotate(cycleRotation());
                    if(previewBitmap != null) {
                        Bitmap rotated = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                        previewView.setImageBitmap(rotated);
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void finishWithResult(Intent data, int requestCode, EditText captionView) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        // After recreation, data is null and intent already holds the saved pick. ClipData is
        // copied only on API 18 and up; TargetApi only silences the lint check.
        if (data != null) {
            intent.setData(data.getData());
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.setClipData(data.getClipData());
            }
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true when the preference has never been set.
        Boolean saveImages = sharedPref.getBoolean(getString(R.string.pref_save_photo_in_gallery), true);

        // The temp file is scanned into the media store only when this setting allows it.
        if(tmpFileUri != null && saveImages) {
            ImageUtils.scanMediaFile(tmpFileUri.getPath(), getApplicationContext());
        }

        intent.putExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", requestCode);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_PHOTO_CAPTION", captionView != null ? captionView.getText().toString() : null);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_PHOTO_ROTATION", photoRotation);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        // The original launching intent is returned with RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        deleteTmpFile();
        finish();
    }

    private void deleteTmpFile() {
        if(tmpFileUri != null) {
            File fd = new File(tmpFileUri.getPath());
            if (fd.exists()) {
                fd.delete();
            }
            // Notifies observers of the URI whether or not a file was actually deleted.
            getContentResolver().notifyChange(tmpFileUri, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isMultipleSelection(int requestCode, Intent data) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Only the gallery codes count here; ClipData needs API 18, and an empty ClipData falls
        // back to the single-image path.
        return (requestCode == 10 || requestCode == 256) && currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && data.getClipData() != null && data.getClipData().getItemCount() > 0;
    }

    private Uri resolveResultUri(int requestCode, int resultCode, Intent data) {
        Uri imageUri = null;

        // Gallery codes take the picked URI; when there is none the result is null, which
        // showPreview turns into cancel.
        if (requestCode == 10 || requestCode == 256) {  // data holds the selected image
            if(data != null && data.getData() != null)
                imageUri = data.getData();
        } else if((requestCode == 11 || requestCode == 255) && resultCode == RESULT_OK) {
            // data is a Image (low resolution). Get the data as Bitmap, save it into the tmpFile
            imageUri = tmpFileUri;
            // When the extra holds a bitmap, it is written over the temp file; a write failure is
            // ignored and the temp URI is still returned.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                try {
                    ImageUtils.saveBitmap((Bitmap) data.getExtras().get("data"), imageUri);
                } catch (IOException ioe) { /* ignore */ }
            }
        }

        return imageUri;
    }
}
