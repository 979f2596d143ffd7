package flash.caller.announcer.alert.block

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.util.Log

/**
 * Observes content changes and, on each one, reads the current music and ring stream volumes and
 * passes them to the supplied callback. The AudioManager is fetched once in init.
 */
class VolumeContentResolver(
    context: Context,
    handler: Handler,
    private val volumeCallback: VolumeCallback
) : ContentObserver(handler) {
    private var audioManager: AudioManager? = null
    /**
     * Returning false means changes caused by this observer itself are not delivered.
     */
    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    override fun onChange(selfChange: Boolean) {
        val streamMusic = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        val ringVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)
        // Ring volume goes first, then music; both are nullable because the AudioManager field is.
        volumeCallback.volumeChanged(ringVolume, streamMusic)
        Log.d("VolumeContentResolver", " Stream $streamMusic -- Ring Volume: $ringVolume")
    }

    interface VolumeCallback {
        fun volumeChanged(ringVolume: Int?, streamVolume: Int?)
    }

    init {
        audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
