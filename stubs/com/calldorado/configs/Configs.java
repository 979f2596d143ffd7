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

    private boolean readBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    private void writeBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private int readInt(String key, int def) { return prefs.getInt(key, def); }
    private void writeInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    private long readLong(String key, long def) { return prefs.getLong(key, def); }
    private void writeLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    private String readString(String key, String def) { return prefs.getString(key, def); }
    private void writeString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public class DebugConfig {
        public boolean isDebugEnabled() { return readBoolean("debugEnabled", false); }
        public boolean isNetworkLoggingEnabled() { return readBoolean("networkLogging", false); }
        public void setPeServerQa(boolean v) { writeBoolean("peServerQa", v); }
        public boolean isPeServerQa() { return readBoolean("peServerQa", false); }
        public void setFeServerQa(String v) { writeString("feServerQa", v); }
        public String getFeServerQa() { return readString("feServerQa", null); }
    }

    public class AppConfig {
        public int getMode() { return readInt("appMode", 0); }
        public void setMode(int v) { writeInt("appMode", v); }
    }

    public class BypassConfig {
        public void setBypassing(boolean v) { writeBoolean("bypassing", v); }
        public boolean isBypassing() { return readBoolean("bypassing", false); }
    }

    public class AutoStartConfig {
        public boolean isAutoStartCheckEnabled() { return readBoolean("autoStartCheck", true); }
        public int getAutoStartShowCount() { return readInt("autoStartShowCount", 0); }
        public void setAutoStartShowCount(int v) { writeInt("autoStartShowCount", v); }
        public void setAutoStartFirstShownTime(long v) { writeLong("autoStartFirstShown", v); }
        public long getAutoStartFirstShownTime() { return readLong("autoStartFirstShown", 0); }
        public long getLastCallTime() { return readLong("lastCallTime", 0); }
        public void setLastCallTime(long v) { writeLong("lastCallTime", v); }
    }

    public class ClientConfig {
        private Search lastSearch;
        private final List<Long> manualSearches = new ArrayList<>();

        public SharedPreferences getSharedPreferences() { return prefs; }
        public boolean isEnabled() { return readBoolean("cdoEnabled", true); }
        public boolean isTimeoutEnabled() { return readBoolean("timeoutEnabled", true); }
        public String getTimeoutSetting() { return readString("timeoutSetting", "1"); }
        public boolean isDarkMode() { return readBoolean("darkMode", false); }
        public void setDarkModeEnabled(Boolean v) { writeBoolean("darkMode", v != null && v); }
        public Search getLastSearch() { return lastSearch; }
        public Search getSearch() { return lastSearch; }
        /** Keeps the search; the "search" key changes with each one, so preference listeners (the WIC) take it. */
        public void setLastSearch(Search search, String from) {
            lastSearch = search;
            prefs.edit().putString("lastSearchFrom", from).putLong("search", System.nanoTime()).apply();
        }
        public void setManualSearchActive(boolean v) { writeBoolean("manualSearchActive", v); }
        public boolean isManualSearchActive() { return readBoolean("manualSearchActive", false); }
        public int getSearchLimitPerMinute() { return readInt("searchLimitPerMinute", 5); }

        /** True while fewer than the limit of manual searches were allowed in the last minute; counts this one. */
        public synchronized boolean canSearchManually() {
            long now = System.currentTimeMillis();
            while (!manualSearches.isEmpty() && now - manualSearches.get(0) > 60_000) manualSearches.remove(0);
            if (manualSearches.size() >= getSearchLimitPerMinute()) return false;
            manualSearches.add(now);
            return true;
        }

        public void setDataSharingAllowed(boolean v) { writeBoolean("dataSharingAllowed", v); }
        public boolean isDataSharingAllowed() { return readBoolean("dataSharingAllowed", true); }
        public void setOptinFinished(boolean v) { writeBoolean("optinFinished", v); }
        public boolean isOptinFinished() { return readBoolean("optinFinished", false); }
        public void setPremiumUser(boolean v) { writeBoolean("premiumUser", v); }
        public boolean isPremiumUser() { return readBoolean("premiumUser", false); }
    }

    public class CallerIdConfig {
        public boolean isCallerIdEnabled() { return readBoolean("callerIdEnabled", true); }
        public void setCallerIdEnabled(boolean v) { writeBoolean("callerIdEnabled", v); }
    }

    public class WicConfig {
        public boolean isDefaultPosition() { return !prefs.contains("wicPositionY"); }
        public int getWicPositionY() { return readInt("wicPositionY", 0); }
        public void setWicPositionY(int v) { writeInt("wicPositionY", v); }
        public void setHasSearched(boolean v) { writeBoolean("wicHasSearched", v); }
        public boolean hasSearched() { return readBoolean("wicHasSearched", false); }
    }

    public class BlockConfig {
        public void setBlockingEnabled(boolean v) { writeBoolean("blockingEnabled", v); }
        public boolean isBlockingEnabled() { return readBoolean("blockingEnabled", false); }
        public void setBlockListName(String v) { writeString("blockListName", v); }
        public String getBlockListName() { return readString("blockListName", null); }
        public void setWhiteBlackListEnabled(boolean v) { writeBoolean("whiteBlackList", v); }
        public boolean isWhiteBlackListEnabled() { return readBoolean("whiteBlackList", false); }
        public void setCallScreeningEnabled(boolean v) { writeBoolean("callScreening", v); }
        public boolean isCallScreeningEnabled() { return readBoolean("callScreening", false); }
    }

    public class AccountConfig {
        public String getAccountId() { return readString("accountId", null); }
        public String getApId() { return readString("apId", null); }
        public boolean isHandshakeDone() { return readBoolean("handshakeDone", false); }
        public void setHandshakeDone(boolean v) { writeBoolean("handshakeDone", v); }
    }

    public class AftercallConfig {
        public int getAftercallMode() { return readInt("aftercallMode", 0); }
        public void setAftercallMode(int v) { writeInt("aftercallMode", v); }
    }

    public class ConsentConfig {
        public String getAcceptedConditions() { return readString("acceptedConditions", null); }
        public void setAcceptedConditions(String v) { writeString("acceptedConditions", v); }
        public boolean isConditionsAccepted() { return readBoolean("conditionsAccepted", false); }
        public void setConditionsAccepted(boolean v) { writeBoolean("conditionsAccepted", v); }
    }

    public class LocalSearchConfig {
        private Search localSearch;

        public void setLocalSearch(Search search, String from) { localSearch = search; }
        public Search getLocalSearch() { return localSearch; }
    }

    public class AdConfig {
        public boolean isOpenBiddingEnabled() { return readBoolean("openBidding", true); }
    }

    public class NetworkConfig {
        public boolean isVolleyDebug() { return readBoolean("volleyDebug", false); }
    }
}
