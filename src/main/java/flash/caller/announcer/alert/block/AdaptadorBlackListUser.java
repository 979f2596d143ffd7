/*
 * Shows a RecyclerView list that mixes blocked-user rows with ad rows, and tells them apart by
 * whether each item is a User. userList is the live list the views read. filter moves its contents
 * into block_search and refills it with matching users, and clearFilter moves them back. Whole-row
 * clicks go to a View.OnClickListener set on the adapter, while the delete button in each user row
 * reports its position through the adapter's own OnClickListener interface. Every AdsViewHolder is
 * handed the same loadedAds map.
 */
package flash.caller.announcer.alert.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import flash.caller.announcer.alert.block.ads.AdsViewHolder;
import flash.caller.announcer.alert.block.ads.GenericViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdaptadorBlackListUser extends RecyclerView.Adapter<GenericViewHolder> implements View.OnClickListener {
    private static final String TAG = "AdaptadorBlackListUser";
    /**
     * Receives delete-button taps with the row position from the last bind, so it must be set
     * before any such tap.
     */
    private OnClickListener onClickListener;
    private List<Object> userList;
    /**
     * Holds the unfiltered items while a filter is active and is empty otherwise.
     */
    private List<Object> block_search = new ArrayList<>();
    private View.OnClickListener listener;
    private Context context;
    /**
     * Each AdsViewHolder created gets this same map, so all ad rows share it.
     */
    HashMap<Integer, View> loadedAds = new HashMap<>();

    private static final int USER_VIEW_TYPE = 0;
    private static final int MEDIATION_AD_TYPE = 1;

    /**
     * Keeps the given list itself, not a copy, so changes made by filter and clearFilter also show
     * in the caller's list.
     */
    public AdaptadorBlackListUser(Context context, ArrayList<Object> list, OnClickListener onclick) {
        this.context = context;
        this.userList = list;
        this.onClickListener = onclick;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }


    /**
     * The caller must remove the item from the list first, because this only sends a removal
     * notice at position and then a full refresh.
     */
    public void removeItem(int position, int id_position) {
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Saves userList into block_search, then rebuilds userList from matching User rows only, so
     * ads disappear while filtering. block_search is appended to rather than replaced, so
     * clearFilter must run between two filters.
     */
    public void filter(CharSequence charSequence) {
        // Lower-casing the query with the default locale matches how names are lower-cased, so
        // "ANN" finds "Ann". Phone numbers are not lower-cased, which digits don't need.
        CharSequence query = charSequence.toString().toLowerCase(Locale.getDefault());

        block_search.addAll(userList);
        userList.clear();
        // An empty query, or an empty list, puts every saved item back, ads included.
        if (query.length() == 0 || block_search.size() == 0) {

            userList.addAll(block_search);

        } else {

            for (int i = 0; i < block_search.size(); i++) {
                Log.d("block search", String.valueOf(block_search.size()));


                if (!(block_search.get(i) instanceof User)) {
                    Log.d("search fb 2", i + " true");
                } else {
                    User user = (User) block_search.get(i);

                    // A null phone number lands in the catch and leaves the user out, unless the
                    // name already matched, because || stops at the first true test.
                    try {
                        Log.d("search filter", user.getPhoneNumber() + " " + query);


                        // A user without a name is matched on phone number only. For a named user,
                        // a match on either name or number is enough: query "12" keeps a user with
                        // number "5123".
                        if (user.getName() != null) {

                            if (user.getName().toLowerCase(Locale.getDefault()).contains(query) || user.getPhoneNumber().contains(query)) {

                                userList.add(user);

                            }
                        } else {
                            if (user.getPhoneNumber().contains(query)) {

                                userList.add(user);
                            }
                        }


                    } catch (NullPointerException e) {
                        Log.d(" search exception", e + "");

                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a User, an ad or anything else, gets MEDIATION_AD_TYPE and so the
        // ad layout.
        Object recyclerViewItem = userList.get(position);
        if (recyclerViewItem instanceof User) {
            return USER_VIEW_TYPE;
        }
        return MEDIATION_AD_TYPE;
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {

        // Each holder binds itself from userList by position, so the holder type must suit the
        // item at that position.
        holder.onBindView(position);

    }

    @Override
    public void onClick(View v) {
        // Whole-row clicks on user rows, wired up in onCreateViewHolder, arrive here, and nothing
        // happens until setOnClickListener has been given a listener.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Every view type other than USER_VIEW_TYPE and 101 gets the ad layout.
        switch (viewType) {
            case USER_VIEW_TYPE:
                // Only user rows get the adapter as their click listener; footer and ad views
                // don't.
                View layoutView = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_call_block_item, parent, false);
                layoutView.setOnClickListener(this);
                return new UsersViewHolder(layoutView);

            case 101:
                View view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer, parent, false);
                return new UsersViewHolder(view);
            default:
                View adLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mopub_ad, parent, false);
                return new AdsViewHolder(adLayoutView, loadedAds);
        }
    }


    /**
     * Matches ASCII letters only and needs at least one, so "é", "7" and "" all give false.
     */
    public static boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }

    /**
     * Does nothing when block_search is empty, so calling it without a prior filter, or calling it
     * twice, leaves userList alone.
     */
    public void clearFilter() {
        if (block_search.size() != 0) {
            userList.clear();
            userList.addAll(block_search);
            block_search.clear();
            super.notifyDataSetChanged();
        }
    }

    /**
     * The inner class reads userList, context and onClickListener straight from the enclosing
     * adapter.
     */
    public class UsersViewHolder extends GenericViewHolder {

        private TextView title, number, reason;
        private ImageView image_icon;
        private TextView img_txt;
        private View view_separator;
        private AppCompatTextView appcompattextview_delete;


        public UsersViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once per holder and reused each time the row is recycled.
            title = itemView.findViewById(R.id.txt_name);
            number = itemView.findViewById(R.id.txt_number);
            reason = itemView.findViewById(R.id.txt_reason);
            appcompattextview_delete = itemView.findViewById(R.id.appcompattextview_delete);
            img_txt = itemView.findViewById(R.id.txt_icon_initials);
            image_icon = itemView.findViewById(R.id.img_icon);
            view_separator = itemView.findViewById(R.id.view_separator);

        }

        /**
         * Text over 16 characters is cut to 16 and gets "..." added, so a 20-character name shows
         * its first 16 characters plus "...". Without a name, the number goes in the title and the
         * number, initials and image views are hidden. A recycled row first shows every view again.
         */
        public void bindTitular(Context context, User titular) {

            if (titular != null) {
                title.setVisibility(View.VISIBLE);
                number.setVisibility(View.VISIBLE);
                img_txt.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(titular.getName())) {
                    String name = titular.getName();
                    if (name != null && name.length() > 16) {
                        name = name.substring(0, 16) + "...";
                    }
                    title.setText(name);
                    img_txt.setText(name);
                    image_icon.setVisibility(View.GONE);
                    // The name is never empty here, so substring(0, 1) is in range. Only its first
                    // character decides: a letter keeps the text in img_txt, while anything else,
                    // such as "+" or a digit, clears it and shows image_icon instead.
                    if (AdaptadorBlackListUser.isAlpha(name.substring(0, 1))) {
                        img_txt.setText(name);
                    } else {
                        img_txt.setText("");
                        image_icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    String number = titular.getPhoneNumber();
                    if (number != null && number.length() > 16) {
                        number = number.substring(0, 16) + "...";
                    }
                    title.setText(number);
                    this.number.setVisibility(View.GONE);
                    img_txt.setVisibility(View.GONE);
                    image_icon.setVisibility(View.GONE);
                }
                // This check runs after the name branch, so a user who has a name but no number
                // still gets the number view hidden here.
                if (!TextUtils.isEmpty(titular.getPhoneNumber())) {

                    //SET PHONE NUMBER
                    number.setText(titular.getPhoneNumber());
                } else {
                    number.setVisibility(View.GONE);
                    // The title holds the empty number only when there is no name.
                    if (TextUtils.isEmpty(titular.getName())) {
                        title.setVisibility(View.GONE);
                    }
                }

                // The reason is cleared rather than left alone, so a recycled row doesn't keep the
                // previous user's reason.
                if (!TextUtils.isEmpty(titular.getReason())) {

                    //SET REASON
                    reason.setText(titular.getReason());
                } else {
                    reason.setText("");
                }
            } else {

                Log.d("TAG", "ADAPTER EMPTY");
            }
        }


        @Override
        public void onBindView(final int position) {
            // Casts without checking the type, so this holder must only be bound to positions that
            // hold a User.
            User user = (User) userList.get(position);
            bindTitular(context, user);

            // The separator under a row is hidden when an ad follows it. For rows [User, Ad], the
            // first row's separator becomes invisible.
            if (position + 1 < userList.size()) {
                if (!(userList.get(position + 1) instanceof User)) {
                    view_separator.setVisibility(View.INVISIBLE);
                } else {
                    view_separator.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is set on every bind, and it reports the position from that bind, not
            // the adapter's current position.
            appcompattextview_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v, position);
                }
            });

        }
    }

    /**
     * Takes the caller's list as the new userList without copying it and leaves block_search
     * untouched. If a filter is active, a later clearFilter replaces this list's contents with the
     * saved items.
     */
    public void addAdsToAdapterList(List<Object> mAdapterList) {
        userList = mAdapterList;
        notifyDataSetChanged();
    }

    /**
     * Only notifies an insertion at index. The item must already be in userList.
     */
    public void addAdItem(int index, int pos) {

        //notifies that an item was inserted at the given position
        notifyItemInserted(index);
    }

    /**
     * Replaces the delete-tap receiver that was given to the constructor.
     */
    public void setClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public interface OnClickListener {
        void onClick(View view, int position);
    }
}
