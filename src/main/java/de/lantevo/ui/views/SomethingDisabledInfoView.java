/*
 * Info panel with a description and one button, driven through the SnackbarControl methods. Each
 * constructor inflates the layout and binds the views, so the text and click setters work right
 * after construction, while show and dismiss only toggle visibility.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

public class SomethingDisabledInfoView extends RelativeLayout implements SnackbarControl {

    @BindView(R.id.btn)
    Button mBtn;
    @BindView(R.id.tvDescription)
    TextView mTvDescription;

    public SomethingDisabledInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SomethingDisabledInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SomethingDisabledInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_something_disabled_info, this, true);
        // Runs after inflate so the button and description already exist among the children.
        ButterKnife.bind(this);
    }

    @Override
    public void setOnButtonClickListener(OnClickListener listener) {
        mBtn.setOnClickListener(listener);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void dismiss() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        setVisibility(GONE);
    }

    @Override
    public void setButtonText(int resId) {
        // Takes a string resource id, not literal text.
        mBtn.setText(resId);
    }

    @Override
    public void setDescriptionText(int resId) {
        mTvDescription.setText(resId);
    }
}
