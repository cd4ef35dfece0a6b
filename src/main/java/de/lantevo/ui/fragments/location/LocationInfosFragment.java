/*
 * Shows one venue's contact details (phone numbers, mail, website), its opening-hour state and
 * five activity counts (reviews, tipps, check-ins, photos, videos) in a single fragment. The venue
 * arrives through newInstance's arguments or through saved state in onCreate, and updateLocation
 * can replace it later. onCreateView binds the views and calls refreshViews, which either shows
 * the no-info panel or runs each binder over the current venue. Taps are forwarded to listeners
 * taken from the host in onAttach, or fire dial, view or send intents. Dividers are reset to
 * visible on each refresh and then hidden when no following row has data.
 */
package de.lantevo.ui.fragments.location;

import de.lantevo.util.Logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.ContactInfo;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.ui.fragments.LantevoBaseFragment;

public class LocationInfosFragment extends LantevoBaseFragment {

    @BindView(R.id.checkins_divider)
    View mCheckinsDivider;
    @BindView(R.id.tipps_divider)
    View mTippsDivider;
    @BindView(R.id.reviews_divider)
    View mReviewsDivider;
    @BindView(R.id.videos_container)
    LinearLayout mVideosContainer;
    @BindView(R.id.reviews_container)
    LinearLayout mReviewsContainer;
    @BindView(R.id.tipps_container)
    LinearLayout mTippsContainer;
    @BindView(R.id.checkins_container)
    LinearLayout mCheckinsContainer;
    @BindView(R.id.reviews_textview)
    TextView mReviewsTextView;
    @BindView(R.id.tipps_textview)
    TextView mTippsTextView;
    @BindView(R.id.checkins_textview)
    TextView mCheckinsTextView;
    @BindView(R.id.fotos_textview)
    TextView mFotosTextView;
    @BindView(R.id.videos_textview)
    TextView mVideosTextView;
    @BindView(R.id.reviews_textview_value)
    TextView mReviewsValueTextView;
    @BindView(R.id.tipps_textview_value)
    TextView mTippsValueTextView;
    @BindView(R.id.checkins_textview_value)
    TextView mCheckinsValueTextView;
    @BindView(R.id.fotos_textview_value)
    TextView mFotosValueTextView;
    @BindView(R.id.videos_textview_value)
    TextView mVideosValueTextView;
    @BindView(R.id.fotos_container)
    LinearLayout mFotosContainer;
    @BindView(R.id.fotos_divider)
    View mFotosDivider;
    /**
     * Venue being shown; null is allowed and makes isEmptyInfo true, so only the no-info panel
     * appears.
     */
    private Venue locationDetail;

    @BindView(R.id.website_container)
    LinearLayout mWebsiteContainer;

    @BindView(R.id.open_time_container)
    LinearLayout mOpenTimeContainer;

    /**
     * Assigned in attachListeners when the context is an Activity and cleared in onDetach; the
     * reviews and opening-hour click handlers check it for null, the other count rows call it
     * directly.
     */
    private LocationInfoInteractionListener interactionListener;
    /**
     * Only set when the host implements LocationActionListener; without it, tapping the no-info
     * text does nothing.
     */
    private LocationBaseListFragment.LocationActionListener baseListListener;

    @BindView(R.id.phone_numbers_list)
    LinearLayout mPhoneNumbersList;

    @BindView(R.id.telephone_container)
    LinearLayout mTelephoneContainer;

    @BindView(R.id.location_website)
    TextView mLocationWebsite;

    @BindView(R.id.location_mail)
    TextView mLocationMail;

    @BindView(R.id.mail_container)
    LinearLayout mMailContainer;

    @BindView(R.id.tvOpenInfo)
    TextView mTvOpenInfo;
    @BindView(R.id.tvClosed)
    TextView mTvClosed;
    @BindView(R.id.tvClosedInfo)
    TextView mTvClosedInfo;

    @BindView(R.id.tvNoInfo)
    View mTvNoInfo;
    @BindView(R.id.vNoInfo)
    View mvNoInfo;
    @BindView(R.id.content)
    View mvContent;
    @BindView(R.id.mail_divider)
    View mMailDivider;
    @BindView(R.id.open_time_divider)
    View mOpenTimeDivider;
    @BindView(R.id.phone_divider)
    View mPhoneDivider;
    @BindView(R.id.ivTouch)
    View mivTouch;

    @BindView(R.id.counts_card_view)
    CardView countsCardView;
    /**
     * Kept from onCreateView so bindPhoneNumbers can inflate rows later; while it is null, phone
     * rows are not built.
     */
    private LayoutInflater layoutInflater;

    /**
     * The arguments key must match the one read in onCreate and written in onSaveInstanceState,
     * because all three use the same Bundle entry for the venue.
     */
    public static LocationInfosFragment newInstance(Venue location) {
        LocationInfosFragment fragment = new LocationInfosFragment();

        Bundle args = new Bundle();
        args.putParcelable("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL", location);
        fragment.setArguments(args);
        return fragment;
    }

    public LocationInfosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current field rather than the arguments, so a venue passed through
        // updateLocation survives recreation instead of reverting to the one from newInstance.
        outState.putParcelable("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL", locationDetail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first creation reads the arguments; after recreation the saved venue wins,
        // although the arguments still hold the original one.
        if (savedInstanceState == null) {
            locationDetail = getArguments().getParcelable("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL");
        } else {
            locationDetail = savedInstanceState.getParcelable("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL");
        }
    }

    /**
     * Replaces the venue and redraws at once; if the views are not bound yet, the binders' null
     * checks skip them and onCreateView draws the new venue later.
     */
    public void updateLocation(Venue location) {
        locationDetail = location;
        refreshViews(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_infos, container, false);
        // Binding must come before refreshViews, because every binder skips views whose fields are
        // still null.
        ButterKnife.bind(this, view);
        layoutInflater = inflater;
        refreshViews(true);
        // Without this call onCreateOptionsMenu is never invoked and the info menu is not added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_info_location, menu);
    }

    /**
     * Exactly one opening-hour text is chosen, tested in this order: a no-need config shows the
     * black no-open-time wording; an open venue shows its closing info in green; an unknown time
     * shows the black unknown wording; anything else goes to showClosedInfo. Example: config
     * present, not open, closing info null, no-need false gives isTimeUnknown true, so the unknown
     * wording appears.
     */
    private void bindOpeningHours() {
        if (mTvOpenInfo != null && locationDetail != null && mOpenTimeContainer != null) {
            // The listener reads isTimeUnknown at tap time, so after updateLocation it reports the
            // new venue's state rather than the one at bind time.
            mOpenTimeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null && locationDetail != null) {
                        if (isTimeUnknown()) {
                            interactionListener.onTimeUnknownClicked();
                        } else {
                            interactionListener.onTimeKnownClicked();
                        }
                    }
                }
            });

            if (isOpen24Hours()) {
                showOpenInfo(getString(R.string.wording_no_open_time), ContextCompat.getColor(getActivity(), R.color.lantevo_black));
            } else if (locationDetail.isLocationIsOpen()) {
                final String openString = locationDetail.getOpeningHourClosingInfo();
                if (getActivity() != null) {
                    showOpenInfo(openString, ContextCompat.getColor(getActivity(), R.color.lantevo_green));
                }
            } else if (isTimeUnknown()) {
                showOpenInfo(getString(R.string.wording_unknown_time), ContextCompat.getColor(getActivity(), R.color.lantevo_black));
            } else {
                showClosedInfo();
            }

        }
        // The divider is first reset to visible, then hidden when neither website nor mail exists
        // and there is at most one contact entry. Example: web null, email null and one phone
        // number hides it; adding a second number keeps it.
        setViewVisible(mOpenTimeDivider, true);
        if (mOpenTimeDivider != null && locationDetail != null && locationDetail.getWeb() == null && locationDetail.getEmail() == null && locationDetail.getContactInfos().size() <= 1) {
            // the case that no mail or website and at most one telephone number exists besides the closing data
            mOpenTimeDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Draws nothing and only logs unless the host, cast to AppCompatActivity, has a support action
     * bar. Otherwise the venue either counts as empty, giving the no-info panel and its tap
     * target, or every binder runs and the counts card is shown or hidden afterward.
     */
    private void refreshViews(boolean init) {
        final FragmentActivity activity = getActivity();
        if (activity != null && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            // Empty means no counts, no mail, no website, no phone entries and an unknown opening
            // time; see isEmptyInfo.
            if (isEmptyInfo()) {
                showNoInfo();
                bindCreateInfoClick();
            } else {
                showContent();
                bindPhoneNumbers();
                bindMail();
                bindWebsite();
                bindOpeningHours();
                bindCountRows();
                updateCountsVisibility();

            }
        } else {
            Logger.error("Activity or Action Bar is Null");
        }

    }

    /**
     * Only reached from the non-empty path, so locationDetail is non-null here. The card is made
     * INVISIBLE, keeping its space, rather than GONE when all five counts are zero. Example:
     * counts 0, 0, 0, 0, 1 keep it visible.
     */
    private void updateCountsVisibility() {
        setViewVisible(countsCardView, true);
        if (countsCardView != null && locationDetail.getVideoCount() == 0 && locationDetail.getReviewCount() == 0 && locationDetail.getTippCount() == 0
                && locationDetail.getCheckInCount() == 0 && locationDetail.getPhotoCount() == 0) {
            countsCardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * showContent and showNoInfo swap the two panels, so only one of them is visible after each
     * refresh.
     */
    private void showContent() {
        setViewVisible(mvContent, true);
        setViewVisible(mvNoInfo, false);
    }

    private void showNoInfo() {
        setViewVisible(mvContent, false);
        setViewVisible(mvNoInfo, true);
    }

    /**
     * Null-safe switch between VISIBLE and GONE; binders use it to reset views before hiding them
     * per venue, since views keep their visibility across refreshes.
     */
    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tapped view is passed on to baseListListener; the touch hint is shown only when the
     * no-info text view exists.
     */
    private void bindCreateInfoClick() {
        if (mTvNoInfo != null) {
            mTvNoInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseListListener != null) {
                        baseListListener.onClickedCreateInfo(v);
                    }
                }
            });
            if (mivTouch != null) {
                mivTouch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unknown means there is no opening-hour config, or the config has opening times but no
     * closing info. A config with isNoNeedForOpeningHour() is never unknown; isOpen24Hours handles it
     * instead.
     */
    private boolean isTimeUnknown() {
        // Example traces: config null gives true; config present with closing info null and
        // no-need false gives true; no-need true gives false whatever the closing info is.
        return locationDetail.getOpeningHourConfig() == null || (locationDetail.getOpeningHourClosingInfo() == null && !locationDetail.getOpeningHourConfig().isNoNeedForOpeningHour());
    }

    /**
     * True only for a config flagged as no-need; bindOpeningHours tests this before the open and
     * unknown cases.
     */
    private boolean isOpen24Hours() {
        return locationDetail.getOpeningHourConfig() != null && locationDetail.getOpeningHourConfig().isNoNeedForOpeningHour();
    }

    /**
     * With closing info, the closed label and info text replace the open text; without it, the red
     * closed wording goes through showOpenInfo instead.
     */
    private void showClosedInfo() {
        if (locationDetail.getOpeningHourClosingInfo() != null) {
            mTvOpenInfo.setVisibility(View.GONE);
            mTvClosed.setVisibility(View.VISIBLE);
            mTvClosedInfo.setVisibility(View.VISIBLE);
            mTvClosedInfo.setText(locationDetail.getOpeningHourClosingInfo());
        } else {
            showOpenInfo(getString(R.string.wording_closed), ContextCompat.getColor(getActivity(), R.color.lantevo_red));
        }


    }

    /**
     * Sets the single-line state and hides the closed pair; showClosedInfo does the opposite, so
     * the two states never show together.
     */
    private void showOpenInfo(String s, int color) {
        mTvOpenInfo.setText(s);
        mTvOpenInfo.setTextColor(color);
        mTvOpenInfo.setVisibility(View.VISIBLE);
        mTvClosed.setVisibility(View.GONE);
        mTvClosedInfo.setVisibility(View.GONE);
    }

    /**
     * The list is cleared before inflating, so repeated refreshes rebuild it rather than appending
     * duplicates. Rows are inflated with no parent and attached only by addView, one per
     * ContactInfo in list order.
     */
    private void bindPhoneNumbers() {
        if (this.locationDetail != null && mPhoneNumbersList != null && mTelephoneContainer != null) {
            if (this.locationDetail.getContactInfos().size() > 0) {
                mTelephoneContainer.setVisibility(View.VISIBLE);
                setViewVisible(mPhoneDivider, true);
                mPhoneNumbersList.removeAllViews();
                if (layoutInflater != null) {
                    for (final ContactInfo contactInfo : this.locationDetail.getContactInfos()) {
                        View phoneNumberRow = layoutInflater.inflate(R.layout.li_phone_number, null);
                        TextView phoneText = (TextView) phoneNumberRow.findViewById(R.id.telephone_number);
                        TextView phoneType = (TextView) phoneNumberRow.findViewById(R.id.telephone_type);
                        phoneText.setText(contactInfo.getNumber());
                        phoneType.setText(contactInfo.getType());
                        // Checked for every row; on devices that cannot dial, rows show the number
                        // but have no click listener.
                        if (canDial()) {
                            phoneNumberRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    // ACTION_DIAL with a tel URI opens the dialer with the number
                                    // filled in but does not place the call.
                                    intent.setData(Uri.parse("tel:" + contactInfo.getNumber()));
                                    startActivity(intent);
                                }
                            });

                        }
                        mPhoneNumbersList.addView(phoneNumberRow);
                    }
                }
                // The phone divider is hidden when neither mail nor website exists, even though
                // the phone rows themselves stay visible.
                if (this.locationDetail != null && this.locationDetail.getWeb() == null && this.locationDetail.getEmail() == null) {
                    // the case that no mail or website exists, but only the telephone number
                    if (mPhoneDivider != null) {
                        mPhoneDivider.setVisibility(View.GONE);
                    }
                }
            } else if (mTelephoneContainer != null) {
                mTelephoneContainer.setVisibility(View.GONE);
                if (mPhoneDivider != null) {
                    mPhoneDivider.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Needs a telephony service, the FEATURE_TELEPHONY system feature and a phone type other than
     * NONE; a device lacking telephony fails the feature check and returns false.
     */
    private boolean canDial() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null &&
                getActivity().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_TELEPHONY) && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The website string is parsed as a URI for ACTION_VIEW; the click handler reads
     * locationDetail at tap time, so it follows later updates.
     */
    private void bindWebsite() {
        if (locationDetail != null && mWebsiteContainer != null) {
            if (locationDetail.getWeb() != null) {
                mWebsiteContainer.setVisibility(View.VISIBLE);
                if (mLocationWebsite != null) {
                    mLocationWebsite.setText(locationDetail.getWeb());

                }
                mWebsiteContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationDetail.getWeb()));
                        startActivity(intent);
                    }
                });
            } else if (mWebsiteContainer != null) {
                mWebsiteContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ACTION_SEND with EXTRA_EMAIL as a one-element array and type message/rfc822 lets mail apps
     * handle the intent. The mail divider is reset to visible and then hidden when no website
     * exists; without mail, both row and divider are hidden.
     */
    private void bindMail() {
        if (locationDetail != null && mMailContainer != null) {
            if (locationDetail.getEmail() != null) {
                mMailContainer.setVisibility(View.VISIBLE);
                setViewVisible(mMailDivider, true);
                if (mLocationMail != null) {
                    mLocationMail.setText(locationDetail.getEmail());
                }
                mMailContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{locationDetail.getEmail()});
                        emailIntent.setType("message/rfc822");
                        startActivity(emailIntent);
                    }
                });
                if (locationDetail.getWeb() == null) {
                    if (mMailDivider != null) {
                        mMailDivider.setVisibility(View.GONE);
                    }
                }
            } else {
                mMailContainer.setVisibility(View.GONE);
                if (mMailDivider != null) {
                    mMailDivider.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * On API 23 and up, listeners are taken only here; the older overload below skips them on
     * those levels. attachListeners just assigns fields, so running it twice gives the same
     * result.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListeners(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            attachListeners(activity);
        }
    }

    /**
     * An Activity host must implement LocationInfoInteractionListener, or a ClassCastException
     * naming the host is thrown; LocationActionListener is optional and taken only if present.
     */
    public void attachListeners(Context context) {
        if (context instanceof Activity) {
            try {
                interactionListener = (LocationInfoInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement ILocationInfoInteractionListener");
            }
        }
        if (context instanceof LocationBaseListFragment.LocationActionListener) {
            baseListListener = (LocationBaseListFragment.LocationActionListener) context;
        }
    }

    /**
     * Both listeners are cleared so the fragment stops referring to the host after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        baseListListener = null;
    }

    /**
     * All five rows and four dividers are first reset to visible. For each count, zero hides the
     * row and its divider; nonzero sets the number, a singular label for exactly one and a plural
     * label otherwise, and a click that calls the listener. A row's divider is also hidden when
     * every later count is zero. Example: reviews 3, tipps 0, check-ins 0, photos 2, videos 0
     * gives a reviews row with divider, a photos row without divider, and the rest hidden.
     */
    private void bindCountRows() {
        if (locationDetail != null) {
            setViewVisible(mReviewsContainer, true);
            setViewVisible(mTippsContainer, true);
            setViewVisible(mCheckinsContainer, true);
            setViewVisible(mFotosContainer, true);
            setViewVisible(mVideosContainer, true);
            setViewVisible(mReviewsDivider, true);
            setViewVisible(mTippsDivider, true);
            setViewVisible(mCheckinsDivider, true);
            setViewVisible(mFotosDivider, true);
            if (mReviewsContainer != null) {
                if (locationDetail.getReviewCount() != 0) {
                    mReviewsValueTextView.setText(String.valueOf(locationDetail.getReviewCount()));
                    if (locationDetail.getReviewCount() == 1) {
                        mReviewsTextView.setText(R.string.title_location_review);
                    } else {
                        mReviewsTextView.setText(R.string.page_title_ratings);
                    }
                    mReviewsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (interactionListener != null) {
                                interactionListener.onReviewsClicked();
                            }
                        }
                    });
                    if (locationDetail.getTippCount() == 0
                            && locationDetail.getCheckInCount() == 0
                            && locationDetail.getPhotoCount() == 0
                            && locationDetail.getVideoCount() == 0) {
                        hideReviewsDivider();
                    }

                } else {
                    mReviewsContainer.setVisibility(View.GONE);
                    hideReviewsDivider();
                }
            }

            if (mTippsContainer != null) {
                if (locationDetail.getTippCount() != 0) {
                    mTippsValueTextView.setText(String.valueOf(locationDetail.getTippCount()));
                    if (locationDetail.getTippCount() == 1) {
                        mTippsTextView.setText(R.string.word_tipp_sg);
                    } else {
                        mTippsTextView.setText(R.string.word_tipps_pl);
                    }
                    mTippsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactionListener.onTippsClicked();
                        }
                    });
                    if (locationDetail.getCheckInCount() == 0
                            && locationDetail.getPhotoCount() == 0
                            && locationDetail.getVideoCount() == 0) {
                        hideTippsDivider();
                    }
                } else {
                    mTippsContainer.setVisibility(View.GONE);
                    hideTippsDivider();
                }
            }

            if (mCheckinsContainer != null) {
                if (locationDetail.getCheckInCount() != 0) {
                    mCheckinsValueTextView.setText(String.valueOf(locationDetail.getCheckInCount()));
                    if (locationDetail.getCheckInCount() == 1) {
                        mCheckinsTextView.setText(R.string.text_check_in_activity_checking);
                    } else {
                        mCheckinsTextView.setText(R.string.text_check_ins_activity_checking);
                    }
                    mCheckinsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactionListener.onCheckinsClicked();
                        }
                    });
                    if (locationDetail.getPhotoCount() == 0 && locationDetail.getVideoCount() == 0) {
                        hideCheckinsDivider();
                    }
                } else {
                    mCheckinsContainer.setVisibility(View.GONE);
                    hideCheckinsDivider();
                }
            }

            if (mFotosContainer != null) {
                if (locationDetail.getPhotoCount() != 0) {
                    mFotosValueTextView.setText(String.valueOf(locationDetail.getPhotoCount()));
                    if (locationDetail.getPhotoCount() == 1) {
                        mFotosTextView.setText(R.string.page_title_photo);
                    } else {
                        mFotosTextView.setText(R.string.page_title_photos);
                    }
                    mFotosContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactionListener.onPhotosClicked();
                        }
                    });
                    if (locationDetail.getVideoCount() == 0) {
                        hidePhotosDivider();
                    }
                } else {
                    mFotosContainer.setVisibility(View.GONE);
                    hidePhotosDivider();
                }
            }

            // The video row has no divider of its own, so only its visibility, text and click are
            // set.
            if (mVideosContainer != null) {
                if (locationDetail.getVideoCount() != 0) {
                    mVideosValueTextView.setText(String.valueOf(locationDetail.getVideoCount()));
                    if (locationDetail.getVideoCount() == 1) {
                        mVideosTextView.setText(R.string.page_title_video);
                    } else {
                        mVideosTextView.setText(R.string.page_title_videos);
                    }
                    mVideosContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactionListener.onVideosClicked();
                        }
                    });
                } else {
                    mVideosContainer.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * A null venue counts as empty. Otherwise all five counts must be zero, mail and website null,
     * the contact list empty and the time unknown; a no-need opening-hour config alone therefore
     * makes the venue non-empty.
     */
    private boolean isEmptyInfo() {
        return locationDetail == null || (locationDetail.getVideoCount() == 0 && locationDetail.getReviewCount() == 0
                && locationDetail.getTippCount() == 0 && locationDetail.getCheckInCount() == 0 && locationDetail.getPhotoCount() == 0
                && locationDetail.getEmail() == null && locationDetail.getWeb() == null
                && locationDetail.getContactInfos().size() == 0 && isTimeUnknown());
    }

    /**
     * The four hide helpers are null-safe so bindCountRows can call them before or after the views
     * are bound.
     */
    private void hidePhotosDivider() {
        if (mFotosDivider != null) {
            mFotosDivider.setVisibility(View.GONE);
        }
    }

    private void hideCheckinsDivider() {
        if (mCheckinsDivider != null) {
            mCheckinsDivider.setVisibility(View.GONE);
        }
    }

    private void hideTippsDivider() {
        if (mTippsDivider != null) {
            mTippsDivider.setVisibility(View.GONE);
        }
    }

    private void hideReviewsDivider() {
        if (mReviewsDivider != null) {
            mReviewsDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity. Which time callback fires is decided by isTimeUnknown at
     * the moment of the tap.
     */
    public interface LocationInfoInteractionListener {
        void onTimeUnknownClicked();

        void onTimeKnownClicked();

        void onReviewsClicked();

        void onTippsClicked();

        void onCheckinsClicked();

        void onPhotosClicked();

        void onVideosClicked();
    }


}
