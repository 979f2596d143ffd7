// Stand-in for com.mopub.nativeads.FacebookAdRenderer (MoPub's Facebook Audience Network adapter, not served here).
// Audience Network never fills here, so no Facebook native ad reaches MoPub: the renderer supports none and MoPub's
// own renderer draws what comes.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FacebookAdRenderer implements MoPubAdRenderer<BaseNativeAd> {

    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * Binds nothing in this stub, whereas MoPub's renderer fills the layout's views from the ad.
     */
    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return false;
    }

    public static class FacebookViewBinder {
        final int layoutId;

        private FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
        }

        public static class Builder {
            private final int layoutId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            /**
             * These setters drop their ids and return the builder; MoPub's builder keeps them for
             * binding.
             */
            public Builder advertiserNameId(int id) {
                return this;
            }

            public Builder textId(int id) {
                return this;
            }

            public Builder sponsoredNameId(int id) {
                return this;
            }

            public Builder adIconViewId(int id) {
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                return this;
            }

            public Builder callToActionId(int id) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
