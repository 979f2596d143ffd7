// Stand-ins for the data-collection SDK's job base, configuration, records and factories around VideoTestJob,
// written from that caller: BaseJob keeps the job's state and result listener; the factories build the
// ExoPlayer-backed player; the YouTube getters and parsers only put the resource into its URL format, since
// resolving the platforms' pages needs their servers.
package com.raltatia

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.atomic.AtomicLong

class JobIdFactory {
    private val next = AtomicLong(1)
    fun nextId(): Long = next.getAndIncrement()
}

class VideoResultMapper
class DateTimeRepository
class DeviceSpecs
class PlayerConfig(val userAgent: String = "video-test")

/** Keeps the last host and IP per job start time. */
class SharedJobDataRepository {
    val hosts = HashMap<Long, String?>()
    val ips = HashMap<Long, String?>()
    fun updateHost(startTime: Long, host: String?) { hosts[startTime] = host }
    fun updateIp(startTime: Long, ip: String?) { ips[startTime] = ip }
}

class VideoConfigItem(val weight: Int, val name: String, val resource: String, val quality: String)

class VideoConfig(
    val items: List<VideoConfigItem> = emptyList(),
    val testLength: Long = 0,
    val globalTimeout: Long = 0,
    val initialisationTimeout: Long = 0,
    val bufferingTimeout: Long = 0,
    val seekingTimeout: Long = 0,
    val videoInfoRequestTimeout: Long = 0,
    val debugLogging: Boolean = false,
    val youtubeParserVersion: Int = 0,
    val youtubeUrlFormat: String? = null,
    val youtubeParserScript: String = "",
    val youtubeParserV5Config: String = "",
    val youtubeParserV4EndPoint: String = "",
    val youtubeParserV4Config: String = "",
    val minBufferMs: Int = 0,
    val maxBufferMs: Int = 0,
    val bufferForPlaybackMs: Int = 0,
    val bufferForPlaybackAfterRebufferMs: Int = 0
)

class BackgroundConfig(val maxThreads: Int = 1, val keepAliveTime: Long = 0)
class MeasurementConfig(val videoConfig: VideoConfig = VideoConfig(), val backgroundConfig: BackgroundConfig = BackgroundConfig())
class JobConfig(val measurementConfig: MeasurementConfig = MeasurementConfig())

class VideoTestConfig(
    val weight: Int, val name: String, val resource: String, val quality: String,
    val testLength: Long, val globalTimeout: Long, val initialisationTimeout: Long, val bufferingTimeout: Long,
    val seekingTimeout: Long, val videoInfoRequestTimeout: Long, val debugLogging: Boolean,
    val youtubeParserVersion: Int
)

object VideoEventRecords {
    data class VideoPositionRecord(
        val elapsed: Long, val startTime: Long, val taskName: String, val testType: String, val jobId: Long,
        val timestampMs: Long, val positionMs: Long, val durationMs: Long
    )

    data class VideoResultRecord(
        val elapsed: Long, val startTime: Long, val taskName: String, val testType: String, val jobId: Long,
        val timestampMs: Long, val timeToFirstFrame: Long, val bufferingTime: Long, val bufferingCount: Int,
        val seekingTime: Long, val playingTime: Long, val testDuration: Long, val events: String,
        val trafficEvents: String, val platform: String?, val networkInterface: String?, val resource: String?,
        val videoLength: Long, val completed: Boolean, val requestedQuality: String?, val isAdaptive: Boolean,
        val host: String?, val ip: String?, val dnsLookupTime: Long, val connectionTime: Long, val mime: String?,
        val videoWidth: Int, val videoHeight: Int, val codec: String?, val bitrate: Int, val frameRate: Float,
        val meanThroughput: Double, val throughputStdDev: Double, val maxThroughput: Double, val droppedFrames: Int,
        val renderedFrames: Int, val skippedFrames: Int, val bufferingUpdatesEvents: String,
        val qualityChangeCount: Int, val initialisationTime: Long
    )
}

interface JobResultListener {
    fun onPositionUpdate(testType: String, record: VideoEventRecords.VideoPositionRecord)
    fun onJobError(testType: String, error: String)
    fun onJobResult(testType: String, record: VideoEventRecords.VideoResultRecord)
}

/** A measurement job: its id, start time, task name, running state and the listener its results go to. */
abstract class BaseJob(jobIdFactory: JobIdFactory) {
    abstract val testType: String
    val jobId: Long = jobIdFactory.nextId()
    var config = JobConfig()
    var resultListener: JobResultListener? = null
    var startTime: Long = 0
        private set
    @Volatile var isRunning = false
        private set
    @Volatile var state = "NEW"
        private set
    private var elapsed = 0L
    private var taskName = ""

    fun currentConfig(): JobConfig = config
    fun elapsedTime(): Long = elapsed
    fun currentTaskName(): String = taskName

    open fun start(elapsedTime: Long, taskName: String, dataEndpoint: String, sendDebugData: Boolean) {
        elapsed = elapsedTime
        this.taskName = taskName
        startTime = System.currentTimeMillis()
        isRunning = true
        state = "STARTED"
    }

    open fun stop(elapsedTime: Long, taskName: String) {
        isRunning = false
        state = "STOPPED"
    }

    fun finish(time: Long, taskName: String) {
        isRunning = false
        state = "FINISHED"
    }

    fun fail(time: Long, taskName: String) {
        isRunning = false
        state = "FAILED"
    }
}

/** Tells whether the device has a connected network. */
class TestConfigurator(val context: Context) {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

class PlayerProviderFactory {
    fun create(playerConfig: PlayerConfig, maxThreads: Int, keepAliveTime: Long) =
        PlayerProvider(playerConfig, maxThreads, keepAliveTime)
}

class VideoResourceGetterFactory(val testConfigurator: TestConfigurator, val deviceSpecs: DeviceSpecs)

class VideoTestFactory(
    val context: Context,
    val playerConfig: PlayerConfig,
    val testConfigurator: TestConfigurator,
    val playerProviderFactory: PlayerProviderFactory,
    val videoResourceGetterFactory: VideoResourceGetterFactory
)

class ResourceUrl(val url: String) {
    fun hasUrl(): Boolean = url.isNotEmpty()
}

interface VideoResourceGetter {
    fun getResourceUrl(resource: String, urlFormat: String): ResourceUrl
}

/** Puts the resource into the platform's URL format. */
open class FormatResourceGetter(
    val testConfigurator: TestConfigurator, val deviceSpecs: DeviceSpecs, val quality: String
) : VideoResourceGetter {
    override fun getResourceUrl(resource: String, urlFormat: String) =
        ResourceUrl(if (resource.isEmpty()) "" else String.format(urlFormat, resource))
}

open class YoutubeParser
class YoutubeV4Parser(val script: String) : YoutubeParser()
class ParserConfig(val config: String)

class YoutubeV5ResourceGetter(
    testConfigurator: TestConfigurator, deviceSpecs: DeviceSpecs, quality: String,
    val parser: YoutubeParser, val v5Config: String
) : FormatResourceGetter(testConfigurator, deviceSpecs, quality)

class YoutubeV4ResourceGetter(
    testConfigurator: TestConfigurator, deviceSpecs: DeviceSpecs, quality: String,
    val parser: YoutubeParser, val parserConfig: ParserConfig, val endPoint: String
) : FormatResourceGetter(testConfigurator, deviceSpecs, quality)

class YoutubeParserResourceGetter(
    testConfigurator: TestConfigurator, deviceSpecs: DeviceSpecs, quality: String, val parser: YoutubeParser
) : FormatResourceGetter(testConfigurator, deviceSpecs, quality)

class VideoTestSession(
    val player: VideoPlayer?,
    val platform: String,
    val videoResource: String,
    val urlFormat: String?,
    val resourceGetter: VideoResourceGetter?,
    val testLength: Long
) {
    val duration: Long? get() = player?.durationMs
}

interface VideoTestEventListener {
    fun onVideoPrepared()
    fun onVideoStalled()
    fun onVideoBuffering()
    fun onVideoStarted()
    fun onVideoEnded()
    fun onVideoSeeking()
    fun onVideoError(error: String)
    fun onVideoWarning(warning: String)
    fun onVideoResult(videoMeasurementInfo: VideoMeasurementInfo)
    fun onVideoCurrentPositionUpdate(currentPositionMs: Long)
    fun onCustomEvent(event: com.raltatia.sdk.common.measurements.videotest.VideoEvent)
}

class PlaybackStatsInfo(
    val meanThroughput: Double, val throughputStdDev: Double, val maxThroughput: Double,
    val droppedFrames: Int, val renderedFrames: Int, val skippedFrames: Int
)

class VideoMeasurementInfo {
    var videoLength: Long = 0
    var timeToFirstFrame: Long = 0
    var bufferingTime: Long = 0
    var events: String = ""
    var trafficEvents: String = ""
    var bufferingUpdatesEvents: String = ""
    var completed: Boolean = false
    var seekingTime: Long = 0
    var bufferingCount: Int = 0
    var testDuration: Long = 0
    var playingTime: Long = 0
    var platform: String? = null
    var resource: String? = null
    var `interface`: String? = null
    var ip: String? = null
    var host: String? = null
    var dnsLookupTime: Long = 0
    var connectionTime: Long = 0
    var mime: String? = null
    var videoHeight: Int = 0
    var videoWidth: Int = 0
    var codec: String? = null
    var bitrate: Int = 0
    var frameRate: Float = 0f
    var playbackStats: PlaybackStatsInfo? = null
    var qualityChangeCount: Int = 0
    var initialisationTime: Long = 0
    var isAdaptive: Boolean = false
    var requestedQuality: String? = null
}
