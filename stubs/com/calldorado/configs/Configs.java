// Stand-in for the caller-ID SDK's configuration holder com.calldorado.configs.Configs and its parts, written from
// their callers. Each value is kept in the SharedPreferences file "cdo_configs", so what is set is read back, also after
// a restart. The last search results are kept in memory; the key "search" tells preference listeners of a new one.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.search.Search;

import java.util.ArrayList;
import java.util.List;

public class Configs {
    private final SharedPreferences prefs;
    private final DebugConfig debugConfig = new DebugConfig();
    private final AppConfig appConfig = new AppConfig();
    private final BypassConfig bypassConfig = new BypassConfig();
    private final AutoStartConfig autoStartConfig = new AutoStartConfig();
    private final ClientConfig clientConfig = new ClientConfig();
    private final CallerIdConfig callerIdConfig = new CallerIdConfig();
    private final WicConfig wicConfig = new WicConfig();
    private final BlockConfig blockConfig = new BlockConfig();
    private final AccountConfig accountConfig = new AccountConfig();
    private final AftercallConfig aftercallConfig = new AftercallConfig();
    private final ConsentConfig consentConfig = new ConsentConfig();
    private final LocalSearchConfig localSearchConfig = new LocalSearchConfig();
    private final AdConfig adConfig = new AdConfig();
    private final NetworkConfig networkConfig = new NetworkConfig();

    public Configs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cdo_configs", Context.MODE_PRIVATE);
    }

    public DebugConfig getDebugConfig() { return debugConfig; }
    public AppConfig getAppConfig() { return appConfig; }
    public BypassConfig getBypassConfig() { return bypassConfig; }
    public AutoStartConfig getAutoStartConfig() { return autoStartConfig; }
    public ClientConfig getClientConfig() { return clientConfig; }
    public CallerIdConfig getCallerIdConfig() { return callerIdConfig; }
    public WicConfig getWicConfig() { return wicConfig; }
    public BlockConfig getBlockConfig() { return blockConfig; }
    public AccountConfig getAccountConfig() { return accountConfig; }
    public AftercallConfig getAftercallConfig() { return aftercallConfig; }
    public ConsentConfig getConsentConfig() { return consentConfig; }
    public LocalSearchConfig getLocalSearchConfig() { return localSearchConfig; }
    public AdConfig getAdConfig() { return adConfig; }
    public NetworkConfig getNetworkConfig() { return networkConfig; }

    private boolean b(String key, boolean def) { return prefs.getBoolean(key, def); }
    private void pb(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private int i(String key, int def) { return prefs.getInt(key, def); }
    private void pi(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    private long l(String key, long def) { return prefs.getLong(key, def); }
    private void pl(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    private String s(String key, String def) { return prefs.getString(key, def); }
    private void ps(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public class DebugConfig {
        public boolean isDebugEnabled() { return b("debugEnabled", false); }
        public boolean isNetworkLoggingEnabled() { return b("networkLogging", false); }
        public void setPeServerQa(boolean v) { pb("peServerQa", v); }
        public boolean isPeServerQa() { return b("peServerQa", false); }
        public void setFeServerQa(String v) { ps("feServerQa", v); }
        public String getFeServerQa() { return s("feServerQa", null); }
    }

    public class AppConfig {
        public int getMode() { return i("appMode", 0); }
        public void setMode(int v) { pi("appMode", v); }
    }

    public class BypassConfig {
        public void setBypassing(boolean v) { pb("bypassing", v); }
        public boolean isBypassing() { return b("bypassing", false); }
    }

    public class AutoStartConfig {
        public boolean isAutoStartCheckEnabled() { return b("autoStartCheck", true); }
        public int getAutoStartShowCount() { return i("autoStartShowCount", 0); }
        public void setAutoStartShowCount(int v) { pi("autoStartShowCount", v); }
        public void setAutoStartFirstShownTime(long v) { pl("autoStartFirstShown", v); }
        public long getAutoStartFirstShownTime() { return l("autoStartFirstShown", 0); }
        public long getLastCallTime() { return l("lastCallTime", 0); }
        public void setLastCallTime(long v) { pl("lastCallTime", v); }
    }

    public class ClientConfig {
        private Search lastSearch;
        private final List<Long> manualSearches = new ArrayList<>();

        public SharedPreferences getSharedPreferences() { return prefs; }
        public boolean isEnabled() { return b("cdoEnabled", true); }
        public boolean isTimeoutEnabled() { return b("timeoutEnabled", true); }
        public String getTimeoutSetting() { return s("timeoutSetting", "1"); }
        public boolean isDarkMode() { return b("darkMode", false); }
        public void setDarkModeEnabled(Boolean v) { pb("darkMode", v != null && v); }
        public Search getLastSearch() { return lastSearch; }
        public Search getSearch() { return lastSearch; }
        /** Keeps the search; the "search" key changes with each one, so preference listeners (the WIC) take it. */
        public void setLastSearch(Search search, String from) {
            lastSearch = search;
            prefs.edit().putString("lastSearchFrom", from).putLong("search", System.nanoTime()).apply();
        }
        public void setManualSearchActive(boolean v) { pb("manualSearchActive", v); }
        public boolean isManualSearchActive() { return b("manualSearchActive", false); }
        public int getSearchLimitPerMinute() { return i("searchLimitPerMinute", 5); }

        /** True while fewer than the limit of manual searches were allowed in the last minute; counts this one. */
        public synchronized boolean canSearchManually() {
            long now = System.currentTimeMillis();
            while (!manualSearches.isEmpty() && now - manualSearches.get(0) > 60_000) manualSearches.remove(0);
            if (manualSearches.size() >= getSearchLimitPerMinute()) return false;
            manualSearches.add(now);
            return true;
        }

        public void setDataSharingAllowed(boolean v) { pb("dataSharingAllowed", v); }
        public boolean isDataSharingAllowed() { return b("dataSharingAllowed", true); }
        public void setOptinFinished(boolean v) { pb("optinFinished", v); }
        public boolean isOptinFinished() { return b("optinFinished", false); }
        public void setPremiumUser(boolean v) { pb("premiumUser", v); }
        public boolean isPremiumUser() { return b("premiumUser", false); }
    }

    public class CallerIdConfig {
        public boolean isCallerIdEnabled() { return b("callerIdEnabled", true); }
        public void setCallerIdEnabled(boolean v) { pb("callerIdEnabled", v); }
    }

    public class WicConfig {
        public boolean isDefaultPosition() { return !prefs.contains("wicPositionY"); }
        public int getWicPositionY() { return i("wicPositionY", 0); }
        public void setWicPositionY(int v) { pi("wicPositionY", v); }
        public void setHasSearched(boolean v) { pb("wicHasSearched", v); }
        public boolean hasSearched() { return b("wicHasSearched", false); }
    }

    public class BlockConfig {
        public void setBlockingEnabled(boolean v) { pb("blockingEnabled", v); }
        public boolean isBlockingEnabled() { return b("blockingEnabled", false); }
        public void setBlockListName(String v) { ps("blockListName", v); }
        public String getBlockListName() { return s("blockListName", null); }
        public void setWhiteBlackListEnabled(boolean v) { pb("whiteBlackList", v); }
        public boolean isWhiteBlackListEnabled() { return b("whiteBlackList", false); }
        public void setCallScreeningEnabled(boolean v) { pb("callScreening", v); }
        public boolean isCallScreeningEnabled() { return b("callScreening", false); }
    }

    public class AccountConfig {
        public String getAccountId() { return s("accountId", null); }
        public String getApId() { return s("apId", null); }
        public boolean isHandshakeDone() { return b("handshakeDone", false); }
        public void setHandshakeDone(boolean v) { pb("handshakeDone", v); }
    }

    public class AftercallConfig {
        public int getAftercallMode() { return i("aftercallMode", 0); }
        public void setAftercallMode(int v) { pi("aftercallMode", v); }
    }

    public class ConsentConfig {
        public String getAcceptedConditions() { return s("acceptedConditions", null); }
        public void setAcceptedConditions(String v) { ps("acceptedConditions", v); }
        public boolean isConditionsAccepted() { return b("conditionsAccepted", false); }
        public void setConditionsAccepted(boolean v) { pb("conditionsAccepted", v); }
    }

    public class LocalSearchConfig {
        private Search localSearch;

        public void setLocalSearch(Search search, String from) { localSearch = search; }
        public Search getLocalSearch() { return localSearch; }
    }

    public class AdConfig {
        public boolean isOpenBiddingEnabled() { return b("openBidding", true); }
    }

    public class NetworkConfig {
        public boolean isVolleyDebug() { return b("volleyDebug", false); }
    }
}
