/*
 * Hooks the app's user-data deletion into the Calldorado third-party cleaner. doCleaningWork
 * starts ThirdParties.deleteUserData, which reports once, and turns that boolean into exactly one
 * listener call: onAllDone for true, onAllFail for false.
 */
package flash.caller.announcer.alert.block.helper;

import android.content.Context;
import android.util.Log;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.cuebiq.cuebiqsdk.CuebiqSDK;

import flash.caller.announcer.alert.block.R;

public class DeleteUserDataCommunicator extends CalldoradoThirdPartyCleaner {

	@Override
	public void doCleaningWork(Context context, ThirdPartyListener thirdPartyListener) {
		Log.d(TAG, "doCleaningWork: ");
		ThirdParties.deleteUserData(context, new ThirdParties.DeleteDataListner() {
			@Override
			public void deleteSuccesfull(boolean status) {
				Log.d(TAG, "deleteSuccesfull: " + status);
				if (status) {
					// Only after a successful delete is Cuebiq told that consent is withdrawn,
					// passing false and the settings flow, and this happens before onAllDone.
					CuebiqSDK.userUpdatedConsentGranting(
							context,
							false,
							CuebiqSDK.RegulationConsentFlow.SETTINGS,context.
									getResources().
									getString(R.string.cdo_delete_data_string)
					);
					thirdPartyListener.onAllDone();
				} else {
					thirdPartyListener.onAllFail();
				}
			}
		});
	}
}
