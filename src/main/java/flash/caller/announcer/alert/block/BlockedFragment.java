/*
 * Shows the user's blocked phone numbers in a RecyclerView and, unless an ad-removal purchase is
 * recorded, places native ad slots among them. Stored users from SharedPreference are mirrored
 * into users_array, which holds only User objects, and users_ads_array, the adapter's data, which
 * also holds ad placeholders. New numbers come from a floating menu: manual entry leads to a type
 * dialog and then a reason dialog, and a contact pick returns through onActivityResult to a reason
 * dialog. Each path stores the user and rebuilds the list. Row taps open an unblock dialog that
 * deletes from both lists and storage. onCreateView must run first, since it creates the views,
 * adapter, prefs and billingHelper used everywhere else.
 */
package flash.caller.announcer.alert.block;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import flash.caller.announcer.alert.block.ads.AdsConfig;
import flash.caller.announcer.alert.block.ads.AdsRemoteConfigs;
import flash.caller.announcer.alert.block.billing.BillingHelper;
import flash.caller.announcer.alert.block.billing.BuyAdInterface;
import flash.caller.announcer.alert.block.dau_reporting.DAUAlarmManagerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the click listener for the three floating buttons, as the receiver of purchase-state
 * changes through BuyAdInterface, and as the adapter's row-click listener; each role ends in a
 * rebuild of the same adapter data.
 */
public class BlockedFragment extends Fragment implements View.OnClickListener, BuyAdInterface, AdaptadorBlackListUser.OnClickListener {

    /**
     * Used as the log tag for the Log.i and Log.e calls.
     */
    static private final String TAG = BlockedFragment.class.getSimpleName();
    /**
     * When true, log() writes its messages at debug level.
     */
    public static boolean debug = true;
    /**
     * Request code for the contact picker; onActivityResult handles only results carrying this
     * value.
     */
    private static final int PICK_CONTACT = 3;
    /**
     * Index of the number type chosen in the manual-entry dialog. The reason dialog's confirm
     * button reads it later to pick the block type and reason, and index 4 also raises a warning
     * as soon as it is selected.
     */
    private int checkedItem;
    /**
     * Replaced by assignAddsToAdapter and assignAddsToAdapterAfterSort, so every use of this field
     * refers to whichever adapter was built last, and setupList and assignAdsToList wrap that one.
     */
    private AdaptadorBlackListUser adapter;
    private RecyclerView recView;
    /**
     * Holds the MoPub wrapper around adapter; it is built only when the remote renderer type is 1.
     */
    private MoPubRecyclerAdapter moPubRecyclerAdapter;
    TextView emptyListTitle;
    FloatingActionButton fabAddContact, fabAddManually, fabMain;
    private FrameLayout overlayLayout;
    /**
     * Offset in pixels by which the secondary buttons and their labels sit below their open
     * position while hidden; openMenu animates them back to 0.
     */
    Float translationY = 100f;
    private TextView textview_add_contact, textview_add_manually;
    private EditText edittextSearch;
    private ImageButton imageButtonSearch, imageButtonSort;
    OvershootInterpolator interpolator = new OvershootInterpolator();
    /**
     * Flipped, not assigned, by both openMenu and closeMenu, so it matches the screen only while
     * calls to the two alternate.
     */
    Boolean isMenuOpen = false;
    private ArrayList<User> users;
    /**
     * Holds only User objects and mirrors storage. The contact path checks it for duplicates, and
     * the unblock dialogs remove entries from it by phone number.
     */
    ArrayList<User> users_array = new ArrayList<>();
    /**
     * Backing list of the adapter: User objects with ad placeholders (a plain Object or an
     * Integer) inserted between them. Code that treats a position as a User casts without
     * checking, so only user rows may call back with their position.
     */
    ArrayList<Object> users_ads_array = new ArrayList<>();
    /**
     * Scratch copy used while addUserAndAdsSort empties and refills the caller's list.
     */
    private ArrayList<Object> usersBeforeFilter = new ArrayList<>();
    /**
     * Set to the ad-slot count that addUserAndAds estimates, then decreased once for each
     * placeholder it inserts.
     */
    double numberOfAds = 0;
    BillingHelper billingHelper;
    private SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    RelativeLayout relativeEmpty;
    /**
     * Request code for checkPermissions; onRequestPermissionsResult acts only on results with this
     * value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    public BlockedFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds users_ads_array from the given users and inserts ad placeholders. The slot spacing
     * is one screenful of rows: with a 2000 px display and 120 px rows, maximumList is ceil(16.67)
     * = 17. With 1 to 4 users, one placeholder goes at the end. Otherwise placeholders go at index
     * 4 and then every 17 positions while the index stays within the user count, so 30 users get
     * slots at 4 and 21. A null list counts as empty and leaves the empty-state views alone.
     */
    final void addUserAndAds(ArrayList<User> users_save_array) {
        // Index of the first ad slot when there are none or five or more users.
        final int start_position = 4;
        users_ads_array.clear();
        if (users_save_array != null) {
            relativeEmpty.setVisibility(View.GONE);
            emptyListTitle.setVisibility(View.GONE);
            users_ads_array.addAll(users_save_array);
        } else {
            users_save_array = new ArrayList<>();
        }
        // Installs the click listener and the adapter before the placeholders are added. This
        // works because the list passed is the field object itself, so the later insertions reach
        // both the listener and the adapter.
        setupList(users_ads_array);
        // Roughly one ad slot per screenful of list items
        int listItemHeight = (int) getResources().getDimension(R.dimen.list_item_height);
        // System resources give the metrics of the whole display, not of this app's window.
        Resources resources = Resources.getSystem();
        int dispalyHeight = resources.getDisplayMetrics().heightPixels;
        double maximumList = Math.ceil((double) dispalyHeight / listItemHeight);
        // Counted from users_ads_array before any placeholder is added: 30 users with 17 rows per
        // screen give ceil(30 / 17) = 2.
        numberOfAds = Math.ceil(users_ads_array.size() / maximumList);
        // With 3 users and 17 rows per screen, numberOfAds is ceil(3 / 17) = 1. The placeholder
        // goes at index 3, the count drops to 0, and so the adapter receives the list.
        if (users_save_array.size() > 0 && users_save_array.size() < 5) {
            users_ads_array.add(users_save_array.size(), new Object());
            numberOfAds--;
            if (numberOfAds < 1) {
                adapter.addAdsToAdapterList(users_ads_array);
            }
        } else {
            // The compound assignment casts the double step back to int, so t goes 4, 21, 38. Each
            // insertion shifts later rows, so each slot index counts the slots already inserted
            // before it. With zero users the loop never runs and the adapter gets an empty list.
            for (int t = start_position; t <= users_save_array.size(); t += maximumList) {
                users_ads_array.add(t, users_save_array.size());
                numberOfAds--;
            }
            adapter.addAdsToAdapterList(users_ads_array);
        }
    }

    /**
     * Filters the given users by the current search text and sorts them by name when lastname is
     * true, or by block reason otherwise. The result goes into users_ads_array and users_array,
     * and a new adapter is built through assignAddsToAdapterAfterSort. The caller's list is
     * changed in place. A null list only clears users_ads_array and usersBeforeFilter and builds
     * nothing, leaving the old adapter on screen.
     */
    final void addUserAndAdsSort(final ArrayList<User> users_save_array, boolean lastname) {
        users_ads_array.clear();
        usersBeforeFilter.clear();
        if (users_save_array != null) {
            relativeEmpty.setVisibility(View.GONE);
            emptyListTitle.setVisibility(View.GONE);
            // Names are compared in lower case and numbers as stored: "ann" matches the name
            // "Anna", and "555" matches any number containing 555.
            String text = edittextSearch.getText().toString().trim().toLowerCase();
            if (lastname) {
                usersBeforeFilter.addAll(users_save_array);
                // The caller's list is emptied and refilled in place with only the matching users,
                // so it ends up filtered and sorted. usersBeforeFilter holds the original entries
                // while this happens.
                users_save_array.clear();
                for (int g = 0; g < usersBeforeFilter.size(); g++) {
                    User user = (User) usersBeforeFilter.get(g);
                    if (!text.isEmpty()) {
                        // A user is kept when the name contains the text or the number contains
                        // it. The else branch catches users without a name whose number still
                        // matches.
                        if (user.getName() != null && (user.getName().toLowerCase().contains(text) || user.getPhoneNumber().contains(text))) {
                            //match names and numbers
                            users_save_array.add(user);
                        } else if (user.getPhoneNumber().contains(text)) {
                            //match number
                            users_save_array.add(user);
                        }
                    } else {
                        users_save_array.add(user);
                    }

                }
                // Case-insensitive order by name; users without a name sort after all named ones,
                // and two unnamed users compare equal.
                Collections.sort(users_save_array, new Comparator<Object>() {
                            public int compare(Object object1, Object object2) {
                                User user1 = (User) object1;
                                User user2 = (User) object2;
                                if (user1.getName() == null && user2.getName() == null) {
                                    return 0;
                                } else if (user1.getName() == null) {
                                    return 1;
                                } else if (user2.getName() == null) {
                                    return -1;
                                } else {
                                    return user1.getName().compareToIgnoreCase(user2.getName());
                                }
                            }
                        }
                );
            } else {
                usersBeforeFilter.clear();
                usersBeforeFilter.addAll(users_save_array);
                users_save_array.clear();
                for (int g = 0; g < usersBeforeFilter.size(); g++) {
                    User user = (User) usersBeforeFilter.get(g);
                    if (!text.isEmpty()) {
                        if (user.getName() != null && (user.getName().toLowerCase().contains(text) || user.getPhoneNumber().contains(text))) {
                            //match names and numbers
                            users_save_array.add(user);
                        } else if (user.getPhoneNumber().contains(text)) {
                            //match number
                            users_save_array.add(user);
                        }
                    } else {
                        users_save_array.add(user);
                    }
                }
                // Every user must have a non-null reason, because compareToIgnoreCase is called on
                // user1's reason without a check.
                Collections.sort(users_save_array, new Comparator<Object>() {
                            public int compare(Object object1, Object object2) {
                                User user1 = (User) object1;
                                User user2 = (User) object2;
                                return user1.getReason().compareToIgnoreCase(user2.getReason());

                            }
                        }
                );
            }
            if (users_ads_array.isEmpty()) {
                relativeEmpty.setVisibility(View.VISIBLE);
                emptyListTitle.setVisibility(View.VISIBLE);
            }
            // The filtered, sorted list becomes the new adapter data with no placeholders yet;
            // assignAdsToList adds them later if needed.
            users_ads_array.clear();
            relativeEmpty.setVisibility(View.GONE);
            emptyListTitle.setVisibility(View.GONE);
            users_ads_array.addAll(users_save_array);
            // users_array now holds only the users that matched the search, not the full stored
            // list, until it is next reloaded.
            users_array.clear();
            users_array.addAll(users_save_array);
            assignAddsToAdapterAfterSort(users_ads_array);
        }
    }

    /**
     * Used once the purchase is recorded: shows the users with no ad placeholders and reattaches
     * the current adapter through setupList. A null list leaves the rows empty without touching
     * the empty-state views.
     */
    final void addUsersWithoutAdds(ArrayList<User> users_save_array) {
        users_ads_array.clear();
        if (users_save_array != null) {
            relativeEmpty.setVisibility(View.GONE);
            emptyListTitle.setVisibility(View.GONE);
            users_ads_array.addAll(users_save_array);
        }
        setupList(users_ads_array);
    }

    /**
     * Reloads users from storage into both lists and builds a fresh adapter over users_ads_array
     * before ads are added. requireNonNull throws NullPointerException when storage returns null,
     * so callers reach this only when stored users exist or after a save.
     */
    private void assignAddsToAdapter() {
        users_array.clear();
        users_ads_array.clear();
        users_array.addAll(Objects.requireNonNull(SharedPreference.getUsers(requireContext())));
        users_ads_array.addAll(users_array);
        adapter = new AdaptadorBlackListUser(requireContext(), users_ads_array, this);
        assignAdsToList();
    }

    /**
     * Builds a fresh adapter over the given list, which is users_ads_array when called from the
     * sort, and hands it to assignAdsToList.
     */
    private void assignAddsToAdapterAfterSort(ArrayList<Object> users_save_array) {
        adapter = new AdaptadorBlackListUser(requireContext(), users_save_array, this);
        assignAdsToList();
    }

    /**
     * Chooses the ad style from the remote MoPub config. Renderer type 1 wraps the current adapter
     * in a MoPubRecyclerAdapter, registers the Facebook and MoPub static renderers, attaches the
     * wrapper and loads ads for the unit id. Any other type falls back to
     * addUserAndAds(users_array), which inserts placeholder rows itself.
     */
    private void assignAdsToList() {
        AdsConfig adsConfig = AdsRemoteConfigs.getRemoteConfigMopub();
        String mediationID = adsConfig.getMopubNativeAdUintID();
        // When the remote config gives no unit id, a fixed string is used so loadAds always
        // receives a non-null id.
        if (mediationID == null) {
            mediationID = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
        }
        if (adsConfig.getRendererType() == 1) {
            // The empty-state views stay hidden whenever users_array exists, whatever its size.
            if (users_array != null) {
                relativeEmpty.setVisibility(View.GONE);
                emptyListTitle.setVisibility(View.GONE);
            } else {
                relativeEmpty.setVisibility(View.VISIBLE);
                emptyListTitle.setVisibility(View.VISIBLE);
            }
            // The wrapper, not adapter, becomes the RecyclerView's adapter, so the ads it loads
            // are shown next to the rows of the wrapped adapter.
            moPubRecyclerAdapter = new MoPubRecyclerAdapter(requireActivity(), adapter);
            // Ties each part of a MoPub native ad to a view id in layout_native_mopub_ad; the
            // sponsored label is bound as an extra by key.
            final ViewBinder moPubViewBinder = new ViewBinder.Builder(R.layout.layout_native_mopub_ad)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .addExtra("sponsored", R.id.mediationAds_tv_sponsored)
                    .callToActionId(R.id.mediationAds_tv_callToAction)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            // Ties each part of a Facebook ad to a view id in layout_mopub_facebook_ad, including
            // the ad-choices container.
            final FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.layout_mopub_facebook_ad)
                    .advertiserNameId(R.id.mopubFacebookAd_tv_title)
                    .textId(R.id.mopubFacebookAd_tv_body)
                    .sponsoredNameId(R.id.mopubFacebookAd_sponsored)
                    .adIconViewId(R.id.mopubFacebookAd_img_nativeIcon)
                    .adChoicesRelativeLayoutId(R.id.mopubFacebookAd_ad_choices)
                    .callToActionId(R.id.mopubFacebookAd_tv_callToAction)
                    .build();
            MoPubStaticNativeAdRenderer moPubAdRenderer = new MoPubStaticNativeAdRenderer(moPubViewBinder);
            FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);
            // The Facebook renderer is registered before the MoPub static renderer.
            moPubRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
            moPubRecyclerAdapter.registerAdRenderer(moPubAdRenderer);
            recView.setAdapter(moPubRecyclerAdapter);
            moPubRecyclerAdapter.loadAds(mediationID);
        } else {
            // Here users_array is passed, so any filtering left by a previous sort carries over
            // into the rebuilt list.
            addUserAndAds(users_array);
        }
    }

    /**
     * Hides the secondary buttons and labels by sliding them down translationY pixels while fading
     * them out over 300 ms, and turns the main button back to 0 degrees. It also clears and hides
     * the overlay so taps reach the list again.
     */
    private void closeMenu() {
        isMenuOpen = !isMenuOpen;
        fabMain.animate().setInterpolator(interpolator).rotation(0f).setDuration(300).start();
        fabAddManually.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        fabAddContact.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        textview_add_contact.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        textview_add_manually.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        overlayLayout.setVisibility(View.GONE);
    }

    /**
     * Stores a new blocked user with the current time and appends it to both lists and to storage.
     * The adapter is told of one insertion at the end of users_ads_array, so adapter must already
     * be backed by that list.
     */
    private void createUser(String name, String phoneNumber, int drawableID, int blockType, String blockReason) {
        if (users_array == null) {
            users_array = new ArrayList<>();
        }
        User user = new User(name, phoneNumber, drawableID,
                System.currentTimeMillis(), blockType, blockReason);
        users_ads_array.add(user);
        users_array.add(user);
        SharedPreference.addUser(getContext().getApplicationContext(), user);
        adapter.notifyItemInserted(users_ads_array.size() - 1);
        Log.i(TAG, "USER SAVED: " + user.toString());
    }

    /**
     * Converts dp to pixels with the system density and truncates: 70 dp at density 3.0 gives 210
     * px, and at 1.5 it gives 105 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Starts the two secondary buttons transparent and shifted down by translationY so openMenu
     * can animate them in. All three buttons send clicks to onClick(View).
     */
    private void initFabMenu(View view) {
        fabMain = view.findViewById(R.id.fab_main);
        fabAddManually = view.findViewById(R.id.fab_add_manually);
        fabAddContact = view.findViewById(R.id.fab_add_contact);
        fabAddManually.setAlpha(0f);
        fabAddContact.setAlpha(0f);
        fabAddManually.setTranslationY(translationY);
        fabAddContact.setTranslationY(translationY);
        fabMain.setOnClickListener(this);
        fabAddManually.setOnClickListener(this);
        fabAddContact.setOnClickListener(this);

    }

    /**
     * Prefixes the message with an arrow and logs it under the tag "ERROR" at debug level only
     * while debug is true.
     */
    private void log(String msg) {
        if (debug) {
            Log.d("ERROR", "--->" + msg);
        }
    }

    /**
     * Shows the overlay first so taps outside the menu reach its listener and close the menu. The
     * main button turns 45 degrees while the secondary buttons and labels slide to their place and
     * fade in over 300 ms.
     */
    private void openMenu() {
        overlayLayout.setVisibility(View.VISIBLE);
        isMenuOpen = !isMenuOpen;
        fabMain.animate().setInterpolator(interpolator).rotation(45f).setDuration(300).start();
        fabAddManually.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
        fabAddContact.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();

        textview_add_contact.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
        textview_add_manually.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    }

    /**
     * Points users_array at the given list itself rather than a copy, then shows it without ads. A
     * null list changes nothing.
     */
    private void populateUserDataWithoutAds(ArrayList<User> users_save_array) {
        if (users_save_array != null) {
            users_array = users_save_array;
            addUsersWithoutAdds(users_save_array);
        }
    }

    /**
     * Attaches the current adapter to the RecyclerView and sets a row-click listener that opens
     * the unblock dialog. The lambda captures the list passed in, which callers pass as the
     * users_ads_array field, so later changes to that field show up in the listener.
     */
    @SuppressLint("StringFormatInvalid")
    private void setupList(final ArrayList<Object> users_ads_array) {
        adapter.setClickListener((v, position) -> {
            // The tapped row is cast to User, so only user rows may call this listener.
            User user = (User) users_ads_array.get(position);
            new MaterialDialog.Builder(getActivity()).title(R.string.unblocking).content(getString(R.string.delete_confirmation, user.getPhoneNumber()))
                    .positiveText(getString(R.string.unblock)).positiveColorRes(R.color.selected_text_color)
                    .negativeText(getString(android.R.string.cancel))
                    .negativeColorRes(R.color.selector_item)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            // The row is read again at confirm time, because the list may have
                            // changed while the dialog was open.
                            if (users_ads_array != null && !users_ads_array.isEmpty()) {
                                User user = (User) users_ads_array.get(position);
                                if (users_ads_array != null) {
                                    // remove drops the first element equal to user, so this relies
                                    // on User equality as that class defines it.
                                    users_ads_array.remove(user);
                                    if (users_array != null) {
                                        // Only the first user with the same number is removed, and
                                        // the break also ends the for-each right after the
                                        // removal, so the iteration never continues over the
                                        // changed list.
                                        for (User storedUser : users_array) {
                                            if (storedUser.getPhoneNumber().equals(user.getPhoneNumber())) {
                                                users_array.remove(storedUser);
                                                break;
                                            }
                                        }
                                    }
                                }

                                String[] nameAndNumber = Calldorado.j(getActivity(), user.getPhoneNumber());
                                if (nameAndNumber != null && nameAndNumber[1] != null && nameAndNumber[0] != null) {
                                    Calldorado.e(getActivity(), nameAndNumber[1], nameAndNumber[0]);
                                }
                                // Storage is changed twice: this call removes the user, and
                                // saveUsers below overwrites the stored list with the users left
                                // on screen.
                                SharedPreference.removeUsers(getActivity(), user);
                                // Rebuilds users_ads_array, placeholders included, from the
                                // updated users_array.
                                addUserAndAds(users_array);
                                if (users_ads_array.isEmpty()) {
                                    relativeEmpty.setVisibility(View.VISIBLE);
                                    emptyListTitle.setVisibility(View.VISIBLE);
                                }
                                // Placeholders are filtered out so that only User objects are
                                // saved.
                                ArrayList<User> newUsers = new ArrayList<>();
                                for (Object o : users_ads_array) {
                                    if (o instanceof User) {
                                        newUsers.add((User) o);
                                    }
                                }
                                SharedPreference.saveUsers(getActivity(), newUsers);
                                String message = getString(R.string.number_removed);
                                Toast toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
                                // Shows the toast at the bottom centre, 70 dp up, the same spot as
                                // the fragment's other toasts.
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                                toast.show();
                                // The list is rebuilt once more from storage, without ads when
                                // purchased and with them otherwise.
                                if (billingHelper.isPurchased()) {
                                    addUsersWithoutAdds(SharedPreference.getUsers(getContext().getApplicationContext()));
                                } else {
                                    addUserAndAds(SharedPreference.getUsers(getContext().getApplicationContext()));
                                }

                                dialog.dismiss();
                            }

                        }
                    }).show();
        });
        recView.setAdapter(adapter);
    }

    /**
     * Runs the manual-entry flow. The first dialog takes a number type and the number text. On
     * confirm an empty entry is ignored and a duplicate raises a toast. Otherwise a second,
     * non-cancellable dialog asks for a reason, and its confirm button builds the User, stores it,
     * rebuilds the list, shows a toast and closes the menu. The click is logged to Firebase only
     * once analytics has been set up.
     */
    public void addPhoneNumber() {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("add_manually_btn", "onClicked()");
            mFirebaseAnalytics.logEvent("Add_manually", bundle);
        }
        // A one-element array lets the anonymous listener write the flag, since a local captured
        // by an inner class must stay effectively final.
        final boolean[] userAlreadyBlocked = {false};
        // Reset to 0 to match the preselected first entry in the type list, so confirming without
        // a tap uses type 0.
        checkedItem = 0;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme));
        mBuilder.setTitle(getString(R.string.add_number));
        View mView = getLayoutInflater().inflate(R.layout.dialog_manually_add, null);
        mBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.manual_phonenumber_types), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedItem = which;
                log("ITEM SELECTED: " + checkedItem);
                // Choosing type index 4 opens a separate warning dialog with only an OK button;
                // the choice itself is kept.
                if (checkedItem == 4) {
                    log("Hidden Number Blocked");
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));
                    mBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    mBuilder.setTitle(getString(R.string.warning));
                    mBuilder.setMessage(getString(R.string.warning_message));
                    mBuilder.show();

                }

            }
        });
        EditText input = mView.findViewById(R.id.dialog_add_et);
        mBuilder.setView(mView);
        mBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String blockedNumber = input.getText().toString().trim();
                // An entry that is blank after trimming does nothing, and the dialog simply
                // closes.
                if (!blockedNumber.equals("")) {
                    log("ITEM SELECTED 1: " + checkedItem);
                    if (checkedItem == 1 || checkedItem == 2 || checkedItem == 3 || checkedItem == 4) {
                        blockedNumber = blockedNumber.trim();
                    }
                    if (users_ads_array != null) {
                        for (Object obj : users_ads_array) {
                            // Duplicates are found by exact string equality with the User rows on
                            // screen. Manual input is not normalized, so "555 1234" and "5551234"
                            // count as different numbers.
                            if (obj instanceof User && ((User) obj).getPhoneNumber().equals(blockedNumber)) {
                                userAlreadyBlocked[0] = true;
                                break;
                            }
                        }
                    }
                    if (userAlreadyBlocked[0]) {
                        Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.block_already_blocked, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                        toast.show();
                    } else {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));
                        // Reason index chosen in the second dialog; it stays 0 when the user
                        // confirms the preselected first reason.
                        final int[] checkedReason = {0};
                        // Not cancellable, so only the Yes and No buttons close the reason dialog.
                        mBuilder.setCancelable(false);

                        mBuilder.setTitle(getString(R.string.Why_do_you_wish_to) + "  (" + blockedNumber + ")");

                        mBuilder.setSingleChoiceItems(R.array.manual_phonenumber_reasons, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkedReason[0] = which;
                            }
                        });

                        // A final copy is needed because blockedNumber is reassigned above, and an
                        // inner class can capture only effectively final locals.
                        String finalBlockedNumber = blockedNumber;
                        mBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                User user;
                                String[] phoneNumberTypes = getResources().getStringArray(R.array.manual_phonenumber_types);
                                String[] phoneNumberReasons = getResources().getStringArray(R.array.manual_phonenumber_reasons);
                                // Only type 1 stores BLOCK_STARTS_WITH; every other type stores
                                // BLOCK_EXACTLY. Types 0 and 1 store the chosen reason text, while
                                // types 2, 3, 4 and any other index store the type's own label and
                                // ignore the reason chosen.
                                switch (checkedItem) {
                                    case 0:
                                        user = new User(null, finalBlockedNumber, SharedPreference.getRandomColor(),
                                                System.currentTimeMillis(), Constants.BLOCK_EXACTLY,
                                                phoneNumberReasons[checkedReason[0]]);
                                        String[] nAndNum = Calldorado.j(getActivity(), finalBlockedNumber);
                                        if (nAndNum != null && nAndNum[1] != null && nAndNum[0] != null) {
                                            Calldorado.c(getActivity(), nAndNum[1], nAndNum[0], null);
                                        }
                                        break;
                                    case 1:
                                        user = new User(null, finalBlockedNumber, SharedPreference.getRandomColor(),
                                                System.currentTimeMillis(), Constants.BLOCK_STARTS_WITH,
                                                phoneNumberReasons[checkedReason[0]]);
                                        String[] nameAndNumber = Calldorado.j(getActivity(), finalBlockedNumber);
                                        if (nameAndNumber != null && nameAndNumber[1] != null && nameAndNumber[0] != null) {
                                            Calldorado.d(getActivity(), nameAndNumber[1], nameAndNumber[0]);
                                        }
                                        break;
                                    case 2:
                                        user = new User(null, finalBlockedNumber, SharedPreference.getRandomColor(),
                                                System.currentTimeMillis(), Constants.BLOCK_EXACTLY,
                                                phoneNumberTypes[checkedItem]);
                                        String[] nameAndNumberArray = Calldorado.j(getActivity(), finalBlockedNumber);
                                        if (nameAndNumberArray != null && nameAndNumberArray[1] != null && nameAndNumberArray[0] != null) {
                                            Calldorado.c(getActivity(), nameAndNumberArray[1], nameAndNumberArray[0], null);
                                        }
                                        break;
                                    case 3:
                                        user = new User(null, finalBlockedNumber, SharedPreference.getRandomColor(),
                                                System.currentTimeMillis(), Constants.BLOCK_EXACTLY,
                                                phoneNumberTypes[checkedItem]);
                                        String[] n_and_num = Calldorado.j(getActivity(), finalBlockedNumber);
                                        if (n_and_num != null && n_and_num[1] != null && n_and_num[0] != null) {
                                            Calldorado.c(getActivity(), n_and_num[1], n_and_num[0], null);
                                        }
                                        break;
                                    // Any index above 4 also lands here, and
                                    // phoneNumberTypes[checkedItem] needs the index to be within
                                    // the type array.
                                    case 4:
                                    default:
                                        user = new User(null, finalBlockedNumber, SharedPreference.getRandomColor(),
                                                System.currentTimeMillis(), Constants.BLOCK_EXACTLY,
                                                phoneNumberTypes[checkedItem]);
                                        String[] nameAndNumb = Calldorado.j(getActivity(), finalBlockedNumber);
                                        if (nameAndNumb != null && nameAndNumb[1] != null && nameAndNumb[0] != null) {
                                            Calldorado.c(getActivity(), nameAndNumb[1], nameAndNumb[0], null);
                                        }
                                        break;
                                }
                                //Add to Adapter Dataset
                                users_ads_array.add(user);
                                // After storing, the list is rebuilt from storage;
                                // assignAddsToAdapter clears users_ads_array, so the add just
                                // above is replaced by the stored copy.
                                SharedPreference.addUser(getContext().getApplicationContext(), user);
                                if (billingHelper.isPurchased()) {
                                    addUsersWithoutAdds(SharedPreference.getUsers(getContext().getApplicationContext()));
                                } else {
                                    assignAddsToAdapter();
                                }

                                relativeEmpty.setVisibility(View.GONE);
                                emptyListTitle.setVisibility(View.GONE);
                                String message = getString(R.string.number_added);
                                Toast toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                                toast.show();
                                // Called while the menu is open, since the manual button can be
                                // tapped only after openMenu, so the flag flips back to closed.
                                closeMenu();
                            }
                        });
                        mBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        mBuilder.show();

                    }
                }
            }
        });
        mBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        mBuilder.show();
    }

    @Override
    public void buyAdStateChanged(Boolean purchased) {
        // The purchase state is stored in the default preferences under "purchased"; a purchase
        // takes the ad slots out of the list of a page still attached.
        prefs.edit().putBoolean("purchased", purchased).apply();
        // isAdded guards against a callback after the fragment has left its activity, where
        // requireContext would throw.
        if (purchased && isAdded()) {
            populateUserDataWithoutAds(SharedPreference.getUsers(requireContext()));
        }
    }

    /**
     * Collects the contact, phone-state and call-log permissions not yet granted and asks for just
     * those; if READ_CALL_LOG alone is missing, only it is requested. When all are granted, it
     * calls onRequestPermissionsResult directly with an all-granted array, so both cases end in
     * that method.
     */
    protected void checkPermissions() {
        final String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
        List<String> missingPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            final int result = ContextCompat.checkSelfPermission(getContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            final String[] request = missingPermissions.toArray(new String[missingPermissions.size()]);
            requestPermissions(request, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // The array has one entry per permission, all PERMISSION_GRANTED, so the loop in
            // onRequestPermissionsResult finds no denial and returns quietly.
            final int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, permissions, grantResults);
        }
    }

    /**
     * Restricting the pick to the phone content type makes the returned URI point to a phone row,
     * and onActivityResult reads NUMBER and DISPLAY_NAME from that row. The result comes back
     * under PICK_CONTACT.
     */
    public void chooseContact() {
        Log.i(TAG, "chooseContact");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("add_contact_btn", "onClicked()");
            mFirebaseAnalytics.logEvent("Add_contact", bundle);
        }
    }

    /**
     * Parses both strings as day, month and year separated by spaces, two, two and four digits, in
     * the US locale, and returns the whole number of days between them. Any exception, a parse
     * error or a null argument included, is logged and gives 0, the same value as two equal days.
     */
    public int getCountOfDays(String createdDateString, String expireDateString) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy", Locale.US);
            Date startDate = df.parse(createdDateString);
            Date endDate = df.parse(expireDateString);
            long difference = Math.abs(startDate.getTime() - endDate.getTime());
            // A day is 86,400,000 ms, and the count is rounded, so a daylight-saving hour does not
            // drop a day. Inputs three days apart give 259,200,000 ms, which is 3. Because of abs,
            // the order of the two arguments does not matter.
            long differenceDates = Math.round(difference / (24 * 60 * 60 * 1000.0));
            int dayDifference = (int) differenceDates;
            Log.e("HERE", "HERE: " + dayDifference);
            return dayDifference;
        } catch (Exception exception) {
            Log.e("DIDN'T WORK", "exception " + exception);
            return 0;
        }
    }

    /**
     * Returns the default display's height in pixels from the activity's WindowManager, so the
     * fragment must be attached for getActivity to be non-null.
     */
    public int getScreenHight() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Keeps only digits and plus signs, wherever they stand: "+1 (555) 123-4567" becomes
     * "+15551234567". A null argument throws NullPointerException.
     */
    public String normalizePhoneNumber(String phoneNumber) {
        return phoneNumber.replaceAll("[^0123456789+]", "");
    }

    /**
     * Handles the contact picker's result. It reads the first row of the returned phone URI,
     * builds a reason dialog titled with the contact's name and number, and on confirm stores the
     * number unless users_array already has it. Any other request code, a non-OK result or a null
     * URI does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Alert", "1");
        // The builder is made before the request code is checked, but it is shown only on the
        // contact path.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final int[] checkedReason = {0};
        String contactNumber = null;

        if (requestCode == PICK_CONTACT) {
            Log.d("Alert", "2");
            if (resultCode == Activity.RESULT_OK) {
                Uri returnUri = data.getData();
                if (returnUri != null) {
                    Log.d("Alert", "3");
                    String options[] = getResources().getStringArray(R.array.manual_phonenumber_reasons);
                    // The cursor stays open while the reason dialog shows, because the confirm
                    // listener below reads from it; it is closed when the dialog goes.
                    final Cursor cursor = getActivity().getContentResolver().query(returnUri, null, null, null, null);

                    // Only the first row is used; a null cursor, or one with no rows, is closed
                    // below and shows no dialog.
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            // A missing display name becomes an empty string, which picks the
                            // title variant without a name.
                            String name = Objects.toString(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), "").trim();
                            contactNumber = normalizePhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                            if (TextUtils.isEmpty(name)) {
                                String desc = getString(R.string.Why_do_you_wish_to) + "  (" + contactNumber + ")";
                                TextView tvDesc = (TextView) getLayoutInflater().
                                        inflate(R.layout.alert_block_reason_title, null);
                                tvDesc.setText(desc);
                                builder.setCustomTitle(tvDesc);
                                //sorry, could not get the contact name!
                            } else {
                                String desc = getString(R.string.Why_do_you_wish_to) + "  " + name + " (" + contactNumber + ")";
                                TextView tvDesc = (TextView) getLayoutInflater().
                                        inflate(R.layout.alert_block_reason_title, null);
                                tvDesc.setText(desc);
                                builder.setCustomTitle(tvDesc);
                                //got the contact name!
                            }

                            builder.setCancelable(false);
                            // The cursor is closed when the dialog goes away, after the confirm
                            // listener's last read.
                            builder.setOnDismissListener(dialog -> cursor.close());
                            builder.setSingleChoiceItems(R.array.manual_phonenumber_reasons, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkedReason[0] = which;
                                }
                            });

                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // The number is read again from the still-open cursor. If the
                                    // normalized number starts with "58", its first "58" becomes
                                    // "0": "584121234567" is stored as "04121234567". The
                                    // duplicate check and the stored user both use the rewritten
                                    // form.
                                    if (normalizePhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim()).startsWith("58")) {
                                        String finalAddedPhoneNumber = normalizePhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim()).replaceFirst("58", "0");
                                        boolean alreadyInArray = false;
                                        // Unlike the manual flow, duplicates are checked against
                                        // users_array, and a matching number only shows a toast.
                                        if (users_array != null) {
                                            for (User user : users_array) {
                                                if (user.getPhoneNumber().equals(finalAddedPhoneNumber)) {
                                                    alreadyInArray = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (alreadyInArray) {
                                            Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.block_already_blocked, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                                            toast.show();
                                            // The early return skips the list rebuild and the
                                            // "number added" toast.
                                            return;
                                        } else {
                                            String name = Objects.toString(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), "").trim();
                                            // createUser appends to both lists and storage and
                                            // notifies the current adapter; the rebuild below then
                                            // replaces that adapter.
                                            createUser(name, finalAddedPhoneNumber, SharedPreference.getRandomColor(),
                                                    Constants.BLOCK_EXACTLY, options[checkedReason[0]]);
                                            String[] nameAndNum = Calldorado.j(getContext(), finalAddedPhoneNumber);
                                            Calldorado.c(getContext(), nameAndNum[1], nameAndNum[0], name);
                                        }


                                    } else {
                                        // Numbers that do not start with "58" are stored as
                                        // normalized, with no rewrite.
                                        String finalAddedPhoneNumber = normalizePhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                                        boolean alreadyInArray = false;
                                        if (users_array != null) {
                                            for (User user : users_array) {
                                                if (user.getPhoneNumber().equals(finalAddedPhoneNumber)) {
                                                    alreadyInArray = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (alreadyInArray) {
                                            Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.block_already_blocked, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                                            toast.show();
                                            return;
                                        } else {
                                            String name = Objects.toString(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), "").trim();
                                            createUser(name, finalAddedPhoneNumber, SharedPreference.getRandomColor(),
                                                    Constants.BLOCK_EXACTLY, options[checkedReason[0]]);
                                            String[] nameAndNum = Calldorado.j(getContext(), finalAddedPhoneNumber);
                                            Calldorado.c(getContext(), nameAndNum[1], nameAndNum[0], name);
                                        }
                                    }

                                    // Rebuilds from storage, so the new user shows up in place,
                                    // without ad rows when purchased.
                                    if (billingHelper.isPurchased()) {
                                        addUsersWithoutAdds(SharedPreference.getUsers(getContext().getApplicationContext()));
                                    } else {
                                        assignAddsToAdapter();
                                    }
                                    // Only the empty-state container is hidden here;
                                    // emptyListTitle keeps its visibility.
                                    relativeEmpty.setVisibility(View.GONE);
                                    String message = getString(R.string.number_added);
                                    Toast toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                                    toast.show();
                                }
                            });
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                            // The menu closes as soon as the reason dialog appears, whatever the
                            // user chooses in it.
                            closeMenu();
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, e.getMessage());
                            cursor.close();
                        }

                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Routes the three floating buttons: the contact button starts the picker, the manual button
     * opens the entry dialog, and the main button toggles the menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_contact:
                chooseContact();
                break;
            case R.id.fab_add_manually:
                addPhoneNumber();
                break;
            case R.id.fab_main:
                Log.i(TAG, "onClick: fab main");
                if (isMenuOpen) {
                    closeMenu();
                } else {
                    // Each opening of the menu also tints the overlay and checks the permissions;
                    // a denial closes the menu again through onRequestPermissionsResult.
                    openMenu();
                    overlayLayout.setBackgroundColor(getResources().getColor(R.color.alpha_white2));
                    checkPermissions();
                }
                break;

        }
    }

    /**
     * Builds the page in an order later code relies on. It sets up the views, billingHelper,
     * prefs, the search and sort listeners, then loads stored users into both lists, builds the
     * adapter and RecyclerView, and adds ads when there are rows. It ends with the alarm, the
     * floating menu and analytics, which onResume needs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_blocked, container, false);
        relativeEmpty = rootView.findViewById(R.id.container_text_image_title);
        overlayLayout = rootView.findViewById(R.id.overlayLayout);

        // Passing this as the BuyAdInterface routes purchase changes to buyAdStateChanged.
        billingHelper = new BillingHelper(requireActivity(), this);
        billingHelper.setupBillingClient();
        // A tap on the dimmed overlay outside the menu closes it.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        emptyListTitle = rootView.findViewById(R.id.empty_text);
        edittextSearch = rootView.findViewById(R.id.edittext_search);
        textview_add_contact = rootView.findViewById(R.id.textview_add_contact);
        textview_add_manually = rootView.findViewById(R.id.textview_add_manually);
        // A 1 ms animation moves the labels to their hidden place at once, matching the buttons
        // that initFabMenu hides.
        textview_add_contact.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(1).start();
        textview_add_manually.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(1).start();
        // On each edit the adapter's filter is cleared and reapplied with the new text; a
        // NullPointerException from the filter is caught and logged, not thrown.
        edittextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (adapter != null) {
                    adapter.clearFilter();
                    try {
                        adapter.filter(s.toString());
                    } catch (NullPointerException e) {
                        Log.d("search", String.valueOf(e));
                    }
                }
                // Once the text is blank, the list is reloaded from storage with ads through
                // assignAddsToAdapter, provided storage returns a list. clearFilter then runs on
                // the adapter current at that point, which may be the new one.
                if (adapter != null && s.toString().trim().isEmpty()) {
                    ArrayList<User> usersList = SharedPreference.getUsers(getContext().getApplicationContext());
                    if (usersList != null) {
                        assignAddsToAdapter();
                    }
                    adapter.clearFilter();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageButtonSearch = rootView.findViewById(R.id.imagebutton_search);
        imageButtonSort = rootView.findViewById(R.id.imagebutton_sort);
        // Toggles the search field: if it has focus, focus is cleared and the keyboard hidden;
        // otherwise it takes focus and the keyboard is requested for the activity's focused view.
        imageButtonSearch.setOnClickListener(view -> {
            if (edittextSearch.isFocused()) {
                edittextSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(imageButtonSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                edittextSearch.setFocusable(true);
                edittextSearch.requestFocus();
                View focus = requireActivity().getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Both sort items reload users from storage before sorting, so each sort starts from the
        // full stored list, not from the rows on screen. Any other item is still reported as
        // handled.
        imageButtonSort.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(getActivity(), imageButtonSort);
            popup.getMenuInflater().inflate(R.menu.menu_block, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_sortname:
                            addUserAndAdsSort(SharedPreference.getUsers(getContext().getApplicationContext()), true);
                            return true;
                        case R.id.action_sortreason:
                            addUserAndAdsSort(SharedPreference.getUsers(getContext().getApplicationContext()), false);
                            return true;
                        default:
                            return true;
                    }
                }
            });
            popup.show();
        });

        // Stored users are appended to the lists, which start empty when the fragment is first
        // created.
        if (SharedPreference.getUsers(requireContext()) != null) {
            users_array.addAll(SharedPreference.getUsers(requireContext()));
        }
        if (users_array != null) {
            users_ads_array.addAll(users_array);
        }

        // This adapter shares users_ads_array with the fragment, so changes to that field change
        // the adapter's data.
        adapter = new AdaptadorBlackListUser(getContext(), users_ads_array, this);

        //RECYCLER VIEW
        recView = rootView.findViewById(R.id.RecViewUser);
        // Declares that the RecyclerView's own size does not change with its content, so adapter
        // changes don't force it to be measured again.
        recView.setHasFixedSize(true);

        //LAYOUT MANAGER
        recView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));

        //ADAPTER
        recView.setAdapter(adapter);
        // Ads are set up only when there are rows; with no stored users the bare adapter stays
        // attached.
        if (!users_ads_array.isEmpty()) {
            assignAdsToList();
        }
        new PreferencesHelper("settings", getContext().getApplicationContext());
        // Registers the DAU alarm with the hosting activity each time the view is created.
        DAUAlarmManagerHelper.registerAlarm(getActivity());
        initFabMenu(rootView);
        // Assigned last, so addPhoneNumber and chooseContact test it for null before logging.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        return rootView;
    }

    /**
     * Handles the same sort choices as the popup for the options menu; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sortname:
                addUserAndAdsSort(SharedPreference.getUsers(getContext().getApplicationContext()), true);
                return true;
            case R.id.action_sortreason:
                addUserAndAdsSort(SharedPreference.getUsers(getContext().getApplicationContext()), false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "ON PAUSE");
    }

    /**
     * Acts only on this fragment's request code. It scans results from the last to the first, and
     * on the first denied permission shows a toast, closes the menu and stops. An empty result
     * array, as when the request is cancelled, leaves the menu as it was.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            for (int i = permissions.length - 1; i >= 0; --i) {
                if (grantResults.length > 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permissions are required to block phone numbers", Toast.LENGTH_LONG).show();
                    closeMenu();
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // billingHelper was created in onCreateView, which runs before onResume.
        super.onResume();
        billingHelper.isPurchasedone();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Blocked");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BlockedFragment");
        // Logs a screen_view event naming this screen and class each time the fragment resumes.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }

    /**
     * Adapter row callback: runs the same unblock dialog as setupList, but rebuilds through
     * assignAdsToList. The position indexes users_ads_array and is cast to User, so it must be a
     * user row.
     */
    @Override
    public void onClick(View v, int position) {
        User user = (User) users_ads_array.get(position);

        //RECYCLERVIEW DELETE:
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireContext());
        builder.title(R.string.unblocking);
        builder.content(getString(R.string.delete_confirmation, user.getPhoneNumber()));
        builder.positiveText(getString(R.string.unblock));
        builder.positiveColorRes(R.color.selected_text_color);
        builder.negativeText(getString(android.R.string.cancel));
        builder.negativeColorRes(R.color.selector_item);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                if (users_ads_array != null && !users_ads_array.isEmpty()) {
                    // The row is read again at confirm time, in case the list changed while the
                    // dialog was open.
                    User user = (User) users_ads_array.get(position);
                    if (users_ads_array != null) {
                        users_ads_array.remove(user);
                        if (users_array != null) {
                            // Only the first user with the same number is removed, and the break
                            // also stops the for-each right after the change to users_array.
                            for (User storedUser : users_array) {
                                if (storedUser.getPhoneNumber().equals(user.getPhoneNumber())) {
                                    users_array.remove(storedUser);
                                    break;
                                }
                            }
                        }
                    }
                    String[] nameAndNumberString = Calldorado.j(getActivity(), user.getPhoneNumber());
                    if (nameAndNumberString != null && nameAndNumberString[1] != null
                            && nameAndNumberString[0] != null) {
                        Calldorado.e(getActivity(), nameAndNumberString[1], nameAndNumberString[0]);
                    }
                    // Storage loses the user here and is then overwritten below with the User rows
                    // left in users_ads_array.
                    SharedPreference.removeUsers(getActivity(), user);
                    // With a renderer type other than 1 this calls addUserAndAds(users_array),
                    // which rebuilds users_ads_array with placeholders, so the save below must
                    // filter out non-User entries.
                    assignAdsToList();
                    if (users_ads_array.isEmpty()) {
                        relativeEmpty.setVisibility(View.VISIBLE);
                        emptyListTitle.setVisibility(View.VISIBLE);
                    }
                    // Only User rows are saved; placeholder objects are skipped.
                    ArrayList<User> newUsers = new ArrayList<>();
                    for (Object o : users_ads_array) {
                        if (o instanceof User) {
                            newUsers.add((User) o);
                        }
                    }
                    SharedPreference.saveUsers(getActivity(), newUsers);
                    String message = getString(R.string.number_removed);
                    Toast toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dpToPx(70));
                    toast.show();
                    // A purchase switches to the ad-free list from storage; otherwise ads are set
                    // up again on the current adapter.
                    if (billingHelper.isPurchased()) {
                        addUsersWithoutAdds(SharedPreference.getUsers(getContext().getApplicationContext()));
                    } else {
                        assignAdsToList();
                    }
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

}
