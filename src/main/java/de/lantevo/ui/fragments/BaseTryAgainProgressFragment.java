/*
 * Base class for fragments that switch a single layout between loading, content, error and message
 * states by changing the visibility of views that subclasses supply. Subclasses provide the layout
 * id and the state views. Any of those views may be null, because every show and hide goes through
 * the null-checked helpers. onCreateView inflates the layout, binds the ButterKnife fields and
 * retains the instance, and each show method then selects one state. An error goes into the
 * try-again view only while the list adapter has no data; otherwise it appears as a toast.
 */
package de.lantevo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.ui.views.TryAgainView;

public abstract class BaseTryAgainProgressFragment extends LantevoBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Retaining keeps the fragment object across configuration changes. Binding after
        // inflation makes the subclass getters return views from this new layout.
        setRetainInstance(true);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The try-again view and the message scroll view are left as they are.
     */
    public void showDefaultState() {
        hideView(getProgressView());
        showView(getContentView());
        hideView(getTextView());
    }

    /**
     * This method displays the given messages and lets the user perform some action while the messge is visible.
     *
     * @param message  The message to display
     * @param listener The listener to process clicks on the message
     */
    public void showError(String message, View.OnClickListener listener) {
        TryAgainView tryAgainView = getTryAgainView();

        // The inline try-again view is used only for an empty list. If getDataCount() returns 0
        // the message is shown inline; if it returns 5, a toast is shown so the loaded items stay
        // on screen.
        if (tryAgainView != null && getRecyclerView() != null && getRecyclerView().getAdapter()instanceof LoadMoreBaseAdapter && ((LoadMoreBaseAdapter) getRecyclerView().getAdapter()).getDataCount() == 0) {
            tryAgainView.setText(message);
            tryAgainView.show();
            // With no listener the message still appears, but the progress, content and text views
            // keep their current visibility.
            if (listener != null) {
                tryAgainView.setOnClickListener(listener);
                hideView(getProgressView());
                hideView(getContentView());
                hideView(getTextView());
            }
        } else {
            FragmentActivity activity = this.getActivity();
            // No toast is shown when the fragment is detached or when the message is null or
            // empty.
            if (activity != null && message != null && !"".equals(message)) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showMessageWithAction(int messageResId, View.OnClickListener listener) {
        TextView textView = getTextView();
        if (textView != null) {
            textView.setText(messageResId);
            // A null listener, as passed by showMessage, replaces any earlier listener on the text
            // view.
            textView.setOnClickListener(listener);
            showView(textView);
            showView(getMessageScrollView());
            hideView(getProgressView());
            hideView(getContentView());
            hideView(getTryAgainView());
        }
    }

    public void showMessage(int actionTitleResId) {
        showMessageWithAction(actionTitleResId, null);
    }

    protected abstract int getLayoutResId();

    /**
     * Only the listener and the touch icon change here; the visibility of the state views stays as
     * it is, and nothing happens without a text view.
     */
    protected void setRetryListener(View.OnClickListener listener, View pullToRefreshView) {
        TextView textView = getTextView();
        if (textView != null) {
            textView.setOnClickListener(listener);
            showTouchIcon(pullToRefreshView);
        }
    }

    protected void showTouchIcon(View pullToRefreshView) {
        if (pullToRefreshView != null) {
            // The icon is looked up inside the given view, not inside the fragment's root view.
            View iVTouch = pullToRefreshView.findViewById(R.id.ivTouch);
            if (iVTouch != null)
                iVTouch.setVisibility(View.VISIBLE);
        }
    }

    public abstract View getContentView();

    public abstract View getProgressView();

    public abstract TryAgainView getTryAgainView();

    public abstract TextView getTextView();

    protected abstract View getMessageScrollView();

    public abstract RecyclerView getRecyclerView();

    /**
     * True shows only the getProgressView() view and false only the getContentView() view. Every
     * other state view is hidden either way.
     */
    public void showLoading(boolean isCredentialSaved) {
        // Unlike showError and showMessageWithAction, this hides every state view except the one
        // it shows.
        if (isCredentialSaved) {
            showView(getProgressView());
            hideView(getTryAgainView());
            hideView(getTextView());
            hideView(getMessageScrollView());
            hideView(getContentView());
        } else {
            hideView(getProgressView());
            hideView(getTextView());
            hideView(getMessageScrollView());
            hideView(getTryAgainView());
            showView(getContentView());
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TryAgainView tryAgainView = getTryAgainView();
        // Removes the try-again view's reference to the listener when the view hierarchy is torn
        // down.
        if (tryAgainView != null) {
            tryAgainView.setOnClickListener(null);
        }
    }
}
