/*
 * Keeps the third-party SDKs in step with remote config and the user's opt-in state.
 * runThirdparties is the entry point. It runs the RaltaTia and Cuebiq checks, which both depend on
 * checkConditions, then registers the DAU alarm and decides CellRebel tracking with the same
 * flag-plus-legality test written inline. deleteUserData chains the RaltaTia delete callback into
 * CellRebel's clear and reports one result. Every method is static, and the class holds no state
 * beyond TAG.
 */
package flash.caller.announcer.alert.block.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;
import com.cellrebel.sdk.workers.TrackingManager;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raltatia.sdk.domain.b;
import com.raltatia.te.b.c.a;

import flash.caller.announcer.alert.block.cuebiq.CuebiqInitClass;
import flash.caller.announcer.alert.block.dau_reporting.DAUAlarmManagerHelper;

public class ThirdParties {
	private static final String TAG = ThirdParties.class.getSimpleName();

	// Applies the current consent and remote config state to all third-party SDKs
	public static void runThirdparties(Context context, String from) {
		Log.d(TAG, "runThirdparties started from: " + from);

		// The alarm and CellRebel steps run whatever the RaltaTia and Cuebiq checks decide.
		checkRaltaTiaConfiguration(context, from);
		checkCuebiqConfiguration(context, from);
		DAUAlarmManagerHelper.registerAlarm(context);
		startCellRebelTracking(context);
	}

	/**
	 * Uses the OPEN_SIGNAL provider, so RaltaTia follows the os_enable flag. b.f runs only when
	 * the conditions are accepted and b.d is false. b.g runs only when they are refused and b.d is
	 * true.
	 */
	private static void checkRaltaTiaConfiguration(Context context, String from) {
		final String OS_CLIENT_KEY = "YOUR_RALTATIA_CLIENT_KEY";

		boolean conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.OPEN_SIGNAL);
		// initialiseSdk is called every time to set the client key
		Log.d(TAG, "checkRaltaTiaConfiguration: initialiseSdk");
		b.c(context, OS_CLIENT_KEY);

		Log.d(TAG, "checkRaltaTiaConfiguration: conditionsAccepted = " + conditionsAccepted);
		if (conditionsAccepted) {
			if (!b.d(context)) {
				Log.d(TAG, "checkRaltaTiaConfiguration: startDataCollection");
				b.f(context);
			}
		} else {
			Log.d(TAG, "checkRaltaTiaConfiguration: isInRaltaTiaProcess = " + b.d(context));
			if (b.d(context)) {
				Log.d(TAG, "checkRaltaTiaConfiguration: stopDataCollection");
				b.g(context);
			}
		}
	}

	/**
	 * Gated by the CUEBIQ provider, so cu_enabled applies. CuebiqSDK.initialize needs both API 17
	 * or later and acceptance, but setDataCollectionEnabled and updateCuebiq run on every path, so
	 * a refusal switches collection off.
	 */
	private static void checkCuebiqConfiguration(Context context, String from) {

		boolean conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.CUEBIQ);
		Log.d(TAG, "checkCuebiqConfiguration: conditionsAccepted = " + conditionsAccepted);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && conditionsAccepted) {
			Log.d(TAG, "checkCuebiqConfiguration: initialize enableSDKCollection");
			CuebiqSDK.initialize(context);
		} else {
			Log.d(TAG, "checkCuebiqConfiguration: disableSDKCollection");
		}
		CuebiqSDK.setDataCollectionEnabled(context, conditionsAccepted);
		CuebiqInitClass.updateCuebiq(context);
	}

	/**
	 * Each failing test returns false at once, so a null context never reaches Remote Config.
	 * Example: flag on, Legality.c true and Legality.b true gives false. Only flag on, c true and
	 * b false gives true.
	 */
	public static boolean checkConditions(Context context, ThirdPartyConstants.Providers provider) {
		if (context == null) {
			return false;
		}

		FirebaseRemoteConfigs firebaseRemoteConfigs = FirebaseRemoteConfigs.getConfig(provider);

		if (!firebaseRemoteConfigs.isEnabled()) {
			return false;
		}

		if (!(OptinApi.Legality.c(context))) {
			return false;
		}

		if (OptinApi.Legality.b(context)) {
			return false;
		}

		return true;
	}

	private static void startCellRebelTracking(Context context) {
		// Same flag-plus-legality test as checkConditions, but read from the cellrebel_enable key
		// and with no null-context guard. Any failing test calls stopTracking instead of leaving
		// tracking as it is.
		Boolean cellRebelEnabled = FirebaseRemoteConfig.getInstance().getBoolean("cellrebel_enable");
		if (cellRebelEnabled && !OptinApi.Legality.b(context) && OptinApi.Legality.c(context)) {
			TrackingManager.startTracking(context);
		} else {
			TrackingManager.stopTracking(context);
		}
	}

	/**
	 * The listener is called once, from the CellRebel clear step. A failed clear always reports
	 * false. After a successful clear, the first step's status is reported.
	 */
	public static void deleteUserData(Context context, DeleteDataListner deleteDataListner) {
		Log.d(TAG, "deleteUserData: ");
		// b.g runs only when the first step reports true. Any exception from it is printed and
		// swallowed, so the CellRebel clear still runs and the listener is still called.
		b.e(context, new a() {
			@Override
			public void onResult(boolean status) {
				if (status) {
					try {
						b.g(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				TrackingManager.clearUserData(context, cleared -> {
					if (cleared) {
						deleteDataListner.deleteSuccesfull(status);
					} else {
						deleteDataListner.deleteSuccesfull(false);
					}
				});
			}
		});
	}

	/**
	 * Single-method callback; DeleteUserDataCommunicator passes an anonymous implementation of it.
	 */
	public interface DeleteDataListner {
		void deleteSuccesfull(boolean status);
	}
}
