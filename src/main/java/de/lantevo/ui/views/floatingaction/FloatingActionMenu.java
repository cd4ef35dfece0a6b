/*
 * A custom layout that wraps a floating actions menu of four mini buttons above a translucent
 * white overlay, and reports each button press to a listener as an integer action code.
 * Construction adds the overlay, then inflates the menu layout, positions the menu button, finds
 * the buttons and wires their listeners. The order matters, because setupListeners uses the fields
 * that findViews fills. Expanding the menu shows the overlay and collapsing it hides it. Tapping
 * the overlay or pressing any action collapses the menu.
 */
package de.lantevo.ui.views.floatingaction;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.lantevo.R;
import de.lantevo.util.DimensionUtils;

public class FloatingActionMenu extends RelativeLayout {

    /**
     * Replaces any earlier listener; with null, codes are no longer delivered, but the menu still
     * collapses.
     */
    public void setOnActionListener(ActionCodeListener actionListener) {
        this.actionListener = actionListener;
    }
    /**
     * May be null; actions still collapse the menu in notifyAction.
     */
    private ActionCodeListener actionListener;
    /**
     * Filled by findViews from the inflated layout.
     */
    private  FloatingActionButton reviewButton, checkinButton, takePhotoButton, choosePhotoButton;

    /**
     * Selects which button setButtonTitle retitles.
     */
    public enum ButtonType{
        BTN_REVIEW,
        BTN_CHECKING,
        BTN_TAKE_PHOTO,
        BTN_CHOOSE_PHOTO;
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors run the same setup, so inflating from XML with or without a style
        // attribute yields a fully wired menu.
        initViews(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The overlay is added before the menu is inflated, so it is drawn beneath the menu and
        // covers the area behind it.
        initDimLayer(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views as children of this layout, which the findViewById calls
        // below depend on.
        inflater.inflate(R.layout.v_float_action_menu, this, true);
        layoutMenuButton();
        findViews(context);
        setupListeners();
    }

    public void setMenuVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden menu takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    private void layoutMenuButton() {
        // The menu container fills this layout and is pinned bottom-right with 16 dp margins,
        // converted to pixels for the screen density.
        ViewGroup menuButton = (ViewGroup) findViewById(R.id.multiple_action_button);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = DimensionUtils.dpToPx(16, getResources());
        lp.bottomMargin = DimensionUtils.dpToPx(16, getResources());
        menuButton.setLayoutParams(lp);
    }

    private FrameLayout dimLayout;

    private void initDimLayer(Context context) {
        dimLayout = new FrameLayout(context);
        dimLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 80% opaque white, so the content behind shows faintly while the menu is open.
        dimLayout.setAlpha(0.8f);
        dimLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Starts hidden; after that, the expand and collapse callbacks switch it between VISIBLE
        // and GONE.
        dimLayout.setVisibility(INVISIBLE);
        addView(dimLayout);
    }

    private void setupListeners() {
        // Each action button is shrunk to mini size and routed to its public click handler, which
        // forwards an action code.
        choosePhotoButton.setSize(FloatingActionButton.SIZE_MINI);
        choosePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoosePhotoClicked();
            }
        });
        takePhotoButton.setSize(FloatingActionButton.SIZE_MINI);
        takePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhotoClicked();
            }
        });
        reviewButton.setSize(FloatingActionButton.SIZE_MINI);
        reviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReviewClicked();
            }
        });
        checkinButton.setSize(FloatingActionButton.SIZE_MINI);
        checkinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckinClicked();
            }
        });
        // The overlay's visibility follows this listener: expanding shows it and collapsing hides it.
        actionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                dimLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                dimLayout.setVisibility(GONE);
            }
        });
        // Tapping the dim area outside the buttons closes the menu.
        dimLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMenu();
            }
        });
    }

    // Action codes passed to the listener: 10 review, 11 take photo, 12 choose photo, 13 check-in
    public void onCheckinClicked() {
        notifyAction(13);
    }

    public void onReviewClicked() {
        notifyAction(10);
    }

    public void onTakePhotoClicked() {
        notifyAction(11);
    }

    public void onChoosePhotoClicked() {
        notifyAction(12);
    }

    /**
     * Set in findViews; it is the same view that layoutMenuButton repositions.
     */
    private FloatingActionsMenu actionMenu;

    public void collapseMenu() {
        actionMenu.collapse();
        // Also hides the overlay directly, not only through the collapse callback.
        dimLayout.setVisibility(GONE);
    }

    private void findViews(Context context) {
        actionMenu = (FloatingActionsMenu)findViewById(R.id.multiple_action_button);
        takePhotoButton = (FloatingActionButton)findViewById(R.id.action_take_foto);
        choosePhotoButton = (FloatingActionButton)findViewById(R.id.action_choose_foto);
        reviewButton = (FloatingActionButton)findViewById(R.id.action_review);
        checkinButton = (FloatingActionButton)findViewById(R.id.action_checkin);
    }

    /**
     * The listener may be null. The menu is still collapsed after every action.
     */
    private void notifyAction(int actionCode){
        if(actionListener != null){
            actionListener.onActionCode(actionCode);
        }
        actionMenu.collapse();
    }

    public void setButtonTitleRes(int titleRes, ButtonType type){
        // Resolves the string through the menu's context, then delegates to setButtonTitle.
        setButtonTitle(actionMenu.getContext().getString(titleRes), type);
    }

    public void setButtonTitle(String title, ButtonType type){
        // Each enum constant maps to exactly one button; a null type throws in the switch, as
        // switching on a null enum does in Java.
        switch(type){
            case BTN_CHECKING:
                checkinButton.setTitle(title);
                break;
            case BTN_CHOOSE_PHOTO:
                choosePhotoButton.setTitle(title);
                break;
            case BTN_TAKE_PHOTO:
                takePhotoButton.setTitle(title);
                break;
            case BTN_REVIEW:
                reviewButton.setTitle(title);
                break;
        }
    }

    /**
     * Reflects the wrapped menu's own state, not the overlay's visibility.
     */
    public boolean isExpanded(){
        return actionMenu.isExpanded();
    }

}
