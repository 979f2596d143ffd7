/*
 * Relays manual number search events from a single process-wide instance to one registered
 * listener and, after a search ends, may open the caller ID screen for the searched number. The
 * callbacks read the listener, search number and showActivity flag at the moment they run, so
 * callers should set these before the search reports back. All three stay in place for later
 * searches because the single instance keeps them. Both finishing callbacks clear the bypass flag
 * in the shared configs, whether or not a listener is set.
 */
package com.calldorado.search.manual_search;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.log.CLog;
import com.calldorado.ui.aftercall.CallerIdActivity;

public class SearchManager
{
    private static final String TAG = SearchManager.class.getSimpleName();


    private Context context;
    private CDOSearchProcessListener listener;
    /**
     * Defaults to true and is never reset by this class, so a false value set for one search also
     * holds for every later one.
     */
    private boolean showActivity = true;
    private String searchNumber;
    private static SearchManager instance;
    private Configs configs;


    /**
     * Private, so all access goes through getInstance; the configs are fetched once here and
     * reused by the finishing callbacks.
     */
    private SearchManager(Context context)
    {
        this.context = context;
        configs = CalldoradoApplication.getInstance(context).getConfigs();
    }


    /**
     * Only the context from the first call is kept; contexts passed later are ignored because the
     * instance already exists.
     */
    public static SearchManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (SearchManager.class)
            {
                // Checked again inside the lock so that two threads which both saw null create
                // only one instance.
                if (instance == null)
                {
                    instance = new SearchManager(context);
                }
            }

        }
        return instance;
    }

    public void onSearchStarted()
    {
        if (listener != null)
        {
            listener.onSearchStarted();
            // The search intent is dispatched for every app config mode other than 3; like the
            // listener call, this step is skipped when no listener is set.
            if(CalldoradoApplication.getInstance(context).getConfigs().getAppConfig().getMode() != 3) {
                CalldoradoApplication.dispatchIntent(context, "SEARCH_INTENT");
            }

        }
    }

    public void onSearchFailed(String error)
    {
        if (listener != null)
        {
            listener.onSearchFailed(error);

            // Only the no-result error opens the caller ID screen; any other error string just
            // reaches the listener.
            if (error.equals("ERROR_SERVER_NO_RESULT"))
            {
                if (showActivity)
                {
                    startCallerIdActivity();
                }

            }

        }
        // Runs even with no listener, so bypassing is cleared whenever a search fails.
        configs.getBypassConfig().setBypassing(false);
        CLog.error(TAG, "onSearchFailed - bypassing set to false " + error);
    }

    public void onSearchSuccess(boolean verticalOpen)
    {
        if (listener != null)
        {
            listener.onSearchSuccess(verticalOpen);
            if (showActivity)
            {
                startCallerIdActivity();
            }
        }
        configs.getBypassConfig().setBypassing(false);
        CLog.debug(TAG, "onSearchSuccess - bypassing set to false");
    }

    private void startCallerIdActivity()
    {
        CLog.info(TAG, "Starting activity after manual search");

        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "SearchManager");
        intent.putExtra("manualSearch",true);
        intent.putExtra("searchNumber",searchNumber);
        intent.putExtra("triggerAcFromHost", true);
        // NEW_TASK is needed because the stored context may not be an activity; CLEAR_TOP reuses a
        // caller ID activity already in the task instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS| Intent.FLAG_FROM_BACKGROUND);

        // Only start the activity when none is currently open
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getActivityTracker()
                .getOpenCount() == 0)
        {
            try
            {
                CLog.debug(TAG, "Starting calleridactivity");
                context.startActivity(intent);

            }
            catch (IllegalArgumentException e)
            {
                // A launch failure is only printed, so the caller's flow continues and the bypass
                // reset after it still runs.
                e.printStackTrace();
            }
        }
        else
        {
            CLog.debug(TAG, "Skipping start of activity");
        }
    }

    public void setListener(CDOSearchProcessListener listener)
    {
        this.listener = listener;
    }

    public void setSearchNumber(String searchNumber)
    {
        this.searchNumber = searchNumber;
    }

    public void setShowActivity(boolean showActivity)
    {
        this.showActivity = showActivity;
    }
}
