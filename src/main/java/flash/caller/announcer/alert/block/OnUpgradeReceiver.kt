/*
 * Handles a broadcast by registering the DAU alarm and, for a package-replaced action only,
 * passing a colour map to Calldorado. It then copies the stored EULA and privacy-policy answers
 * into the opt-in preferences and starts third parties. The first run records acceptance only if
 * location is granted or a condition was accepted; later runs start third parties directly. If the
 * blacklist has not been migrated, it sends numbers to Calldorado, taken from Calldorado's own
 * list when the local user list is empty and from the local list by block type otherwise. State is
 * shared through the default, blacklist and calldorado preference files.
 */
package flash.caller.announcer.alert.block

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.calldorado.Calldorado
import com.calldorado.optin.OptinApi
import com.calldorado.optin.PreferencesManager

import flash.caller.announcer.alert.block.dau_reporting.DAUAlarmManagerHelper
import flash.caller.announcer.alert.block.extensions.log
import flash.caller.announcer.alert.block.helper.ThirdParties

class OnUpgradeReceiver : BroadcastReceiver() {
    companion object {
        private val TAG = OnUpgradeReceiver::class.java.simpleName
    }
    override fun onReceive(context: Context, intent: Intent) {
        "Upgrade Started".log()

        // Runs for whatever action the receiver is given, before the action check below.
        DAUAlarmManagerHelper.registerAlarm(context)
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            // All three colour elements get the same parsed colour, and the map is built only for
            // ACTION_MY_PACKAGE_REPLACED.
            val colors = hashMapOf<Calldorado.ColorElement, Int>()

            colors.put(
                Calldorado.ColorElement.AccentColor,
                Color.parseColor("#008b8b")
            )
            colors.put(
                Calldorado.ColorElement.NavigationColor,
                Color.parseColor("#008b8b")
            )
            colors.put(
                Calldorado.ColorElement.DarkAccentColor,
                Color.parseColor("#008b8b")
            )


            Calldorado.o(context, colors)
        }

        val blackListPref = context.getSharedPreferences("blacklist", Context.MODE_PRIVATE)

        // Read once, before any step below writes the flag, so the rest of this call acts on the
        // value from before it.
        var isMigrated = blackListPref.getBoolean("spNumbersMovedToCalldorado", false)


        val preferencesManager = PreferencesManager.C(context)
        val consentMap = Calldorado.h(context)

        // Ends as the privacy-policy answer if one is stored, else the EULA answer, else false;
        // for example EULA true and privacy policy false gives false.
        var acceptCondition = false

        if (consentMap.get(Calldorado.Condition.EULA) != null) {
            // Each stored answer is copied into the opt-in preferences, EULA through Q0 and
            // privacy policy through V0.
            preferencesManager.Q0(consentMap.get(Calldorado.Condition.EULA)!!)
            acceptCondition = consentMap.get(Calldorado.Condition.EULA)!!
        }

        if (consentMap.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            preferencesManager.V0(consentMap.get(Calldorado.Condition.PRIVACY_POLICY)!!)
            acceptCondition = consentMap.get(Calldorado.Condition.PRIVACY_POLICY)!!
        }

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The false branch sets dau_3rd_party_user_reloaded whether or not conditions were
        // accepted, so it runs at most once while that preference survives.
        when (sharedPrefs.getBoolean("dau_3rd_party_user_reloaded", false)) {
            false -> {
                Log.d(TAG, "onReceive: migrating user ")

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || acceptCondition) {
                    // commit() writes synchronously, so accepted_key is stored before the Legality
                    // call and third parties run.
                    sharedPrefs.edit().putBoolean("accepted_key", true).commit()
                    Log.d(TAG, "onReceive: conditions accepted")
                    OptinApi.Legality.d(context, true)
                    ThirdParties.runThirdparties(
                        context,
                        "upgrade"
                    )
                }

                sharedPrefs.edit()
                    .putBoolean("dau_3rd_party_user_reloaded", true)
                    .apply()
            }
            true -> {
                Log.d(TAG, "onReceive: no need for migration, trying to start third parties")

                if (sharedPrefs.getBoolean("accepted_key", false)) {
                    OptinApi.Legality.d(context, true)
                }

                // On this path third parties start whether or not accepted_key is set; only the
                // Legality call depends on it.
                ThirdParties.runThirdparties(
                    context,
                    "upgrade"
                )
            }
        }

        val prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE)
        // Cleared on every call and set back to true only on the two migration paths below, so it
        // stays false once migration is done.
        prefs.edit().putBoolean("newtoapp", false).apply()

        if (!isMigrated) {
            var userlist = SharedPreference.getUsers(context)
            Log.d(TAG, "onReceive: $userlist")

            // With no local users, numbers come from Calldorado.i instead, and the migration flag
            // is written before the loop.
            if (userlist == null || userlist.isEmpty()) {
                blackListPref.edit().putBoolean("spNumbersMovedToCalldorado", true).apply()
                prefs.edit().putBoolean("newtoapp", true).apply()

                val blackList = Calldorado.i(context)
                for (isoAndNumber in blackList) {

                    val user = Calldorado.j(context, isoAndNumber)

                    // Passes elements 0 and 1 of j's result in that order, whereas the loop below
                    // passes them to c and d as 1 then 0.
                    Calldorado.e(context, user[0], user[1])

                }

                return
            } else {
                prefs.edit().putBoolean("newtoapp", true).apply()

                for (user in userlist) {

                    Log.d(TAG, "onReceive: $user")


                    // Users with a null or empty number are skipped without any Calldorado call.
                    if (user.phoneNumber != null && user.phoneNumber.isNotEmpty()) {
                        val number = user.phoneNumber
                        val name = user.name

                        val calldoradoUser = Calldorado.j(context, number)

                        Log.d(TAG, "onReceive: ${user.blockType}")

                        // BLOCK_EXACTLY goes to c with the user's name, BLOCK_STARTS_WITH goes to
                        // d, and any other type goes to both.
                        when (user.blockType) {

                            Constants.BLOCK_EXACTLY -> {
                                Log.d(TAG, "onReceive: $calldoradoUser")

                                // A null result or a null first or second element skips this user.
                                if (calldoradoUser != null && calldoradoUser[0] != null && calldoradoUser[1] != null) {
                                    Log.d(TAG, "onReceive: ${calldoradoUser[1]}${calldoradoUser[0]}")


                                    Calldorado.c(
                                        context,
                                        calldoradoUser[1],
                                        calldoradoUser[0],
                                        user.name
                                    )
                                }
                            }

                            Constants.BLOCK_STARTS_WITH -> {
                                if (calldoradoUser != null && calldoradoUser[0] != null && calldoradoUser[1] != null) {
                                    Log.d(
                                        TAG,
                                        "onReceive  starts with: ${calldoradoUser[1]}${calldoradoUser[0]}"
                                    )

                                    Calldorado.d(context, calldoradoUser[1], calldoradoUser[0])

                                }
                            }

                            else -> {
                                if (calldoradoUser != null && calldoradoUser[0] != null && calldoradoUser[1] != null) {
                                    Calldorado.c(
                                        context,
                                        calldoradoUser[1],
                                        calldoradoUser[0],
                                        user.name
                                    )
                                    Calldorado.d(context, calldoradoUser[1], calldoradoUser[0])
                                }


                            }


                        }

                    }

                }

                Calldorado.b(context, true, null)
                // Written only after the loop, so if a call in it throws, the flag stays false and
                // migration runs again on the next broadcast.
                blackListPref.edit().putBoolean("spNumbersMovedToCalldorado", true).apply()

            }

        }

        // Reached on every path except the early return above. A stored choice is kept; only a
        // condition with no stored answer is marked accepted.
        Calldorado.a(
            context,
            mapOf(
                Calldorado.Condition.EULA to (consentMap.get(Calldorado.Condition.EULA) ?: true),
                Calldorado.Condition.PRIVACY_POLICY to (consentMap.get(Calldorado.Condition.PRIVACY_POLICY) ?: true)
            )
        )


    }
}
