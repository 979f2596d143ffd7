package flash.caller.announcer.alert.block.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * An ad row of the blocked list (R.layout.item_mopub_ad). The ad view loaded for a position is kept in the map the
 * adapter shares with every ad row, so a recycled row shows the same ad again; with none loaded the row keeps its
 * placeholder.
 */
public class AdsViewHolder extends GenericViewHolder {
    private final HashMap<Integer, View> loadedAds;

    public AdsViewHolder(View adLayoutView, HashMap<Integer, View> loadedAds) {
        super(adLayoutView);
        this.loadedAds = loadedAds;
    }

    @Override
    public void onBindView(int position) {
        View ad = loadedAds.get(position);
        if (ad == null || ad.getParent() == itemView) {
            return;
        }
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        ViewGroup container = (ViewGroup) itemView;
        container.removeAllViews();
        container.addView(ad);
    }
}
