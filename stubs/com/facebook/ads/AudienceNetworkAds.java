// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network, not served here). There is no ad network:
// initialising reports, on the main thread, a failed result to the listener and the SDK stays uninitialised.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return false;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final InitListener l = listener;
            if (l == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> l.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return false;
                }

                @Override
                public String getMessage() {
                    return "Audience Network is not available";
                }
            }));
        }
    }
}
