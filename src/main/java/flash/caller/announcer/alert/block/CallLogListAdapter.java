/*
 * Binds a mixed list of call-log rows, native ad slots and footers to a RecyclerView, choosing a
 * layout and holder for each entry by its runtime type. The list given to the constructor is shown
 * directly. filter narrows that list in place from a one-time backup, and clearFilter restores it,
 * so the two are meant to be used as a pair. Each call row is bound from its name, number, date
 * and duration. Its spam icon is set by comparing the number against the blocked users read from
 * SharedPreference on every bind. A tap on that icon goes to one of two listeners registered
 * through setters, chosen by the icon's tag.
 */
package flash.caller.announcer.alert.block;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any type other than 0 or 1 gets the footer layout.
     */
    private static final int FOOTER = 2;
    private static final int LOG_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    private Context context;
    /**
     * Holds the full list while a filter is active. clearFilter copies it back and
     * then clears it.
     */
    private List<Object> list_search = new ArrayList<>();
    private List<CallLogItem> full_list = new ArrayList<>();
    private SparseBooleanArray selectedItems;
    /**
     * Mixed list of CallLogItem rows, NativeAd entries (null for a slot to be filled from the
     * manager) and Footer markers; the element type decides each row's view type.
     */
    private List<Object> callLogItemList;
    /**
     * Supplies an ad for an empty ad slot at bind time; when it is null or not loaded the slot
     * gets the placeholder.
     */
    private NativeAdsManager nativeAdsManager;
    /**
     * Overwritten from SharedPreference each time a call row is bound; removeItem edits whatever
     * list is held at that moment.
     */
    private List<User> blockedUsers;

    public CallLogListAdapter(Context context, List<Object> callData, NativeAdsManager nativeAdsManager) {
        this.context = context;
        // The caller's list is kept by reference, so filter and clearFilter change
        // that same list in place.
        this.callLogItemList = callData;
        this.nativeAdsManager = nativeAdsManager;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Builds a round letter icon from the upper-cased first character of the name, or "?" when the
     * name is null or empty, drawn in the item's colour.
     */
    private void drawCircle(CallLogItem item, ItemViewHolder holder) {
        String initial;
        if (item.getName() != null && item.getName().length() >= 1) {
            initial = item.getName().substring(0, 1).toUpperCase();
        } else {
            initial = "?";
        }

        com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(initial, item.getColor());
        holder.callLogImageView.setImageDrawable(drawable);
    }

    /**
     * Shortens text longer than maxlength to its first maxlength-1 characters plus " ...". For
     * example, a 30-character title with maxlength 25 becomes 24 characters and " ..." (28 in
     * all). The input must not be null.
     */
    private static String formatString(String input, int maxlength){

        String output;

        if(input.length() > maxlength){

            output = input.substring(0, maxlength-1) + " ...";

        }else{

            output = input;

        }

        return output;

    }
    /**
     * Splits a second count into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5 and so
     * "01:02:05"; hours are not capped at 24.
     */
    private String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    /**
     * Formats an epoch-millisecond timestamp as day/month/year in the default time zone, building
     * a new formatter on each call.
     */
    public static String getFormattedDateFromTimestamp(long timestampInMilliSeconds) {
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        return formatter.format(date);
    }

    /**
     * Pads 0 to 9 to two digits ("00", "05"); values of 10 or more are returned as they are, so
     * 100 hours stays "100".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    // Filters the list by name or number; ads and footers are skipped
    public void filter(CharSequence charSequence) {
        // Only the query is lower-cased; numbers are matched with a case-sensitive contains on
        // their stored text.
        String nameOrNumber = charSequence.toString().toLowerCase(Locale.getDefault());
        Log.d("filter", nameOrNumber);
        // The full list is backed up once, so a further keystroke filters the backup again. The
        // backup is only reset by clearFilter.
        if (list_search.isEmpty()) {
            list_search.addAll(callLogItemList);
        }
        callLogItemList.clear();

        // An empty query, or an empty backup, puts every entry back, ads and footers included, but
        // the backup is kept until clearFilter.
        if (nameOrNumber.length() == 0 || list_search.size() == 0) {
            callLogItemList.addAll(list_search);
            notifyDataSetChanged();

        } else {
            for (int i = 0; i < list_search.size(); i++) {
                // Empty ad slots, ads and footers are skipped; ads and footers are recognised by the
                // class-name prefix of their toString text, not by their type.
                if (list_search.get(i) == null || list_search.get(i).toString().startsWith("com.facebook.ads.NativeAd") || list_search.get(i).toString().startsWith("flash.caller.announcer.alert.block.Footer")) {
                    Log.d("search fb", i + " true");
                } else {
                    // Every entry that reaches this cast must be a CallLogItem, since only null,
                    // ads and footers are skipped above.
                    CallLogItem callLogItem = (CallLogItem) list_search.get(i);
                    try {
                        if (callLogItem.getName() != null) {
                            Log.d("filter", i + callLogItem.getName());
                            // A row matches if its lower-cased name contains the query or its
                            // number does, e.g. "ann" matches "Joanna" and "555" matches "+1 555
                            // 0100".
                            if (callLogItem.getName().toLowerCase(Locale.getDefault()).contains(nameOrNumber) || callLogItem.getPhoneNumber().contains(nameOrNumber)) {
                                callLogItemList.add(callLogItem);
                            }
                        } else if (callLogItem.getPhoneNumber().contains(nameOrNumber)) {
                            callLogItemList.add(callLogItem);
                        }
                    } catch (NullPointerException ex) {
                        Log.d(" search exception", String.valueOf(ex));
                    }
                }

                notifyDataSetChanged();  // data set changed

            }

        }
    }
    /**
     * Looks the number up through the phone-lookup filter URI, encoding it first because it is
     * appended as a path segment. It returns the first matching contact's _ID, or 0 when nothing
     * matches or the query throws.
     */
    public int getContactIDFromNumber(String contactNumber) {
        contactNumber = Uri.encode(contactNumber);
        int phoneContactID = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
           cursor =  contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber), new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                phoneContactID = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return phoneContactID;
    }


    /**
     * Returns the raw list entry, which may be a CallLogItem, NativeAd, Footer or null; callers
     * cast it themselves.
     */
    public Object getItem(int position) {
        return callLogItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return callLogItemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (callLogItemList.get(position) instanceof CallLogItem) {
            return LOG_VIEW_TYPE;
        } else if (callLogItemList.get(position) instanceof Footer) {
            return FOOTER;
        } else {
            return NATIVE_AD_VIEW_TYPE;
        }

    }
    /**
     * Returns the contact's photo URI only when the first Data row for the contact holds a photo
     * blob and that URI decodes to a bitmap; otherwise it returns null. The id comes from
     * getContactIDFromNumber, so an unknown number queries contact id 0.
     */
    public Uri getPhotoUri(String number) {
        ContentResolver contentResolver = context.getContentResolver();

        int id = getContactIDFromNumber(number);
        Cursor cursor = null;
        try {
            cursor = contentResolver
                    .query(ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                            ContactsContract.Data.CONTACT_ID
                                    + "="
                                    + id, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                byte[] photoBytes = cursor.getBlob(0);
                if (photoBytes != null) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    Uri photoUri = Uri.withAppendedPath(uri,
                            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                    Bitmap bitmapImage = null;
                    try {
                        bitmapImage = MediaStore.Images.Media.getBitmap(contentResolver,
                                photoUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmapImage != null) {
                        return photoUri;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * True only for one or more ASCII letters; an empty string, digits, "+" or accented letters
     * give false.
     */
    public boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case LOG_VIEW_TYPE:
                Log.d("view_type", String.valueOf(position));
                CallLogItem currentCallItem = (CallLogItem) callLogItemList.get(position);
                ItemViewHolder item = (ItemViewHolder) holder;
                // Both icon views are made visible first because holders are recycled and an
                // earlier row may have hidden them.
                item.callLogImageView.setVisibility(View.VISIBLE);
                item.callLogIconText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentCallItem.getName())) {
                    item.callLogName.setText(currentCallItem.getName());
                        item.callLogImageView.setVisibility(View.GONE);
                        // When the name starts with an ASCII letter, the text icon gets the name
                        // and the image stays hidden; otherwise the image is shown and the text
                        // icon cleared.
                        if(isAlpha(currentCallItem.getName().substring(0,1))){
                            item.callLogIconText.setText(currentCallItem.getName());
                        }else {
                            item.callLogIconText.setText("");
                            item.callLogImageView.setVisibility(View.VISIBLE);
                        }

                } else {
                    item.callLogName.setText(currentCallItem.getPhoneNumber());
                    item.callLogIconText.setText("");
                }
                // Date and duration are stored as text, a millisecond timestamp and a second
                // count; non-numeric text throws NumberFormatException here.
                item.callLogDate.setText(getFormattedDateFromTimestamp(Long.parseLong(currentCallItem.getDate())));
                item.callLogTime.setText(getDurationString(Integer.parseInt(currentCallItem.getDuration())));
                item.callLogCountry.setText(currentCallItem.getCountry());
                // Reset to the not-spam icon and tag on every bind, so a recycled holder doesn't
                // keep an earlier row's spam state; the loop below may switch it.
                item.spamImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_unspam));
                item.spamImageView.setTag("unspam");
                // The spam icon shows only for a number that is non-null, non-empty and neither
                // "-1" nor "-2"; any other row is labelled with the unknown string and its spam
                // icon hidden.
                if (currentCallItem.getPhoneNumber() != null && !(currentCallItem.getPhoneNumber() != null && currentCallItem.getPhoneNumber().isEmpty()) && !currentCallItem.getPhoneNumber().equals("-1") && !currentCallItem.getPhoneNumber().equals("-2")) {
                    item.spamImageView.setVisibility(View.VISIBLE);
                } else {
                    item.callLogIconText.setText("");
                    item.spamImageView.setVisibility(View.GONE);
                    item.callLogName.setText(context.getString(R.string.unknown));
                }
                blockedUsers = SharedPreference.getUsers(context);
                Log.d("onBindViewHolder", "onBindViewHolder: " + blockedUsers);
                // A row without a number matches no blocked user.
                if (blockedUsers != null && currentCallItem.getPhoneNumber() != null) {

                    for (User blockedUser : blockedUsers) {
                        Log.d("onBindViewHolder123", "onBindViewHolder: " + blockedUsers);
                        String blockedNumberParts[] = Calldorado.j(context, blockedUser.getPhoneNumber());
                        String callNumberParts[] = Calldorado.j(context, currentCallItem.getPhoneNumber());
                        // A row counts as blocked when its number equals a blocked user's number,
                        // or when the first elements of the arrays Calldorado.j returns for the
                        // two numbers are equal. A match sets the icon and the "spam" tag that the
                        // click listener reads.
                        if (currentCallItem.getPhoneNumber().equals(blockedUser.getPhoneNumber()) || callNumberParts[0].equals(blockedNumberParts[0])) {

                            item.spamImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_spam));
                            item.spamImageView.setTag("spam");
                        }

                    }

                }

                break;
            case NATIVE_AD_VIEW_TYPE:
                // An ad slot holding a NativeAd is bound directly. A null slot takes the manager's
                // next ad when one is loaded, else the placeholder. That ad is not stored back in
                // the list, so each rebind of the slot asks the manager again.
                NativeAd nativeAd = (NativeAd) callLogItemList.get(position);
                AdHolder adHolder = (AdHolder) holder;
                if (nativeAd != null) {
                    adHolder.bindView(nativeAd, context);
                } else {
                    if (nativeAdsManager != null && nativeAdsManager.isLoaded()) {
                        adHolder.bindView(nativeAdsManager.nextNativeAd(), context);
                    } else {
                        adHolder.bindView(null, context);

                    }
                }
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        switch (viewType) {
            case LOG_VIEW_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_view_call_log, parent, false);
                final ItemViewHolder viewHolder = new ItemViewHolder(itemView);
                // The listener is attached once per created holder and finds its row at click time
                // via getAdapterPosition, so it follows the holder through recycling and
                // filtering.
                viewHolder.spamImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = viewHolder.getAdapterPosition();
                        CallLogItem callLogItem = (CallLogItem) getItem(position);
                        String tag = String.valueOf(viewHolder.spamImageView.getTag());

                        // The tag set during bind picks the callback: "spam" goes to the block
                        // listener and anything else to the image listener; an unset listener
                        // makes the tap do nothing.
                        if (tag.equals("spam")) {
                            Log.d("imageview", tag);
                            if (onClickBlockImage != null) {
                                onClickBlockImage.onClickBlockImage(callLogItem);

                            }

                        } else {
                            Log.d("imageview", tag);
                            if (onClickImage != null) {
                                onClickImage.onClickImage(callLogItem);

                            }

                        }

                    }
                });


                return viewHolder;
            case NATIVE_AD_VIEW_TYPE:
                // Inflate an ad item
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_native_ads_layout_new, parent, false);
                return new AdHolder(itemView);
        }
        // The footer type and any other unmatched type fall through to the footer layout, wrapped
        // in an ItemViewHolder.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footer, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Removes the user from the blocked list held since the last bind, then redraws every row.
     */
    public void removeItem(User item) {
        blockedUsers.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Restores the full list only when filter has taken a backup, then empties the backup so the
     * next filter call takes a fresh one; with no backup it only logs.
     */
    public void clearFilter() {
        if (list_search.size() != 0) {
            callLogItemList.clear();
            callLogItemList.addAll(list_search);
            list_search.clear();
            super.notifyDataSetChanged();

        } else {

            Log.d("search ser ", "false");

        }
    }
    /**
     * Keeps a call row's view references, found once at creation, so binding only sets their
     * content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView callLogImageView;
        TextView callLogName;
        AppCompatCheckBox callLogCheckBox;
        TextView callLogTime;
        TextView callLogDate;
        TextView callLogCountry;
        ImageView spamImageView;

        TextView callLogIconText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            callLogImageView = itemView.findViewById(R.id.img_icon);
            callLogName = itemView.findViewById(R.id.txt_name);
            callLogTime = itemView.findViewById(R.id.txt_duration);
            callLogDate = itemView.findViewById(R.id.txt_date);
            callLogCountry = itemView.findViewById(R.id.txt_country);
            spamImageView = itemView.findViewById(R.id.spamImageIcon);
            callLogIconText = itemView.findViewById(R.id.txt_icon_initials);

        }
    }

    /**
     * Keeps the native-ad views; the inflated root must be a NativeAdLayout because bindView casts
     * it when building the ad options view.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        private Button mAdCallToAction;
        private TextView mAdBody, mAdTitle;
        private RelativeLayout mAdChoice;
        private View adView;
        private MediaView mAdIcon;

        public AdHolder(View itemView) {
            super(itemView);
            adView = itemView;
            mAdCallToAction = adView.findViewById(R.id.native_ad_button);
            mAdBody = adView.findViewById(R.id.native_ad_body_text_view);
            mAdTitle = adView.findViewById(R.id.native_ad_title_text_view);
            mAdIcon = adView.findViewById(R.id.native_ad_image_view);
            mAdChoice = adView.findViewById(R.id.native_ad_choice_container);
        }

        public void bindView(NativeAd mNativeAd, Context context) {

            // With no ad, only the title is set to the placeholder text; the other ad views keep
            // what they showed before.
            if (mNativeAd == null) {
                mAdTitle.setText("This is a place holder");
            } else {

                AdOptionsView adOptionsView = new AdOptionsView(context, mNativeAd, (NativeAdLayout) adView);
                // A recycled holder drops the options view of its earlier ad.
                mAdChoice.removeAllViews();
                mAdChoice.addView(adOptionsView);
                mAdTitle.setText(formatString(mNativeAd.getAdvertiserName(), 25));
                mAdBody.setText(formatString(mNativeAd.getAdBodyText(), 72));
                mAdCallToAction.setText(mNativeAd.getAdCallToAction());
                // The call-to-action text shrinks with its length: under 9 characters it is 13sp,
                // 9 to 16 is 10sp, 17 to 20 is 8sp, and longer is 7sp. For example, "Install Now"
                // (11 characters) gets 10sp.
                int length = mAdCallToAction.getText().length();
                if (length < 9) {
                    mAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else if (length > 8 && length < 17) {
                    mAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (length > 16 && length < 21 ) {
                    mAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                } else {

                    mAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                }

                // The button is hidden but keeps its space when the ad has no call to action;
                // title, button, icon and body are then registered as the ad's clickable views.
                mAdCallToAction.setVisibility(mNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mAdTitle);
                clickableViews.add(mAdCallToAction);
                clickableViews.add(mAdIcon);
                clickableViews.add(mAdBody);
                mNativeAd.registerViewForInteraction(mAdChoice, null, mAdIcon, clickableViews);

            }
        }
    }
    /**
     * Called for a tap on an icon not tagged "spam"; set through setOnImageClickListener and may
     * stay null.
     */
    private CallLogListAdapter.OnClickImage onClickImage;

    public void setOnImageClickListener(CallLogListAdapter.OnClickImage onClickImage) {
        this.onClickImage = onClickImage;

    }

    public interface OnClickImage {

        void onClickImage(CallLogItem callLogItem);

    }
    /**
     * Called for a tap on an icon tagged "spam"; set through setOnBlockImageClickListener and may
     * stay null.
     */
    private CallLogListAdapter.OnClickBlockImage onClickBlockImage;

    public void setOnBlockImageClickListener(CallLogListAdapter.OnClickBlockImage onClickBlockImage) {
        this.onClickBlockImage = onClickBlockImage;

    }

    public interface OnClickBlockImage {

        void onClickBlockImage(CallLogItem callLogItem);

    }

    private CallLogListAdapter.OnCheckBoxCheckListener onCheckBoxCheckListener;

    public interface OnCheckBoxCheckListener {

        void onCheckClick(CallLogItem callLogItem, boolean isChecked, boolean isSelected);

    }
}
