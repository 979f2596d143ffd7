/*
 * Sends analytics events about ad fills, impression times, page impressions, waterfall logs and
 * scraping results as explicit broadcasts to each receiver that declares the matching action.
 * Every method follows the same path: it builds an intent with the event action and asks the
 * package manager for receivers of that action. Then, for each receiver, it points the intent at
 * that receiver's component, attaches the extras and sends it. Naming the component lets receivers
 * declared in other packages' manifests get the event, which newer Android versions restrict for
 * implicit broadcasts. Each method catches any exception and only prints it, so a reporting
 * failure never reaches the caller.
 */
package com.calldorado.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calldorado.ad.AdResultSet;
import com.calldorado.log.CLog;

import java.util.ArrayList;
import java.util.List;

public class FabricStats
{

   private static final String TAG = FabricStats.class.getSimpleName();

   /**
    * The fill and provider are read from the result on every receiver pass; with at least one
    * receiver, a null result or ad profile throws inside the loop and nothing is sent.
    */
   public static void broadcastAdFill(Context context, AdResultSet result, boolean isReborn)
   {
      try
      {
         Intent intent = new Intent("com.cdo.ad.impression");
         // Gives an empty list when no receiver handles the action, and then nothing is broadcast.
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            // The same intent object is reused: the component is overwritten for each receiver and
            // the extras are put again with identical values, so every send carries the same
            // payload.
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putExtra("fill", result.getFill());
            intent.putExtra("provider", result.getAdProfile().getProvider());
            intent.putExtra("reborn", isReborn);
            CLog.info(TAG, "broadCastAdFill fill=" + result.getFill() + ", provider=" + result.getAdProfile().getProvider() + ", reborn=" + isReborn);
            // If a send throws partway through, the remaining receivers are skipped because the
            // catch sits outside the loop.
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public static void broadcastAdImpressionTime(Context context, String impressionTime)
   {
      try
      {
         Intent intent = new Intent("com.cdo.ad.impression_time");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putExtra("time", impressionTime);
            CLog.info(TAG, "broadCastAdImpressionTime time=" + impressionTime);
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }



   /**
    * The three waterfall methods share this shape and log under the same chain status label; only
    * the action and the key of the last extra (message or exception) differ.
    */
   public static void broadcastWaterfallDfpLogs(Context context, String classTag, String methodTag, String message)
   {
      try
      {
         Intent intent = new Intent("com.cdo.rapporting.waterfall_dfp_logs");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putExtra("classTag", classTag);
            intent.putExtra("methodTag", methodTag);
            intent.putExtra("message", message);
            CLog.info(TAG, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", message=" + message);
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public static void broadcastWaterfallFacebookLogs(Context context, String classTag, String methodTag, String message)
   {
      try
      {
         Intent intent = new Intent("com.cdo.rapporting.waterfall_facebook_logs");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putExtra("classTag", classTag);
            intent.putExtra("methodTag", methodTag);
            intent.putExtra("message", message);
            CLog.info(TAG, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", message=" + message);
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }


   public static void broadcastWaterfallExceptions(Context context, String classTag, String methodTag, String exception)
   {
      try
      {
         Intent intent = new Intent("com.cdo.rapporting.waterfall_exceptions");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putExtra("classTag", classTag);
            intent.putExtra("methodTag", methodTag);
            intent.putExtra("exception", exception);
            CLog.info(TAG, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", exception=" + exception);
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Carries no extras, so receivers learn of the event from the action alone.
    */
   public static void broadcastPageImpression(Context context)
   {
      try
      {
         Intent intent = new Intent("com.cdo.page.impression");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            CLog.info(TAG, "broadcastPageImpression");
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * The errors list is attached under the key error, and each of the three times keeps its own
    * key whatever the parameter order; unlike the other methods, nothing is logged here.
    */
   public static void broadcastScrap(Context context, ArrayList<String> errors, long scraptime, long sourcetime, long completetime)
   {
      try
      {
         Intent intent = new Intent("com.cdo.rapporting.scrap");
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         for (ResolveInfo resolveInfo : list)
         {
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            intent.putStringArrayListExtra("error", errors);
            intent.putExtra("sourcetime", sourcetime);
            intent.putExtra("scraptime", scraptime);
            intent.putExtra("completetime", completetime);
            context.sendBroadcast(intent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
