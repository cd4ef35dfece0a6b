/*
 * Compound "load more" control that swaps between a clickable button and a progress spinner in the
 * same spot. The layout is inflated and its views bound during construction, so showButton and
 * showProgress can switch state at any time afterwards.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

public class ButtonWithProgressView extends RelativeLayout {

    @BindView(R.id.btnLoadMore)
    Button mBtnLoadMore;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    public ButtonWithProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_btn_load_more, this, true);
        // Must follow inflate, because binding looks up the button and spinner among the children
        // just added.
        ButterKnife.bind(this);
        // Upper-cases the label at runtime with the default locale, so the string resource itself
        // can stay in normal case.
        String btnLoadMoreText = getContext().getString(R.string.btn_load_more).toUpperCase();
        mBtnLoadMore.setText(btnLoadMoreText);
    }

    public void setLoadMoreListener(OnClickListener listener) {
        mBtnLoadMore.setOnClickListener(listener);
    }

    public void showButton() {
        mBtnLoadMore.setVisibility(VISIBLE);
        mBtnLoadMore.setEnabled(true);
        mProgressBar.setVisibility(INVISIBLE);
    }

    public void showProgress() {
        // INVISIBLE instead of GONE keeps the button's space reserved, so the layout does not
        // shift while the spinner runs; disabling also blocks a second click.
        mBtnLoadMore.setVisibility(INVISIBLE);
        mBtnLoadMore.setEnabled(false);
        mProgressBar.setVisibility(VISIBLE);
    }
}
