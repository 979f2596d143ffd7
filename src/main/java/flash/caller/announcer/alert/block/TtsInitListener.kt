/*
 * Sets the fragment's TTS engine to the device's primary locale once initialisation succeeds,
 * falling back to US English when that locale lacks data or support; a failed initialisation is
 * only logged.
 */
package flash.caller.announcer.alert.block

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log

import java.util.Locale

internal class TtsInitListener(
    private val context: Context,
    private val fragment: SettingsFragment
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {

        if (status == TextToSpeech.SUCCESS) {
            val locale: Locale

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N and later expose a locale list; its first entry is the primary one.
                locale = context.resources.configuration.locales.get(0)
            } else {
                locale = context.resources.configuration.locale
            }
            val result = fragment.tts.setLanguage(locale)

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                //If language not supported fall back to US
                fragment.tts.setLanguage(Locale.US)
            }

        } else {
            Log.e("TTS", "Initialization failed")
        }
    }
}
