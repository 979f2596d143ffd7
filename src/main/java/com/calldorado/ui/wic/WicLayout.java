/*
 * Builds and runs a call-time overlay card, inflating a main layout and a separate revealed panel
 * and switching the card between a searching spinner, a search input and a caller result.
 * Phone-state and shared-preference callbacks both end in updateLayout. It closes the card when
 * the call is idle or the searched number is the user's own; otherwise it applies view visibility,
 * theme colours and the upper image, in that order. Action buttons built from the feature views
 * open the revealed panel, which is added as its own window when isInDialog is true and shown
 * inside the activity otherwise. A self-reposting runnable writes the call duration once
 * setupTexts marks the timer active, and destroy detaches the listeners and stops it.
 */
package com.calldorado.ui.wic;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.log.CLog;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.translations.StringsFactory;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.FeatureViews;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoStaticFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager;
import com.calldorado.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.custom.BoundedScrollView;
import com.calldorado.ui.views.custom.CdoSearchView;
import com.calldorado.ui.views.custom.CustomConstraintLayout;
import com.calldorado.ui.wic.animation.ViewHelper;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so that a change to the "search" preference and any
 * phone-state change re-render the same card; initViews registers both and destroy removes both.
 */
public class WicLayout implements SharedPreferences.OnSharedPreferenceChangeListener, PhoneStateData.PhoneStateDataChangedListener {

    private static final String TAG = "WicLayout";
    private Context context;
    private WICController wicController;
    private Search search;
    private TextView headerText;
    private ImageView upperBackground;
    private ScrollView lowerScrollView;
    private TextView bodyText;
    private LottieAnimationView upperAnimation;
    private ImageView upperBackButton;
    private HorizontalScrollView lowerHorizontalScrollView;
    private LinearLayout componentsLayout;
    private ConstraintLayout rootView;
    private boolean isInDialog;
    private WindowManager windowManager;
    private WindowManager.LayoutParams revealLayoutParams;
    private WicActionButton actionButton;
    private CdoSearchView searchView;
    /**
     * Width of the root container as a percentage of screen width, applied in initViews. On a 1080
     * px wide screen it gives 1080 * 96 / 100 = 1036 px after integer truncation.
     */
    private static int widthPercent = 96;
    /**
     * Records which constraint set is applied: true after showComponents (vertical), false after
     * hideComponents (horizontal). initViews starts it as the opposite of what
     * updateComponentsVisibility wants, so the first applyViewState always applies one of the two
     * sets.
     */
    boolean componentsShown;
    private TextView searchingText;
    private boolean firstSearchPending = true;
    /**
     * Makes sure "wic_search_typing" is broadcast at most once per layout instance, whichever of
     * ringing or off-hook comes first.
     */
    private boolean typingStatsPending = true;
    private CircleImageView contactImage;
    private FrameLayout contactImageContainer;
    private CalldoradoCircleImageViewHelper circleImageHelper;
    private Handler handler = new Handler();
    private WicLayoutBase.FocusListener focusListener;
    /**
     * -1 means not yet known. The ticker fills it from the phone-state timestamp on its first
     * active tick, and every later tick measures the duration from it.
     */
    public long callStartTime = -1L;
    /**
     * Set once the user submits a search. After that, getState never returns STATE_SEARCH, so the
     * input field is not offered again.
     */
    private boolean hasUserSearched = false;
    private ImageView nativeButton;
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * True from onSearchSent until onSearchSuccess or onSearchFailed. While true, getState can
     * return the spinner state.
     */
    private boolean searchPending = false;
    /**
     * The search view's first text-change callback only flips this flag and returns, so that
     * callback never counts as typing for the stats event.
     */
    private boolean skipFirstTextChange = false;
    private ProgressBar progressBar;
    private FeatureViews featureViews;
    private LinearLayout revealBackLayout;
    private CustomConstraintLayout revealedLayout;
    private BoundedScrollView featureContainer;
    /**
     * Makes sure the "search shown" stat is sent at most once, even though updateLayout can call
     * showSearchViews many times.
     */
    private boolean searchShownStatsSent = false;
    private ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Set only by the 3-second check in initViews. Once true, getState returns STATE_NUMBER_FOUND
     * before any other rule is checked.
     */
    private boolean isPrivateNumber = false;
    private boolean callerIdEnabled = true;
    /**
     * False when no incoming number can be expected (see initViews). This makes getState offer the
     * search input instead of waiting for a result.
     */
    private boolean shouldHaveNumber = true;
    /**
     * Rebuilt by every setupActions call; revealFeature scans it to highlight the button that
     * belongs to a selected action tab.
     */
    private ArrayList<WicActionButton> actionButtons = new ArrayList<>();
    /**
     * Set as the last step of initViews. Before that, updateLayout returns at once and phone-state
     * callbacks do not rebuild the action buttons.
     */
    private boolean layoutReady = false;
    int animationFrame = 0;
    /**
     * Remembers that showRevealLayout expanded a minimized card, so that unrevealView minimizes it
     * again.
     */
    private boolean hiddenForReveal = false;
    /**
     * Set by setupTexts when the body should show a duration instead of a number. While true,
     * setupTexts no longer writes the body text and the ticker does instead.
     */
    private boolean callTimerActive = false;
    /**
     * Self-rescheduling ticker. The finally block posts it again every 1000 ms, even after an
     * exception, so it runs until phone state 0 closes the wic (the early return skips the repost)
     * or destroy removes it. While callTimerActive is false it only polls and writes no text.
     */
    Runnable callTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // phoneStateData is assigned in initViews before setupContactImage first posts this
            // runnable, so it is set by the first tick.
            if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                wicController.closeWic(true, "WicLayout");
                return;
            }

            if (!callTimerActive) {
                handler.postDelayed(callTimerRunnable, 1000);
                return;
            }
            if (callStartTime == -1) {
                callStartTime = CalldoradoApplication.getInstance(context).getPhoneStateData().getTimestamp();
            }

            try {
                // Example: 3,725,000 ms elapsed gives 3725 s, so hours = 1 → "01:", minutes = 3725
                // % 3600 / 60 = 2 → "02", seconds = 3725 - 3600 - 120 = 5 → "05", and the text is
                // the duration label followed by "01:02:05". Under an hour the hours part is
                // empty, so 65 s gives "01:05".
                long duration = (int) (System.currentTimeMillis() - callStartTime);
                final long seconds = duration / 1000;
                final int hours = (int) seconds / 3600;
                final String sHours;
                if (hours > 0) {
                    sHours = (hours < 10 ? "0" + hours : "" + hours) + ":";
                } else {
                    sHours = "";
                }
                // The cast applies to seconds before the modulo, so this is (seconds % 3600) / 60,
                // the minutes within the current hour.
                final int minutes = (int) seconds % 3600 / 60;
                final String sMinutes;
                if (minutes > 0) {
                    sMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
                } else {
                    sMinutes = "00";
                }
                final int remainingSeconds = (int) (seconds - hours * 3600 - minutes * 60);
                final String sSeconds;
                if (remainingSeconds > 0) {
                    sSeconds = remainingSeconds < 10 ? "0" + remainingSeconds : "" + remainingSeconds;
                } else {
                    sSeconds = "00";
                }
                if (callTimerActive) {
                    bodyText.setText(StringsFactory.getInstance(context).callDuration + " " + sHours + sMinutes + ":" + sSeconds);
                    if (bodyText.getLineCount() > 1) {
                        bodyText.setText(StringsFactory.getInstance(context).callDuration + " " + sHours + sMinutes + ":" + sSeconds);
                    }
                }

            } catch (Exception e) {

            } finally {
                handler.postDelayed(callTimerRunnable, 1000);
            }
        }
    };

    /**
     * Reads the default display's metrics and scales the width with integer arithmetic, so the
     * fraction is dropped. For example, 50% of 1081 px is 540 px.
     */
    public static int percentOfScreenWidth(Context context, int percentage) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        return (metrics.widthPixels * percentage) / 100;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this object. The search callbacks send their updateLayout calls through it.
     */
    Handler mainHandler = new Handler();

    /**
     * All inflation and wiring happen in initViews. windowManager and windowLayoutParams stay null
     * until their setters run, which is why updateWindowLayout and the touch listener check for
     * null.
     */
    public WicLayout(Context context, boolean isInDialog, WicLayoutBase.FocusListener focusListener) {
        CLog.debug(TAG, "WicLayout");
        this.context = context;
        this.isInDialog = isInDialog;
        this.focusListener = focusListener;
        this.wicController = CalldoradoApplication.getInstance(context).getWicController();

        initViews();
    }


    /**
     * The new data is stored at once, but updateLayout and setupActions are posted to the main
     * looper, so view work runs on the UI thread whatever thread delivers the callback.
     */
    @Override
    public void onPhoneStateDataChanged(PhoneStateData phoneStateData) {
        CLog.debug(TAG, "onPhoneStateDataChanged: " + phoneStateData);

        this.phoneStateData = phoneStateData;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
                if (layoutReady) {
                    // Rebuilds the action buttons from the current feature views and caller-ID
                    // setting, but only once the layout has finished initialising.
                    setupActions();
                }
            }
        });
    }

    // Closes the reveal layout
    public void closeReveal() {
        // Unlike closeRevealSafely, this also clears the active feature name held by featureViews.
        unrevealView();
        featureViews.setActiveFeature("");
    }

    // Safe method for closing the revealed view without a crash
    public void closeRevealSafely() {
        // Swallows any exception from unrevealView and leaves the active feature name as it is.
        try {
            unrevealView();
        } catch (Exception e) {

        }
    }

    // Makes the reveal layout visible
    private void showRevealLayout() {
        // In dialog mode the main card is hidden and the panel becomes its own window at the
        // card's current y. addView throws IllegalStateException when the view is already
        // attached, so a second reveal while one is open is ignored.
        if (isInDialog) {
            rootView.setVisibility(View.GONE);
            revealLayoutParams.y = windowLayoutParams.y;
            revealLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
            animationFrame = (animationFrame + 1) % 6;

            try {
                windowManager.addView(revealedLayout, revealLayoutParams);
            } catch (IllegalStateException e) {

            }
        } else {
            // In activity mode a minimized card is expanded first, and hiddenForReveal records
            // this so that unrevealView can minimize it again.
            if (wicController.isMinimized()) {
                hiddenForReveal = true;
                wicController.toggleMinimized();
            }
            WicDialogActivity.getInstance().setLayoutMode(false, true);
        }
        revealedLayout.setVisibility(View.VISIBLE);
    }

    // Closes the revealed layout
    private void unrevealView() {
        CLog.debug(TAG, "unrevealView: ");
        // In dialog mode the main card is shown again and the panel window is removed. removeView
        // throws IllegalArgumentException for a view that is not attached, so unrevealing with
        // nothing revealed does nothing.
        if (isInDialog) {
            rootView.setVisibility(View.VISIBLE);
            revealLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
            if (revealedLayout != null) {
                try {
                    windowManager.removeView(revealedLayout);
                } catch (IllegalArgumentException ignored) {

                }
            }
        } else {
            // The activity's layout mode is set from the current minimized flag before the card is
            // minimized again. Both steps run only when the reveal itself had expanded the card.
            WicDialogActivity.getInstance().setLayoutMode(wicController.isMinimized(), false);
            if (hiddenForReveal) {
                hiddenForReveal = false;
                wicController.toggleMinimized();
            }
        }
        revealedLayout.setVisibility(View.GONE);
    }

    // Changes the action layout to be horizontal
    private void hideComponents() {
        CLog.debug(TAG, "hideComponents: ");
        // Loads the constraints of the horizontal layout resource into the shared ConstraintSet
        // and applies them to rootView. beginDelayedTransition must run before applyTo so that
        // ChangeBounds animates the change over 200 ms.
        constraintSet.clone(context, R.layout.cdo_new_wic_layout);
        componentsLayout.setOrientation(LinearLayout.HORIZONTAL);

        // ChangeBounds and TransitionManager.beginDelayedTransition need API 19, so older devices
        // switch without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds transition = new ChangeBounds();
            transition.setInterpolator(new LinearInterpolator());
            transition.setDuration(200);

            TransitionManager.beginDelayedTransition(rootView, transition);
        }

        // Scrolls the actions back to their start before the constraints change.
        lowerScrollView.fullScroll(View.FOCUS_LEFT);
        constraintSet.applyTo(rootView);
    }

    // Changes the action layout to be vertical
    private void showComponents() {
        CLog.debug(TAG, "showComponents: ");
        // Mirror of hideComponents, using the vertical layout resource and a vertical LinearLayout
        // orientation.
        constraintSet.clone(context, R.layout.cdo_new_wic_layout_v);
        componentsLayout.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds transition = new ChangeBounds();
            transition.setInterpolator(new LinearInterpolator());
            transition.setDuration(200);

            TransitionManager.beginDelayedTransition(rootView, transition);
        }
        constraintSet.applyTo(rootView);
    }


    // Hides all text views and shows the search view instead
    private void showSearchViews() {
        CLog.debug(TAG, "setupViewsVisibility: search screen");
        headerText.setVisibility(View.GONE);
        bodyText.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);

        // Ringing sends "wic_c_search_shown" and off-hook sends "wic_d_search_shown". In any other
        // state nothing is sent, but the flag is still set, so no later state sends it.
        if (!searchShownStatsSent) {
            if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
                StatsReceiver.broadcastStats(context,
                        "wic_c_search_shown");
            } else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                StatsReceiver.broadcastStats(context,
                        "wic_d_search_shown");
            }
            searchShownStatsSent = true;
        }
    }

    /**
     * Used while the card is minimized; hides all three text areas and the search input together.
     */
    private void hideAllViews() {
        headerText.setVisibility(View.GONE);
        bodyText.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    // Shows the header and body texts only
    private void showResultViews() {
        CLog.debug(TAG, "setupViewsVisibility: result screen");
        headerText.setVisibility(View.VISIBLE);
        bodyText.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    // Shows the searching label only
    private void showSearchingViews() {
        CLog.debug(TAG, "setupViewsVisibility: searching screen");
        headerText.setVisibility(View.GONE);
        bodyText.setVisibility(View.GONE);
        searchingText.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
    }

    // Initializes the views
    private void initViews() {
        // The themed context makes the inflated views resolve the app theme's attributes. The
        // order of steps matters: listeners are registered, views are looked up, feature views are
        // created before setupActions iterates them, and layoutReady is set only at the end.
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.CdoAppTheme);

        search = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getSearch();

        // destroy unregisters this listener.
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        phoneStateData = CalldoradoApplication.getInstance(context).getPhoneStateData();
        phoneStateData.setPhoneStateDataChangedListener(this);

        // Inflated with no parent, so layout params are set by hand next.
        rootContainer = (ViewGroup) LayoutInflater.from(themedContext).
            inflate(R.layout.cdo_new_wic_layout, null);

        // Sets the width to a percentage of the screen width
        rootContainer.setLayoutParams(new ConstraintLayout.LayoutParams(
            percentOfScreenWidth(context,
                widthPercent), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rest of the code reads its views from rootContainer, but applies constraint changes
        // and transitions to this inner root_view.
        rootView = rootContainer.findViewById(R.id.root_view);


        colorCustomization =
            CalldoradoApplication.getInstance(context).getColorCustomization();

        upperBackground = rootContainer.findViewById(R.id.wic_upper_bg);
        upperBackButton = rootContainer.findViewById(R.id.wic_upper_back_btn);
        upperAnimation = rootContainer.findViewById(R.id.wic_upper_imageview);
        headerText = rootContainer.findViewById(R.id.wic_upper_textview_header);
        bodyText = rootContainer.findViewById(R.id.wic_upper_textview_body);
        lowerScrollView = rootContainer.findViewById(R.id.wic_lower_holder);
        lowerHorizontalScrollView = rootContainer.findViewById(R.id.wic_lower_holder_h);
        componentsLayout = rootContainer.findViewById(R.id.wic_lower_recycleview);
        nativeButton = rootContainer.findViewById(R.id.wic_lower_native_btn);
        searchView = rootContainer.findViewById(R.id.searchview_wic);
        searchingText = rootContainer.findViewById(R.id.textView_searching);
        contactImageContainer = rootContainer.findViewById(R.id.contact_image_container);
        progressBar = rootContainer.findViewById(R.id.progress_new_wic);
        searchButtonHidden = rootContainer.findViewById(R.id.imageView_search_btn_hidden);

        upperBackButton.setOnClickListener(v -> wicController.toggleMinimized());
        // If the card starts minimized this is false, so the first applyViewState switches to the
        // vertical actions; if not minimized it is true, so the horizontal set is applied.
        componentsShown = !wicController.isMinimized();
        callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getCallerIdConfig().isCallerIdEnabled();
        searchingText.setText(StringsFactory.getInstance(context).searching);
        // Selecting the header lets it scroll as a marquee, if the layout gives it marquee
        // ellipsizing.
        headerText.setSelected(true);

        // No number is expected from API 28 on without READ_CALL_LOG, which gates the incoming
        // number there, and below API 23 for calls that are not incoming.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context,
            android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !CalldoradoApplication.getInstance(context).getPhoneStateData()
            .isIncoming())) {
            shouldHaveNumber = false;
        }

        updateLowerBackgroundTint();
        setupFeatureViews();
        setupRevealedLayout();
        setupActions();
        setupContactImage();
        setupSearchListener();

        // For an incoming call with no number yet, the number is checked again 3000 ms later. If a
        // number was expected and it is still empty after normalising, the call is treated as
        // private: getState returns STATE_NUMBER_FOUND and setupTexts shows the private-number
        // label.
        if (TextUtils.isEmpty(phoneStateData.getPhoneNumber()) && phoneStateData.isIncoming()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldHaveNumber &&
                        TextUtils.isEmpty(TelephonyUtil.normalizeNumber(phoneStateData.getPhoneNumber()))) {
                        isPrivateNumber = true;
                        updateLayout();
                    }
                }
            }, 3000);
        }

        layoutReady = true;
        // The first real render; any updateLayout call made earlier in this method returned early.
        updateLayout();
    }

    // Creates the feature views and refreshes them when the phone state changes
    private void setupFeatureViews() {
        // The state callback refreshes the feature views on every phone-state change except a move
        // to idle, when updateLayout closes the card instead.
        featureViews = new FeatureViews(context, search, focusListener);
        CalldoradoApplication.getInstance(context).getPhoneStateData().addStateCallback(state -> {
            CLog.debug(TAG, "" + state);
            if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
                featureViews.refresh();
            }
        });
    }

    /**
     * Stores the main window's params and adjusts them at once for dialog mode.
     */
    public void setWindowLayoutParams(WindowManager.LayoutParams lp) {
        this.windowLayoutParams = lp;
        updateWindowLayout();
    }

    /**
     * In dialog mode this only changes the shared params object and the root container's params;
     * it never calls the window manager, so whoever owns the window must apply them.
     */
    public void updateWindowLayout() {
        if (isInDialog) {
            if (windowLayoutParams == null || rootContainer == null) {
                return;
            }

            rootContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootContainer.requestLayout();

            // Anchors the card to the end edge and centres it vertically, so x is measured from
            // the end edge and y from the screen's vertical centre.
            windowLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowLayoutParams.windowAnimations = android.R.style.Animation_Translucent;

            // A saved y is used only when the card is not set to its default position; otherwise y
            // keeps whatever value the caller set.
            if (!CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().isDefaultPosition()) {
                windowLayoutParams.y = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().getWicPositionY();
            }


            if (DeviceUtil.needsHorizontalOffset()) {
                // Devices that need it are pushed 6 dp in from the edge; all others sit flush.
                windowLayoutParams.x = CustomizationUtil.convertDpToPixel(context, 6);
            } else {
                windowLayoutParams.x = 0;
            }
        } else {
            // Outside dialog mode the activity sets its own layout from the minimized flag, and a
            // missing activity instance is skipped.
            if (WicDialogActivity.getInstance() != null) {
                WicDialogActivity.getInstance().setLayoutMode(wicController.isMinimized(), false);
            }


        }
    }

    // Reloads the search when it changes in the preferences
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        CLog.debug(TAG, "onSharedPreferenceChanged: " + key);
        // Every other key is ignored. The layout is re-rendered with the new search before
        // featureViews receives it.
        if ("search".equals(key)) {
            search = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getSearch();
            updateLayout();
            featureViews.setSearch(search);
        }
    }

    // Checks in order which views should be shown, then shows them
    public void updateLayout() {
        // Re-renders from the current search, phone state and minimized flag. Comparing the search
        // number with the device's own number closes the card for calls to or from the user's own
        // number.
        if (!layoutReady) return;

        boolean isMyNumber = false;
        if (search != null) {
            isMyNumber = TelephonyUtil.isSameNumber(CalldoradoApplication.getInstance(context).getOwnNumber(context), search.getPhoneNumber());
        }
        if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE || isMyNumber) {
            wicController.closeWic(true, "PhoneStateListener");

            return;
        }
        CLog.debug(TAG,
            "setupLayout: Search: " + search + "\nPhoneStateData: " + phoneStateData);

        // applyViewState sets visibility and texts, applyTheme then sets colours (spam last so it
        // wins), and updateUpperImage picks the arrow and icon.
        applyViewState();
        applyTheme();
        updateUpperImage();
    }

    /**
     * The back arrow points left while minimized and right while expanded, tinted white for spam
     * and the accent colour otherwise. The upper image then depends on getState.
     */
    private void updateUpperImage() {
        final int textColor;
        if (search != null && search.isSpam()) {
            textColor = Color.WHITE;
        } else {
            textColor = colorCustomization.getAccentColor(context);
        }

        Drawable back;
        // Platform vector drawables need API 21, so older devices load the same resources through
        // VectorDrawableCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            back = VectorDrawableCompat.create(context.getResources(),
                wicController.isMinimized() ? R.drawable.cdo_ic_cdo_left
                    : R.drawable.cdo_ic_cdo_right, null);
        } else {
            back = context.getResources().getDrawable(
                wicController.isMinimized() ? R.drawable.cdo_ic_cdo_left
                    : R.drawable.cdo_ic_cdo_right);
        }

        View upperBackView = rootView.findViewById(R.id.wic_upper_back_btn);
        ViewUtil.tintDrawable(back, textColor);
        upperBackView.setBackground(back);

        switch (getState()) {
            case STATE_SEARCHING_FOR_NUMBER:
                upperAnimation.setAnimation(R.raw.cdo_spinner);

                if (!upperAnimation.isAnimating()) {
                    upperAnimation.playAnimation();
                }
                break;

            case STATE_NUMBER_FOUND:

                // With caller ID off, the image comes from the native static feature view; if
                // there are several, the last one in the list wins.
                if (!callerIdEnabled) {
                    for (CalldoradoFeatureView featureView : featureViews.getFeatureViews()) {
                        if (featureView.isNativeView
                            && featureView instanceof CalldoradoStaticFeatureView) {
                            CalldoradoStaticFeatureView staticFeatureView =
                                (CalldoradoStaticFeatureView) featureView;
                            upperAnimation.setImageDrawable(staticFeatureView.getCircleImage());
                        }
                    }
                } else if (search != null && search.isSpam()) {

                    Drawable spamBack;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        spamBack =
                            VectorDrawableCompat.create(context.getResources(), R.drawable.cdo_ic_spam_caller, null);
                    } else {
                        spamBack = context.getResources().getDrawable(R.drawable.cdo_ic_spam_caller);
                    }
                    upperAnimation.setImageDrawable(spamBack);
                } else {
                    // A ringing incoming call plays the incoming-call animation. An answered
                    // incoming call, or any outgoing call, shows the contact photo instead.
                    if (phoneStateData.isIncoming()) {
                        if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
                            upperAnimation.setAnimation(R.raw.cdo_incoming_call);
                            if (!upperAnimation.isAnimating()) {
                                upperAnimation.playAnimation();
                            }
                        } else {
                            showContactImage();
                        }
                    } else {
                        showContactImage();
                    }
                }
                break;
            case STATE_SEARCH:

                Drawable searchDrawable;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    searchDrawable =
                        VectorDrawableCompat.create(context.getResources(), R.drawable.cdo_ic_search_light,
                            null);
                } else {
                    searchDrawable =
                        context.getResources().getDrawable(R.drawable.cdo_ic_search_light);
                }

                upperAnimation.setImageDrawable(searchDrawable);
                break;
        }

    }

    // Applies the upper background and text colors for dark mode and spam callers
    private void applyTheme() {
        // In dark mode the body text uses the text colour at alpha 205 of 255, about 80% opacity.
        // Light mode uses the card text colour for both labels.
        if (CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isDarkMode()) {
            upperBackground.setBackgroundResource(R.drawable.cdo_new_wic_upper_background_darkmode);
            headerText.setTextColor(colorCustomization.getTextColor(false));
            bodyText.setTextColor(ColorUtils
                .setAlphaComponent(colorCustomization.getTextColor(false), 205));
        } else {
            upperBackground.setBackgroundResource(R.drawable.cdo_new_wic_upper_bacground);
            headerText.setTextColor(colorCustomization.getWicTextColor());
            bodyText.setTextColor(colorCustomization.getWicTextColor());
        }
        // Spam is applied last, so its white text and spam background override both the dark and
        // the light settings.
        if (search != null && search.isSpam()) {
            headerText.setTextColor(Color.WHITE);
            bodyText.setTextColor(Color.WHITE);
        }
        if (search != null && search.isSpam()) {


            // View.setBackground needs API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                upperBackground.setBackgroundDrawable(ContextCompat
                    .getDrawable(context, R.drawable.cdo_new_wic_upper_bacground_spam));
            } else {
                CLog.debug(TAG, "setSpamState: imagee");
                upperBackground.setBackground(ContextCompat
                    .getDrawable(context, R.drawable.cdo_new_wic_upper_bacground_spam));
            }
        }
    }

    /**
     * Stops the ticker and detaches the phone state and preference listeners.
     */
    protected void destroy() {
        CLog.debug(TAG, "destroy()");
        phoneStateData.setPhoneStateDataChangedListener(null);
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (handler != null) {
            handler.removeCallbacks(callTimerRunnable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchListener() {
        CLog.debug(TAG, "setupEditText() " + focusListener);
        searchView.setSearchListener(new CDOSearchProcessListener() {
            @Override
            public void onSearchFailed(String error) {
                // With searchPending cleared, getState no longer returns the spinner for a pending
                // search, and the card falls back to the next matching state.
                searchPending = false;
                mainHandler.post(() -> {
                    updateLayout();
                });
                CLog.debug(TAG, "onSearchFailed()");
            }

            @Override
            public void onSearchTextChanged(String text) {
                if (!skipFirstTextChange) {
                    skipFirstTextChange = true;
                    return;
                }
                // Only ringing or off-hook calls can send the typing stat, and only while
                // typingStatsPending is still true.
                if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING && typingStatsPending) {
                    StatsReceiver.broadcastStats(context, "wic_search_typing");
                    typingStatsPending = false;
                } else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK && typingStatsPending) {
                    StatsReceiver.broadcastStats(context, "wic_search_typing");
                    typingStatsPending = false;
                }

            }

            @Override
            public void onSearchSent() {
                CLog.debug(TAG, "onSearchSent: ");
                // Persists that a search happened in the card config and stops the input from
                // being offered again. The spinner shows until a result or failure arrives.
                CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setHasSearched(true);

                hasUserSearched = true;
                searchPending = true;
                mainHandler.post(() -> {
                    updateLayout();
                });

                if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
                    StatsReceiver.broadcastStats(context, "wic_c_search");
                } else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    StatsReceiver.broadcastStats(context, "wic_d_search");
                }
            }


            @Override
            public void onSearchSuccess(boolean verticalOpen) {
                // Both flags are cleared before updateLayout is queued, so the re-render sees the
                // finished search.
                firstSearchPending = false;
                searchPending = false;
                mainHandler.post(() -> {
                    updateLayout();
                });
                CLog.debug(TAG, "onSearchSuccess: " + verticalOpen);

                if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING && firstSearchPending) {

                } else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK && firstSearchPending) {

                }
            }
        });
    }

    // Initializes the contact image view
    private void setupContactImage() {
        // The ticker is first posted 1 ms later and then reschedules itself.
        circleImageHelper = new CalldoradoCircleImageViewHelper(context);
        contactImage = circleImageHelper.getCircleImageView();
        // The search view gets the same focus listener that this layout received in its
        // constructor.
        searchView.setFocusListener(focusListener);


        handler.postDelayed(callTimerRunnable, 1);
    }

    // Sets the contact image when data is available
    private void showContactImage() {
        // Swaps the animation for the circular contact image, filled from the current search.
        upperAnimation.setVisibility(View.GONE);
        contactImageContainer.setVisibility(View.VISIBLE);
        circleImageHelper.loadContactImage(search, 0);

        // A view can have only one parent, and adding it again would throw IllegalStateException,
        // so the image is detached before each re-add.
        if (contactImage.getParent() != null) {
            ((ViewGroup) contactImage.getParent()).removeView(contactImage);
        }
        contactImageContainer.addView(contactImage,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Sets up the reveal view and its parameters
    private void setupRevealedLayout() {
        // In dialog mode the panel is inflated on its own so it can become a separate window;
        // otherwise the copy embedded in rootView is used. Its width is the full screen and its
        // height is WRAP_CONTENT (-2).
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        revealedLayout = isInDialog ? (CustomConstraintLayout) inflater.inflate(R.layout.cdo_wic_revealed_view_anim,
            null) : rootView.findViewById(R.id.revealed_layout);
        revealedLayout.setLayoutParams(
            new ConstraintLayout.LayoutParams(percentOfScreenWidth(context, 100), -2));

        featureContainer = revealedLayout.findViewById(R.id.feature_container);
        featureContainer.setBackgroundColor(colorCustomization.getFeatureBackgroundColor());
        featureContainer.setMaxHeight(350);
        revealBackLayout = revealedLayout.findViewById(R.id.reveal_layout_back);
        revealBackLayout.setBackgroundColor(colorCustomization.getRevealBackgroundColor());
        ((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn))
            .setColorFilter(colorCustomization.getRevealButtonColor());

        View backBtnWrapper = revealedLayout.findViewById(R.id.reveal_layout_back_btn_wrapper);

        View backBtn = revealedLayout.findViewById(R.id.reveal_layout_back_btn);
        // The back button's own background is tinted with the accent colour and set back on it.
        // Its wrapper gets a ripple in the same colour.
        Drawable backBtnBackground = revealedLayout.findViewById(R.id.reveal_layout_back_btn).getBackground();
        ViewUtil.tintDrawable(backBtnBackground, colorCustomization.getAccentColor(context));
        backBtn.setBackground(backBtnBackground);
        ViewUtil.applyRipple(context, backBtnWrapper, colorCustomization.getAccentColor(context));

        // Same as closeReveal: closes the panel and clears the active feature name.
        backBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unrevealView();
                featureViews.setActiveFeature("");
            }
        });
        setupRevealTouchListener();

        int layoutFlag = ViewUtil.getOverlayWindowType(context);


        // Used only when the panel is its own window. It is full screen width, wrap height, of the
        // overlay window type, and shows over the lock screen. NOT_TOUCH_MODAL lets touches
        // outside the panel reach the windows behind it, and WATCH_OUTSIDE_TOUCH still reports
        // them to it.
        revealLayoutParams =
            new WindowManager.LayoutParams(DeviceUtil.getScreenWidth(context),
                WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        revealedLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                CLog.debug(TAG, "onViewAttachedToWindow: ");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                CLog.debug(TAG, "onViewDetachedFromWindow: ");
            }
        });




        revealedLayout.setOnButtonClicked(new CustomConstraintLayout.OnButtonClicked() {
        });
    }

    private ColorCustomization colorCustomization;

    /**
     * The container is emptied first, so only one feature shows at a time. Action tabs are
     * selected and their button highlighted, but are never placed in the panel. Other features are
     * recorded as active by simple class name, added at full width, and revealed.
     */
    private void revealFeature(CalldoradoFeatureView featureView) {
        featureContainer.removeAllViews();

        WicAftercallViewPager.initFeatureView(context, featureView, true, false);
        if (featureView.isActionTab()) {
            featureView.onSelected();
            for (WicActionButton button : actionButtons) {
                if (button.getFeatureView() == featureView) {
                    button.select();
                }
            }
        }

        View inflatedLayout = featureView.getRootView();
        // If the feature has no root view, the method returns before the panel colours change or
        // anything is shown.
        if (inflatedLayout == null) {
            return;
        }
        // Native features use the native background and accent colours; all others use the reveal
        // colours set up in setupRevealedLayout.
        if (featureView.isNativeView) {
            revealBackLayout.setBackgroundColor(colorCustomization.getNativeBackgroundColor());
            ((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn))
                .setColorFilter(
                    colorCustomization.getNativeAccentColor());
        } else {
            revealBackLayout.setBackgroundColor(colorCustomization.getRevealBackgroundColor());
            ((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn))
                .setColorFilter(
                    colorCustomization.getRevealButtonColor());
        }
        if (!featureView.isActionTab()) {
            // The feature's view may still sit in a previous container, so it is detached before
            // it is added here.
            if (inflatedLayout.getParent() != null) {
                ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
            }
            featureViews.setActiveFeature(featureView.getClass().getSimpleName());
            featureContainer.addView(inflatedLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            showRevealLayout();

        }

    }

    // Switches the action layout orientation when the controller's minimized state changes
    private void updateComponentsVisibility() {

        // Each branch runs only when the minimized flag disagrees with componentsShown, so
        // repeated updateLayout calls do not restart the transition. Minimized gives vertical
        // actions and expanded gives horizontal, and the window and controller layouts are
        // refreshed after each switch.
        if (wicController.isMinimized()) {
            if (!componentsShown) {
                componentsShown = true;
                showComponents();
                updateWindowLayout();
                wicController.refreshLayout();
                if (!callerIdEnabled) {
                    lowerScrollView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (componentsShown) {
                componentsShown = false;
                hideComponents();
                updateWindowLayout();
                wicController.refreshLayout();
                if (!callerIdEnabled) {
                    lowerScrollView.setVisibility(View.INVISIBLE);

                }
            }
        }
    }


    /**
     * Recomputed as 50 dp on every touch. It decides when a drag locks to one axis.
     */
    private int dragThreshold;

    /**
     * Layout states returned by getState and used by applyViewState and updateUpperImage.
     */
    private static final int STATE_NUMBER_FOUND = 1;
    private static final int STATE_SEARCHING_FOR_NUMBER = 0;
    private static final int STATE_SEARCH = 2;

    /**
     * Calls revealFeature for every native feature. Each call empties the container first, so only
     * the last native non-action feature stays visible.
     */
    public void revealNativeViews() {
        for (CalldoradoFeatureView featureView : featureViews.getFeatureViews()) {
            if (featureView.isNativeView) {
                revealFeature(featureView);
            }
        }
    }

    /**
     * Rebuilds the row of action buttons. Features that should not show and native features are
     * skipped, and all of them are skipped when caller ID is off. The app icon on the native
     * button gets rounded corners of 6 dp.
     */
    private void setupActions() {
        nativeButton.setImageBitmap(ViewUtil.roundCorners(ViewUtil.getAppIcon(
            context), CustomizationUtil.convertDpToPixel(
            context, 6)));
        actionButtons.clear();
        componentsLayout.removeAllViews();
        callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getCallerIdConfig().isCallerIdEnabled();
        CLog.debug(TAG, "setupActions");
        for (CalldoradoFeatureView featureView : featureViews
            .getFeatureViews()) {
            if (!featureView.shouldShow()) {
                continue;
            }
            if (featureView.isNativeView) {
                continue;
            }
            if (!callerIdEnabled) {
                continue;
            }
            CLog.debug(TAG, "setupActions: " + featureView.getTabTag());

            // The field keeps only the most recently created button; the full set is in
            // actionButtons.
            actionButton = new WicActionButton(context, featureView, view -> {
                revealFeature(((WicActionButton) view).getFeatureView());
            });
            // The count includes skipped features. With 3 feature views, each shown button gets
            // weight 1 and they share the row width equally; with 4 or more, they keep their
            // natural width.
            if (featureViews.getFeatureViews().size() < 4) {
                actionButton.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            }
            actionButtons.add(actionButton);
            componentsLayout.addView(actionButton);
        }

        // With no feature views the lower scroll view is removed from rootView altogether. With
        // caller ID off it is only made invisible, so it still takes up space.
        if (featureViews.getFeatureViews().size() < 1) {
            rootView.removeView(lowerScrollView);
            lowerScrollView.invalidate();
        } else if (!callerIdEnabled) {
            lowerScrollView.setVisibility(View.INVISIBLE);
        } else {
            try {
                lowerScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            } catch (Exception e) {
                CLog.debug(TAG, "setupActions: attempt to fullScroll, exception = " + e);
            }

        }
    }

    /**
     * Does nothing with caller ID off. mutate gives the wrapped drawable its own state, so the
     * tint does not spread to other users of the same resource. Dark mode uses the feature
     * background colour and light mode the lower background colour.
     */
    public void updateLowerBackgroundTint() {
        if (!callerIdEnabled) {
            return;
        }
        Drawable drawable = lowerScrollView.getBackground();
        if (CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isDarkMode()) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(),
                CalldoradoApplication.getInstance(context)
                    .getColorCustomization().getFeatureBackgroundColor());
        } else {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(),
                CalldoradoApplication.getInstance(context)
                    .getColorCustomization().getLowerBackgroundColor(context));
        }
        lowerScrollView.setBackground(drawable);
    }

    protected ViewGroup getRootContainer() {
        return rootContainer;
    }

    protected ViewGroup getRevealedLayout() {
        return revealedLayout;
    }

    /**
     * Replaces the container that updateWindowLayout resizes and that getRootContainer returns.
     */
    public void setRootContainer(ViewGroup rootContainer) {
        this.rootContainer = rootContainer;
    }

    /**
     * Needed to add and remove the panel window in dialog mode; the drag listener ignores touches
     * while it is null.
     */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    private int dragStartY;
    private int dragStartX;

    private int displayHeight;
    private int displayWidth;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    private boolean lockX = false;
    private boolean lockY = false;
    private float touchStartY;
    private float touchStartX;

    private int screenHeight;
    private int screenWidth;

    /**
     * Set during ACTION_MOVE from the panel's screen position; ACTION_UP only logs them.
     */
    private boolean draggedToTop = false;
    private boolean draggedToBottom = false;
    private ImageView searchButtonHidden;
    private ViewGroup rootContainer;


    // Handles drag events on the revealed layout's back bar
    private void setupRevealTouchListener() {
        // Drags the panel window vertically by the back bar and moves the active card's container
        // horizontally. Without an active card or a window manager, the touch is not consumed.
        revealBackLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (CalldoradoApplication.getInstance(context).getWicController().getActiveWic() == null
                    ||
                    windowManager == null) {
                    return false;
                }
                dragThreshold = CustomizationUtil.convertDpToPixel(context, 50);
                ViewGroup group =
                    CalldoradoApplication.getInstance(context)
                        .getWicController()
                        .getActiveWic()
                        .getWicContainer();

                // Display size is read on every event, so a rotation during a drag takes effect on
                // the next move.
                Display display = windowManager.getDefaultDisplay();
                displayHeight = display.getHeight();
                displayWidth = display.getWidth();

                windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CLog.debug(TAG, "action_down");
                        // Records the window position and raw touch point at the start. Returning
                        // true consumes the gesture, so the listener receives the later move and
                        // up events.
                        dragStartY = revealLayoutParams.y;
                        touchStartY = event.getRawY();

                        dragStartX = revealLayoutParams.x;
                        touchStartX = event.getRawX();

                        return true;

                    case MotionEvent.ACTION_UP:
                        CLog.debug(TAG, "e_up 8");

                        // Animates the card container back into place and clears both axis locks,
                        // so the next drag starts unlocked.
                        WICAnimation.animateBack(group);
                        boolean isPhoneLocked = ((KeyguardManager)
                            context
                                .getSystemService(
                                    Context.KEYGUARD_SERVICE))
                            .inKeyguardRestrictedInputMode();

                        Configs config =
                            CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
                        CLog.debug(TAG, "isPhoneLocked " + isPhoneLocked);
                        config.getWicConfig().getWicPositionY();

                        if (draggedToTop) {
                            CLog.debug(TAG, "e_up 9");
                            CLog.debug(TAG, "WIC SCREEN save top position at "
                                + -(displayHeight / 2));

                        } else if (draggedToBottom) {
                            CLog.debug(TAG, "e_up 10");
                            CLog.debug(TAG, "WIC SCREEN save bottom position at "
                                + displayHeight / 2);
                        } else {
                            CLog.debug(TAG, "e_up 11");
                            try {
                                CLog.debug(TAG, "WIC SCREEN current position at "
                                    + revealLayoutParams.y);

                            } catch (IllegalArgumentException e) {
                                CLog.logException(TAG, "windowManager IllegalArgumentException ", e);
                            }
                        }

                        lockX = false;
                        lockY = false;

                        return true;

                    case MotionEvent.ACTION_MOVE:
                        CLog.debug(TAG, "event move 1");
                        if (group == null) {
                            return false;
                        }

                        CLog.debug(TAG, "event move 2"
                            + "   lockX = " + lockX + ",    lockY = " + lockY);

                        // Keeps y between a top and a bottom bound. With screen height 2000, panel
                        // height 400 and status bar 60, the top bound is 60 + 200 - 1000 = -740
                        // and the bottom bound is 1000 - 200 = 800. In these two branches y is
                        // stored and the method returns false without updating the window.
                        if ((dragStartY + (int) (event.getRawY() - touchStartY)) <
                            ((DeviceUtil.getStatusBarHeight(context) + revealedLayout.getHeight() / 2) -
                                screenHeight / 2)) {
                            revealLayoutParams.y = (DeviceUtil.getStatusBarHeight(context) +
                                revealedLayout.getHeight() / 2) - screenHeight / 2;
                        } else if (dragStartY + (int) (event.getRawY() - touchStartY) >
                            (screenHeight / 2) - revealedLayout.getHeight() / 2) {
                            revealLayoutParams.y = screenHeight / 2 - revealedLayout.getHeight() / 2;
                        } else {
                            // Moving more than the threshold sideways freezes y, and moving more
                            // than it vertically freezes x and resets the container's translation
                            // to 0. The container moves horizontally only for rightward drags.
                            if (!lockY) {
                                revealLayoutParams.y = dragStartY + (int) (event.getRawY() - touchStartY);
                            }

                            if (!lockX) {
                                if (group != null) {
                                    if ((int) (event.getRawX() - touchStartX) > 0) {
                                        ViewHelper.setTranslationX(group,
                                            (dragStartX + (int) (event.getRawX() - touchStartX)));
                                    }
                                } else {
                                    ViewHelper.setTranslationX(group,
                                        (dragStartX + (int) (event.getRawX() - touchStartX)));
                                }
                            }

                            int absX = Math.abs((int) event.getRawX() - (int) touchStartX);
                            CLog.debug(TAG, "xDistance = " + absX + ",     threshold = " + dragThreshold);
                            if (absX > dragThreshold) {
                                lockY = true;
                            }

                            int absY = Math.abs((int) event.getRawY() - (int) touchStartY);
                            CLog.debug(TAG, "yDistance = " + absY);
                            if (absY > dragThreshold) {
                                lockX = true;
                                ViewHelper.setTranslationX(group, 0.0f);
                            }

                            try {
                                if (revealedLayout != null) {
                                    int[] elementCoordinates = new int[2];
                                    revealedLayout.getLocationOnScreen(elementCoordinates);
                                    // The panel counts as at the top when its screen y equals the
                                    // status bar height, and at the bottom when the card
                                    // container's height added to it reaches the display height.
                                    if (elementCoordinates[1] == DeviceUtil.getStatusBarHeight(context)) {
                                        draggedToTop = true;
                                    } else if (elementCoordinates[1] + group.getHeight() == displayHeight) {
                                        draggedToBottom = true;
                                    } else {
                                        draggedToTop = false;
                                        draggedToBottom = false;
                                    }
                                    CLog.debug(TAG, "lp.y=" + revealLayoutParams.y + " lp.x="
                                        + ", wicDraggedToTop=" + draggedToTop + ", wicDraggedToBottom="
                                        + draggedToBottom);

                                    CLog.debug(TAG, "onTouch LayoutParams: " + revealLayoutParams);
                                    // updateViewLayout throws IllegalArgumentException for a view
                                    // that is not attached as a window, which the catch below
                                    // logs.
                                    if (windowManager != null) {
                                        windowManager
                                            .updateViewLayout(revealedLayout, revealLayoutParams);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                CLog.logException(TAG, "windowManager IllegalArgumentException ", e);
                            }

                            return true;
                        }

                        return false;


                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Replaced on every phone-state callback; the timer, getState and setupTexts all read it.
     */
    private PhoneStateData phoneStateData;

    // Gets the current state of layout
    private int getState() {
        CLog.debug(TAG, "getState: shouldHaveNumber: " + shouldHaveNumber + "\n" +
            "isPrrivateNumber: " + isPrivateNumber + "\n" +
            "hasUserSearched: " + hasUserSearched + "\n" +
            "search: " + search + "\n" +
            "phoneStateData: " + phoneStateData + "\n" +
            "CallerIdEnabled: " + callerIdEnabled);
        if (isPrivateNumber || !callerIdEnabled) {
            return STATE_NUMBER_FOUND;
        } else if (!shouldHaveNumber && !hasUserSearched && phoneStateData.isIncoming()) {
            return STATE_SEARCH;
        } else if (search == null && shouldHaveNumber) {
            return STATE_SEARCHING_FOR_NUMBER;
        } else if (TextUtils.isEmpty(phoneStateData.getPhoneNumber()) && !hasUserSearched &&
            phoneStateData.isIncoming()) {
            return STATE_SEARCH;
        } else if (searchPending) {
            return STATE_SEARCHING_FOR_NUMBER;
        } else {
            return STATE_NUMBER_FOUND;
        }
    }

    private void applyViewState() {
        // Orientation is settled first, so the constraint set is right before the texts change
        // visibility.
        updateComponentsVisibility();

        if (wicController.isMinimized()) {
            hideAllViews();
        } else {
            switch (getState()) {
                case STATE_SEARCH:
                    showSearchViews();

                    break;

                case STATE_NUMBER_FOUND:
                    // Only the result state writes texts, so the header and body keep their old
                    // values while searching.
                    showResultViews();
                    setupTexts();

                    break;
                case STATE_SEARCHING_FOR_NUMBER:
                    showSearchingViews();

                    break;

            }
        }
    }

    /**
     * Every native static feature writes both labels, so the last one wins. Every other feature
     * view logs the error.
     */
    private void setStaticFeatureTexts() {
        for (CalldoradoFeatureView featureView : featureViews.getFeatureViews()) {
            if (featureView.isNativeView && featureView instanceof CalldoradoStaticFeatureView) {
                CalldoradoStaticFeatureView staticFeatureView =
                    (CalldoradoStaticFeatureView) featureView;
                headerText.setText(staticFeatureView.getWicTopText());
                bodyText.setText(staticFeatureView.getWicBottomText());
                continue;
            }
            CLog.error(TAG,
                "Cannot initialize the static fields. You have to extend " +
                    "CalldoradoStaticFeatureView "
                    + "as your native field.");
        }
    }

    // Checks what value the labels that aren't natively drawn should have
    private void setupTexts() {
        // Re-read on every text update, as setupActions does. With caller ID disabled, the texts
        // come from the native static feature view.
        callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getCallerIdConfig().isCallerIdEnabled();
        if (!callerIdEnabled) {
            setStaticFeatureTexts();
            return;
        }
        // The display number is preferred when it formats to something non-empty; otherwise the
        // raw number is formatted.
        String formattedDisplayNumber = TelephonyUtil.formatNumber(phoneStateData.getDisplayNumber());
        String phoneNumber =
            TextUtils.isEmpty(formattedDisplayNumber) ? TelephonyUtil.formatNumber(phoneStateData.getPhoneNumber()) : formattedDisplayNumber;
        String wicLower;
        // Incoming off-hook starts the timer. An incoming call in any other state shows the
        // number, or the private label when it is empty. An outgoing call shows the number when
        // there is one and starts the timer only when there is none.
        if (phoneStateData.isIncoming()) {

            switch (phoneStateData.getPhoneState()) {
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    callTimerActive = true;
                    wicLower = "";
                    break;

                default:
                    if (TextUtils.isEmpty(phoneNumber)) {
                        wicLower = StringsFactory.getInstance(context).privateNumber;
                    } else {
                        wicLower = phoneNumber;
                    }
                    break;
            }
        } else {
            if (!TextUtils.isEmpty(phoneNumber)) {
                wicLower = phoneNumber;
            } else {
                callTimerActive = true;
                wicLower = "";
            }
        }
        CLog.debug(TAG, "setupTexts: wicLower = " + wicLower + " incoming = "
            + phoneStateData.isIncoming() + ", phoneState = "
            + phoneStateData.getPhoneState() + ", number = " + phoneNumber);
        String wicUpper;
        Item item = null;
        // The header uses the first item's name when it is not empty. Otherwise it shows the spam
        // label, or the unknown-caller label with Unicode punctuation removed, so "A.B" would
        // become "AB".
        if (search != null && search.getItems() != null && search.getItems().size() > 0) {
            item = search.getItems().get(0);
            if (search.getItems() != null && item != null && item.getName() != null && !item.getName().isEmpty()) {
                wicUpper = item.getName();
            } else {
                if (search.isSpam()) {
                    wicUpper = StringsFactory.getInstance(context).spamCaller;
                } else {
                    wicUpper = StringsFactory.getInstance(context)
                        .unknownCaller.replaceAll("\\p{P}", "");
                }
            }
        } else {
            wicUpper = StringsFactory.getInstance(context)
                .unknownCaller.replaceAll("\\p{P}", "");
        }

        CLog.debug(TAG, "setupTexts: WicUpper = " + wicUpper + ", search = " + search);

        headerText.setText(wicUpper);
        // Once the timer is active the ticker owns the body text, so it is not overwritten here.
        if (!callTimerActive) {
            bodyText.setText(wicLower);
        }
    }
}
