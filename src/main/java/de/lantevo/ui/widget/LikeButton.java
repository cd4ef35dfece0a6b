/*
 * An ImageButton that sends like and unlike requests through the Lantevo API and disables itself
 * until the Retrofit callback arrives. If a request fails because of the session, it runs the
 * login flow and then repeats the same call with the same arguments. If login reports an
 * unvalidated user, it shows the activation dialog instead. Any other failure is turned into a
 * message for the LikeListener, and the background drawable is chosen by theme and SDK level.
 */
package de.lantevo.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.LikeResponse;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeButton extends ImageButton {


    //region constructors
    public LikeButton(Context context) {
        super(context);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion constructors

    /**
     * Changes the background of the LikeButton
     * depending on the current theme
     *
     * @param isLightThema true if using light thema, false otherwise
     */
    public void setLightThemaBackground(boolean isLightThema){
        int version = Build.VERSION.SDK_INT;
        // The running SDK level is read here and passed in, so applyBackground decides on an
        // argument rather than reading Build itself.
        applyBackground(version, isLightThema);
    }

    /**
     * Sets the background of the LikeButton based on the current theme
     * and OS version
     *
     * @param version   current OS version
     * @param isLightThema  true if using light thema, false otherwise
     */
    @TargetApi(16)
    protected void applyBackground(int version, boolean isLightThema){
        // Light theme uses btn_photo_like and the other theme uses btn_like. Below API 16 the
        // older setBackgroundDrawable is called, because setBackground only exists from API 16.
        if(isLightThema){
            if (version < 16) {
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_photo_like));
            } else {
                this.setBackground(getResources().getDrawable(R.drawable.btn_photo_like));
            }
        }
        else {
            if (version < 16) {
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_like));
            } else {
                this.setBackground(getResources().getDrawable(R.drawable.btn_like));
            }
        }
    }

    /**
     * With a null activity it returns before disabling, so no request is sent and the listener is
     * never called.
     */
    public void like(final String refId,final String type,final Activity activity,final LikeListener listener) {
        if(activity == null){
            return;
        }
        disableButton();

        LantevoApiProvider.getApi(activity).like(refId, type, new Callback<LikeResponse>(){



            @Override
            public void success(LikeResponse likeResponse, Response response) {
                // The button is re-enabled before the listener runs, so the listener already sees
                // it enabled.
                enableButton();
                if (listener != null) {
                    listener.onSuccess();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                enableButton();
                // On a session error the listener is not told; after login, like() runs again,
                // disables the button again and sends a fresh request. Each further session
                // failure starts another login round.
                if(ResponseHelper.isSessionException(error)){
                    LoginHelper.authenticate(activity,new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String username, String userId, String token) {
                            like(refId,type,activity,listener);
                        }

                        @Override
                        public void onUserNotValidated() {
                            // Here no retry happens and neither listener method is called.
                            ActivationDialogs.showActivationDialog(activity);
                        }
                    });

                }else {
                    if(listener != null){
                        // The message is built with the view's own context, not the activity
                        // passed in.
                        listener.onError(ResponseHelper.getErrorMessage(error, getContext()));
                    }
                }
            }
        });
    }

    /**
     * The enabled state is the only pending-request marker the class keeps; no field records which
     * call is in flight.
     */
    private void enableButton() {

        setEnabled(true);
    }

    private void disableButton() {

        setEnabled(false);

    }

    public enum ContentType {
        IMAGE,VIDEO,COMMENT,REVIEW,UNKNOWN
    }
    /**
     * Follows the same flow as like, including the null-activity early return and the
     * login-then-retry path, but calls the unlike endpoint.
     */
    public void unlike(final String refId,final String type,final Activity activity,final LikeListener listener){

        if(activity == null){
            return;
        }

        disableButton();

        LantevoApiProvider.getApi(activity).unlike(refId, type, new Callback<LikeResponse>(){

            @Override
            public void success(LikeResponse likeResponse, Response response) {
                // Unlike like, the listener runs while the button is still disabled.
                if (listener != null) {
                    listener.onSuccess();
                }
                enableButton();
            }

            @Override
            public void failure(RetrofitError error) {
                enableButton();
                if(ResponseHelper.isSessionException(error)){
                    LoginHelper.authenticate(activity,new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String username, String userId, String token) {
                            unlike(refId,type,activity,listener);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(activity);
                        }
                    });
                }else {
                    if(listener != null){
                        listener.onError(ResponseHelper.getErrorMessage(error, getContext()));
                    }
                }
            }
        });
    }
    /**
     * onSuccess carries no response data, and onError receives a readable message from
     * ResponseHelper. Neither is called on the login path unless the retried request completes.
     */
    public interface LikeListener {
        public void onSuccess();

        public void onError(String errorMessage);
    }
}
