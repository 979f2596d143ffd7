// Stand-in for the caller-ID SDK's server search com.calldorado.receivers.chain.SearchReceiverWorker, run by
// WorkManager. There is no search server here: the number is looked up among the device's contacts, the result is
// stored as the last search and, for a manual search, reported through SearchManager (no match: "ERROR_SERVER_NO_RESULT").
package com.calldorado.receivers.chain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.search.manual_search.SearchManager;
import com.calldorado.util.TelephonyUtil;

public class SearchReceiverWorker extends Worker {

    public SearchReceiverWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueSearch(Context context, String number, boolean fromCall, boolean manual, boolean local) {
        Data data = new Data.Builder().putString("number", number).putBoolean("fromCall", fromCall)
                .putBoolean("manual", manual).putBoolean("local", local).build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SearchReceiverWorker.class)
                .setInputData(data).build());
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String number = getInputData().getString("number");
        boolean local = getInputData().getBoolean("local", false);
        String[] parts = TelephonyUtil.cleanPhoneNumber(context, number);
        Search search = Search.fromContacts(context, parts == null ? number : parts[0], number, local);
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        if (search != null) {
            if (local) configs.getLocalSearchConfig().setLocalSearch(search, "SearchReceiverWorker");
            else configs.getClientConfig().setLastSearch(search, "SearchReceiverWorker");
        } else if (!local) {
            configs.getClientConfig().setLastSearch(new Search(number, false, false), "SearchReceiverWorker");
        }
        // A call's own search is no manual search: it reports to no search listener.
        if (getInputData().getBoolean("fromCall", false)) return Result.success();
        configs.getClientConfig().setManualSearchActive(false);
        new Handler(Looper.getMainLooper()).post(() -> {
            SearchManager manager = SearchManager.getInstance(context);
            if (search != null) {
                manager.onSearchStarted();
                manager.onSearchSuccess(local);
            } else {
                manager.onSearchFailed("ERROR_SERVER_NO_RESULT");
            }
        });
        return Result.success();
    }
}
