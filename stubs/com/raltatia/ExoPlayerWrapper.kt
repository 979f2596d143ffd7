// Stand-ins for the data-collection SDK's video player and its helpers, written from VideoTestJob: the player runs
// the served ExoPlayer (2.19.1) on its own HandlerThread, times initialisation, first frame, buffering and playing,
// watches its timeouts and the test length, samples TrafficStats, resolves the host's IP, and reports a
// VideoMeasurementInfo (or an error) to its VideoTestEventListener.
package com.raltatia

import android.content.Context
import android.net.TrafficStats
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class TimeProvider {
    fun uptimeMillis(): Long = SystemClock.uptimeMillis()
}

abstract class VideoPlayer {
    @Volatile var listener: VideoTestEventListener? = null
    @Volatile var durationMs: Long? = null
    abstract fun stopTest()

    interface VideoPlayerListener {
        fun onPlayerCreated(player: SimpleExoPlayer)
    }
}

/** Builds the ExoPlayer on the owner's thread, with the owner's buffer durations. */
@Suppress("DEPRECATION")
class PlayerProvider(val playerConfig: PlayerConfig, val maxThreads: Int, val keepAliveTime: Long) {
    var initialisationRunnable: Runnable? = null
    var owner: ExoPlayerWrapper? = null
    var player: SimpleExoPlayer? = null

    fun createPlayer(listener: Player.Listener) {
        val wrapper = owner ?: return
        wrapper.handler.post {
            if (wrapper.isFinished.get()) return@post
            val builder = SimpleExoPlayer.Builder(wrapper.context).setLooper(wrapper.handlerThread.looper)
            val buffers = wrapper.bufferDurations
            if (buffers.size == 4 && buffers.all { it > 0 }) {
                builder.setLoadControl(
                    DefaultLoadControl.Builder().setBufferDurationsMs(buffers[0], buffers[1], buffers[2], buffers[3]).build()
                )
            }
            val created = builder.build()
            created.addListener(listener)
            created.addAnalyticsListener(wrapper.analyticsListener)
            player = created
            initialisationRunnable?.run()
            wrapper.playerCreatedListener?.onPlayerCreated(created)
        }
    }

    fun release() {
        player?.release()
        player = null
    }
}

@Suppress("UNUSED_PARAMETER")
class ExoPlayerWrapper(
    val context: Context,
    val playerProvider: PlayerProvider,
    val testConfigurator: TestConfigurator,
    extraListener: Player.Listener?
) : VideoPlayer() {
    var testLength: Long = 0
    lateinit var testConfig: VideoTestConfig
    var bufferDurations = IntArray(0)
    var platform: String? = null
    var playerType: String? = null
    var playerCreatedListener: VideoPlayerListener? = null
    var videoUrl: String? = null
    var setupStartTime = 0L
    var initialisationStartTime = 0L
    var globalTimeout = 0L
    var initialisationTimeout = 0L
    var bufferingTimeout = 0L
    var seekingTimeout = 0L
    var videoInfoRequestTimeout = 0L
    var progressThread: Thread? = null
    var progressUpdater: ProgressUpdater? = null
    var trafficStatsMonitor: TrafficStatsMonitor? = null

    val isFinished = AtomicBoolean(true)
    val timeProvider = TimeProvider()
    val handlerThread = HandlerThread("VIDEO-PLAYER").apply { start() }
    val handler = Handler(handlerThread.looper)

    // Measurements, written on the player thread (detection results from the detector's thread).
    private val events = CopyOnWriteArrayList<String>()
    private val trafficEvents = CopyOnWriteArrayList<String>()
    private val bufferingEvents = CopyOnWriteArrayList<String>()
    private val deadlines = ConcurrentHashMap<String, Long>()
    private val throughputs = ArrayList<Double>()
    @Volatile var ip: String? = null
    @Volatile var host: String? = null
    @Volatile var dnsLookupTime = 0L
    @Volatile var connectionTime = 0L
    var initialisationTime = 0L
    private var timeToFirstFrame = 0L
    private var ready = false
    private var bufferingStart = 0L
    private var bufferingTime = 0L
    private var bufferingCount = 0
    private var playingStart = 0L
    private var playingTime = 0L
    private var format: Format? = null
    private var qualityChangeCount = 0

    init {
        playerProvider.owner = this
    }

    val progressRunnable = Runnable {
        while (!isFinished.get() && !Thread.currentThread().isInterrupted) {
            try {
                Thread.sleep(PROGRESS_INTERVAL_MS)
            } catch (e: InterruptedException) {
                return@Runnable
            }
            progressUpdater?.let { if (it.started) it.runnable.run() }
        }
    }

    val analyticsListener = object : AnalyticsListener {
        override fun onBandwidthEstimate(
            eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long
        ) {
            if (totalLoadTimeMs > 0) throughputs.add(totalBytesLoaded * 8.0 / totalLoadTimeMs / 1000.0)
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime, newFormat: Format,
            decoderReuseEvaluation: com.google.android.exoplayer2.decoder.DecoderReuseEvaluation?
        ) {
            if (format?.sampleMimeType?.startsWith("video") == true) qualityChangeCount++
            format = newFormat
        }

        override fun onAudioInputFormatChanged(
            eventTime: AnalyticsListener.EventTime, newFormat: Format,
            decoderReuseEvaluation: com.google.android.exoplayer2.decoder.DecoderReuseEvaluation?
        ) {
            if (format == null) format = newFormat
        }
    }

    val playerEventListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val now = timeProvider.uptimeMillis()
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    addEvent("BUFFERING", null)
                    if (ready) {
                        bufferingCount++
                        bufferingStart = now
                        closePlaying(now)
                        bufferingEvents.add("${now - setupStartTime}")
                        deadlines["BUFFERING_TIMEOUT"] = now + bufferingTimeout
                        listener?.onVideoBuffering()
                    }
                }
                Player.STATE_READY -> {
                    addEvent("READY", null)
                    deadlines.remove("INITIALISATION_TIMEOUT")
                    deadlines.remove("BUFFERING_TIMEOUT")
                    deadlines.remove("SEEKING_TIMEOUT")
                    if (bufferingStart > 0) bufferingTime += now - bufferingStart
                    bufferingStart = 0
                    if (!ready) listener?.onVideoPrepared()
                    ready = true
                    playerProvider.player?.duration?.let { if (it > 0) durationMs = it }
                    playingStart = now
                    listener?.onVideoStarted()
                }
                Player.STATE_ENDED -> {
                    addEvent("ENDED", null)
                    listener?.onVideoEnded()
                    finishTest(true)
                }
            }
        }

        override fun onRenderedFirstFrame() {
            if (timeToFirstFrame == 0L) timeToFirstFrame = timeProvider.uptimeMillis() - setupStartTime
        }

        override fun onPlayerError(error: PlaybackException) {
            onTestError(error.errorCodeName)
        }
    }

    private fun closePlaying(now: Long) {
        if (playingStart > 0) playingTime += now - playingStart
        playingStart = 0
    }

    /** Milliseconds played so far (player thread). */
    fun currentPlayingTime(): Long =
        playingTime + if (playingStart > 0) timeProvider.uptimeMillis() - playingStart else 0

    fun addEvent(name: String, value: Any?) {
        events.add("${timeProvider.uptimeMillis() - setupStartTime}:$name" + (value?.let { ":$it" } ?: ""))
    }

    fun addTrafficSample(rxBytes: Long, txBytes: Long) {
        trafficEvents.add("${timeProvider.uptimeMillis() - setupStartTime}:$rxBytes:$txBytes")
    }

    fun initialiseTestState() {
        deadlines.clear()
        ready = false
        bufferingTime = 0; bufferingCount = 0; bufferingStart = 0
        playingTime = 0; playingStart = 0; timeToFirstFrame = 0
    }

    /** Fails the test with [name] once [timeoutMs] pass unless its phase ends first (see TimeoutCheckTask). */
    fun scheduleTimeout(name: String, timeoutMs: Int) {
        if (timeoutMs > 0) deadlines[name] = timeProvider.uptimeMillis() + timeoutMs
    }

    /** Names of the timeouts that have passed. */
    fun expiredTimeouts(): List<String> {
        val now = timeProvider.uptimeMillis()
        return deadlines.filterValues { it <= now }.keys.toList()
    }

    fun startVideo(resourceUrl: ResourceUrl) {
        deadlines.remove("VIDEO_INFO_REQUEST_TIMEOUT")
        handler.post {
            val player = playerProvider.player ?: return@post
            player.setMediaItem(MediaItem.fromUri(resourceUrl.url))
            player.prepare()
            player.playWhenReady = true
        }
    }

    fun onTestError(error: String) {
        if (!isFinished.compareAndSet(false, true)) return
        addEvent("ERROR", error)
        val target = listener
        handler.post { playerProvider.release() }
        target?.onVideoError(error)
    }

    /** Ends the test and reports what was measured (player thread). */
    fun finishTest(completed: Boolean) {
        if (!isFinished.compareAndSet(false, true)) return
        val now = timeProvider.uptimeMillis()
        closePlaying(now)
        val player = playerProvider.player
        val counters = player?.videoDecoderCounters
        val mean = if (throughputs.isEmpty()) 0.0 else throughputs.average()
        val info = VideoMeasurementInfo().also {
            it.videoLength = durationMs ?: 0
            it.timeToFirstFrame = timeToFirstFrame
            it.bufferingTime = bufferingTime
            it.events = events.joinToString(",")
            it.trafficEvents = trafficEvents.joinToString(",")
            it.bufferingUpdatesEvents = bufferingEvents.joinToString(",")
            it.completed = completed
            it.bufferingCount = bufferingCount
            it.testDuration = now - setupStartTime
            it.playingTime = playingTime
            it.platform = platform
            it.resource = videoUrl
            it.ip = ip
            it.host = host
            it.dnsLookupTime = dnsLookupTime
            it.connectionTime = connectionTime
            it.mime = format?.sampleMimeType
            it.videoHeight = format?.height?.coerceAtLeast(0) ?: 0
            it.videoWidth = format?.width?.coerceAtLeast(0) ?: 0
            it.codec = format?.codecs
            it.bitrate = format?.bitrate?.coerceAtLeast(0) ?: 0
            it.frameRate = format?.frameRate?.coerceAtLeast(0f) ?: 0f
            it.playbackStats = PlaybackStatsInfo(
                mean,
                if (throughputs.isEmpty()) 0.0 else Math.sqrt(throughputs.map { t -> (t - mean) * (t - mean) }.average()),
                throughputs.maxOrNull() ?: 0.0,
                counters?.droppedBufferCount ?: 0,
                counters?.renderedOutputBufferCount ?: 0,
                counters?.skippedOutputBufferCount ?: 0
            )
            it.qualityChangeCount = qualityChangeCount
            it.initialisationTime = initialisationTime
            it.isAdaptive = testConfig.quality == "ADAPTIVE"
            it.requestedQuality = testConfig.quality
        }
        playerProvider.release()
        listener?.onVideoResult(info)
    }

    override fun stopTest() {
        isFinished.set(true)
        progressThread?.interrupt()
        trafficStatsMonitor?.thread?.interrupt()
        handler.post { playerProvider.release() }
    }

    companion object {
        const val PROGRESS_INTERVAL_MS = 500L
        const val CHECK_INTERVAL_MS = 100L
    }
}

/** Repeats on the player thread: fails the test with the first timeout that has passed. */
class TimeoutCheckTask(private val player: ExoPlayerWrapper) : Runnable {
    override fun run() {
        if (player.isFinished.get()) return
        val expired = player.expiredTimeouts()
        if (expired.isNotEmpty()) {
            player.onTestError(expired.first())
            return
        }
        player.handler.postDelayed(this, ExoPlayerWrapper.CHECK_INTERVAL_MS)
    }
}

/** Repeats on the player thread: ends the test with its result once the test length has been played. */
class TimeoutTask(private val player: ExoPlayerWrapper) : Runnable {
    override fun run() {
        if (player.isFinished.get()) return
        if (player.testLength > 0 && player.currentPlayingTime() >= player.testLength) {
            player.finishTest(false)
            return
        }
        player.handler.postDelayed(this, ExoPlayerWrapper.CHECK_INTERVAL_MS)
    }
}

class ProgressUpdater(val testConfigurator: TestConfigurator, val runnable: ProgressRunnable) {
    @Volatile var started = false
    fun start() { started = true }
}

/** Reports the player's position to the listener, read on the player thread. */
class ProgressRunnable(private val player: ExoPlayerWrapper, private val timeProvider: TimeProvider) : Runnable {
    override fun run() {
        player.handler.post {
            val exoPlayer = player.playerProvider.player ?: return@post
            if (!player.isFinished.get()) player.listener?.onVideoCurrentPositionUpdate(exoPlayer.currentPosition)
        }
    }
}

/** Runs once the player exists: records how long initialisation took. */
class InitialisationRunnable(private val player: ExoPlayerWrapper, private val timeProvider: TimeProvider) : Runnable {
    override fun run() {
        player.initialisationTime = timeProvider.uptimeMillis() - player.initialisationStartTime
        player.addEvent("PLAYER_CREATED", null)
    }
}

class TrafficStatsReader {
    private val uid = Process.myUid()
    fun rxBytes(): Long = TrafficStats.getUidRxBytes(uid)
    fun txBytes(): Long = TrafficStats.getUidTxBytes(uid)
}

class TrafficStatsCallback(private val player: ExoPlayerWrapper) {
    fun isActive(): Boolean = !player.isFinished.get()
    fun onSample(rxBytes: Long, txBytes: Long) {
        if (rxBytes != TrafficStats.UNSUPPORTED.toLong()) player.addTrafficSample(rxBytes, txBytes)
    }
}

class TrafficStatsMonitor(val reader: TrafficStatsReader, val callback: TrafficStatsCallback, val intervalMs: Long) {
    @Volatile var thread: Thread? = null
}

/** Samples the app's traffic every interval while the test runs. */
class TrafficStatsRunnable(private val monitor: TrafficStatsMonitor) : Runnable {
    override fun run() {
        while (monitor.callback.isActive() && !Thread.currentThread().isInterrupted) {
            monitor.callback.onSample(monitor.reader.rxBytes(), monitor.reader.txBytes())
            try {
                Thread.sleep(monitor.intervalMs)
            } catch (e: InterruptedException) {
                return
            }
        }
    }
}

/** Receives the video host's address and timings for the player. */
class DetectionCallback(private val player: ExoPlayerWrapper) {
    fun onHostDetected(ip: String, host: String, dnsLookupTime: Long, connectionTime: Long) {
        player.ip = ip
        player.host = host
        player.dnsLookupTime = dnsLookupTime
        player.connectionTime = connectionTime
    }

    fun onHostError() {
        player.addEvent("IP_HOST_ERROR", null)
    }
}

/** Resolves the URL's host and times a TCP connection to it, reporting from the background thread. */
@Suppress("DEPRECATION")
class ResourceDetector(private val callback: DetectionCallback) : AsyncTask<String, Void, Unit>() {
    override fun doInBackground(vararg params: String?) {
        try {
            val uri = Uri.parse(params[0])
            val host = uri.host ?: return callback.onHostError()
            val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
            val dnsStart = SystemClock.elapsedRealtime()
            val address = InetAddress.getByName(host)
            val dnsTime = SystemClock.elapsedRealtime() - dnsStart
            val connectStart = SystemClock.elapsedRealtime()
            Socket().use { it.connect(InetSocketAddress(address, port), CONNECT_TIMEOUT_MS) }
            callback.onHostDetected(address.hostAddress ?: "", host, dnsTime, SystemClock.elapsedRealtime() - connectStart)
        } catch (e: Exception) {
            callback.onHostError()
        }
    }

    companion object {
        const val CONNECT_TIMEOUT_MS = 5000
    }
}
