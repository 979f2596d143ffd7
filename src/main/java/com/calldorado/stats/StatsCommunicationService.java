/*
 * Turns stat requests into background work. Each public insert or dispatch method tags an intent
 * with an action and passes it to enqueueWork. enqueueWork copies the action and the supported
 * extras into WorkManager input data for StatsCommunicationWorker. This class is never run itself;
 * the intent only carries the action and extras. All requests join one uniquely named work chain
 * with APPEND, so they run one after another in the order they were enqueued.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.calldorado.log.CLog;

import java.util.ArrayList;

public class StatsCommunicationService
{

   private static final String TAG = StatsCommunicationService.class.getSimpleName();

   public static void insertPingEvent(Context context)
   {

      Intent intent = new Intent(context, StatsCommunicationService.class);
      intent.setAction("com.calldorado.stats.action.ping_event");
      CLog.debug(TAG, "insertStatEvent - intent=" + intent.toString());

      enqueueWork(context, intent);
   }

   public static void dispatchStatEvent(Context context, String from)
   {
      Intent intent = new Intent(context, StatsCommunicationService.class);
      intent.setAction("com.calldorado.stats.action.dispatch_stat_event");
      intent.putExtra("from", from);
      enqueueWork(context, intent);

   }


   public static void enqueueWork(Context context, Intent work)
   {

      Data inputData = buildInputData(work);
      Log.d(TAG, "enqueue: " + work.getAction());

      WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(StatsCommunicationWorker.class);
      // A null result means conversion failed; the request then runs with no input data, not even
      // the action.
      if (inputData != null)
         builder.setInputData(inputData);

      OneTimeWorkRequest request = builder.build();

      // APPEND places the request after any pending work in the same named chain instead of
      // replacing it, which keeps stat events in order.
      WorkManager.getInstance(context).beginUniqueWork("cdo_stats_comm_worker", ExistingWorkPolicy.APPEND, request).enqueue();

   }

   public static void insertInactivePingEvent(Context context)
   {

      Intent intent = new Intent(context, StatsCommunicationService.class);
      intent.setAction("com.calldorado.stats.action.inactive_ping_event");
      CLog.debug(TAG, "insertStatEvent - intent=" + intent.toString());

      enqueueWork(context, intent);
   }


   public static void insertStatArrayEvent(Context context, Intent intent){
      // Overwrites any action already set on the caller's intent, which is changed in place;
      // insertStatEvent does the same.
      intent.setAction("com.calldorado.stats.action.dispatch_stat_array_event_string");
      CLog.debug(TAG, "insertStatArrayEvent - intent=" + intent.toString());

      enqueueWork(context, intent);
   }

   public static void insertStatEvent(Context context, Intent intent)
   {
      intent.setAction("com.calldorado.stats.action.insert_stat_event");
      CLog.debug(TAG, "insertStatEvent = " + intent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

      enqueueWork(context, intent);
   }


   /**
    * The action is put first, so an extra that is also keyed action would replace it.
    */
   public static Data buildInputData(Intent workIntent) {
      Data.Builder dataBuilder = new Data.Builder();

      // place the action into the data
      dataBuilder.putString("action", workIntent.getAction());

      // copy the supported extras into the data
      try
      {
         Bundle extras = workIntent.getExtras();
         if (extras != null)
         {
            for (String key : extras.keySet())
            {
               Object obj = extras.get(key);
               // Extras with null values are dropped and not logged.
               if (obj == null)
                  continue;

               // Only these six types are copied; an ArrayList is assumed to hold strings, and any
               // other element type makes toArray throw, so the whole conversion returns null.
               if (obj instanceof String)
                  dataBuilder.putString(key, (String) extras.get(key));
               else if (obj instanceof Boolean)
                  dataBuilder.putBoolean(key, (Boolean) extras.get(key));
               else if (obj instanceof Long)
                  dataBuilder.putLong(key, (Long)extras.get(key));
               else if (obj instanceof Integer)
                  dataBuilder.putInt(key, (Integer)extras.get(key));
               else if (obj instanceof String[])
                  dataBuilder.putStringArray(key, (String[]) extras.get(key));
               else if (obj instanceof ArrayList)
                  dataBuilder.putStringArray(key, ((ArrayList<String>)obj).toArray(new String[0]));

               // Extras of other types, such as doubles or parcelables, are skipped without notice
               // but still logged here.
               CLog.debug(TAG, key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }

      return dataBuilder.build();
   }

}
