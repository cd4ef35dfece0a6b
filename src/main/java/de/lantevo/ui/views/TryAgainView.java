/*
 * Error panel with a message, a retry button and a progress spinner. show makes it visible in the
 * error state; a retry click flips it to the spinner before passing the click on to the listener
 * given to setOnClickListener, so the caller calls show again if the retry fails. setText swaps
 * the no-connection message for a check-your-connection hint.
 */
package de.lantevo.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

public class TryAgainView extends RelativeLayout {

    @BindView(R.id.btnTryAgain)
    Button mBtnTryAgain;
    @BindView(R.id.tvErrorMessage)
    TextView mTvErrorMessage;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private OnClickListener clickListener;

    public TryAgainView(Context context) {
        super(context);
        initView(context);
    }

    public TryAgainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TryAgainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public TryAgainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Compares the whole string with the no-internet error text; only an exact match is replaced,
     * and anything else, null included, is shown as given.
     */
    public void setText(String text) {
        if (getContext().getString(R.string.error_text_no_internet_connection).equals(text))
            text = getContext().getString(R.string.text_check_your_connection_and_try_again);

        mTvErrorMessage.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored, not set on this view, so clicks on the panel itself do nothing;
        // only the retry button triggers it.
        this.clickListener = listener;
        mBtnTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state before the caller's code runs, so a slow retry
                // shows the spinner at once.
                if (mProgressBar != null && mTvErrorMessage != null) {
                    mProgressBar.setVisibility(VISIBLE);
                    mTvErrorMessage.setVisibility(INVISIBLE);
                }
                // The listener is read at click time, so the latest one passed in is the one
                // called.
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_try_again, this, true);
        ButterKnife.bind(this);
    }

    public void show() {
        // show also resets to the error state, so a panel left on the spinner after a retry shows
        // the message again.
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);

        showErrorState();
    }

    public void hide() {
        // GONE drops the panel from layout; an already hidden panel is left as it is.
        if (getVisibility() == VISIBLE)
            setVisibility(GONE);
    }

    public void showErrorState() {
        // Both views are checked, so this does nothing before binding or after unbind instead of
        // throwing.
        if (mProgressBar != null && mTvErrorMessage != null) {
            mProgressBar.setVisibility(INVISIBLE);
            mTvErrorMessage.setVisibility(VISIBLE);
        }
    }
}
