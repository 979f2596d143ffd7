/*
 * Runs one video playback measurement as a job and reports it once, as a result or as a failure.
 * start() picks a weighted video config item, derives the platform and a matching URL resolver,
 * and configures an ExoPlayer wrapper. It then arms timeouts, progress, traffic and host-detection
 * workers, and starts playback. After that it blocks on finishedLatch. Playback callbacks
 * (onVideoResult, onVideoError) or stop() release the latch, and the shared videoResult and
 * errorMessage fields decide what reportResult() sends.
 */
package com.raltatia

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.SimpleExoPlayer
import com.raltatia.sdk.common.measurements.videotest.VideoEvent
import com.raltatia.sdk.common.measurements.videotest.VideoMeasurementResult
import com.raltatia.sdk.common.measurements.videotest.resource.FacebookResourceGetter
import com.raltatia.testing.common.type.TestType
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch

internal class VideoTestJob(
    val testFactory: VideoTestFactory,
    val videoMeasurementResultMapper: VideoResultMapper,
    val dateTimeRepository: DateTimeRepository,
    val sharedJobDataRepository: SharedJobDataRepository,
    jobIdFactory: JobIdFactory
) : BaseJob(jobIdFactory), VideoPlayer.VideoPlayerListener {

    /**
     * Installed as the player's listener during setup. Only the error, result and position
     * callbacks change job state, and the error and result callbacks each release finishedLatch.
     */
    val videoTestListener: VideoTestEventListener = object : VideoTestEventListener {
        override fun onVideoPrepared() {
        }

        override fun onVideoStalled() {
        }

        override fun onVideoBuffering() {
        }

        override fun onVideoStarted() {
        }

        override fun onVideoEnded() {
        }

        override fun onVideoSeeking() {
        }

        override fun onVideoError(error: String) {
            "onVideoError: $error"
            // Kept so reportResult() can send this text through onJobError when no result arrives.
            errorMessage = error
            finishedLatch.countDown()
        }

        override fun onVideoWarning(warning: String) {
        }

        override fun onVideoResult(videoMeasurementInfo: VideoMeasurementInfo) {
            // Copies the player's measurement into the reportable result type field by field.
            val videoResult = VideoMeasurementResult()
            videoResult.videoLength = videoMeasurementInfo.videoLength
            videoResult.timeToFirstFrame = videoMeasurementInfo.timeToFirstFrame
            videoResult.bufferingTime = videoMeasurementInfo.bufferingTime
            videoResult.events = videoMeasurementInfo.events
            videoResult.trafficEvents = videoMeasurementInfo.trafficEvents
            videoResult.bufferingUpdatesEvents = videoMeasurementInfo.bufferingUpdatesEvents
            videoResult.completed = videoMeasurementInfo.completed
            videoResult.seekingTime = videoMeasurementInfo.seekingTime
            videoResult.bufferingCount = videoMeasurementInfo.bufferingCount
            videoResult.testDuration = videoMeasurementInfo.testDuration
            videoResult.playingTime = videoMeasurementInfo.playingTime
            videoResult.platform = videoMeasurementInfo.platform
            videoResult.resource = videoMeasurementInfo.resource
            videoResult.`interface` = videoMeasurementInfo.`interface`
            videoResult.ip = videoMeasurementInfo.ip
            videoResult.host = videoMeasurementInfo.host
            videoResult.dnsLookupTime = videoMeasurementInfo.dnsLookupTime
            videoResult.connectionTime = videoMeasurementInfo.connectionTime
            videoResult.mime = videoMeasurementInfo.mime
            videoResult.videoHeight = videoMeasurementInfo.videoHeight
            videoResult.videoWidth = videoMeasurementInfo.videoWidth
            videoResult.codec = videoMeasurementInfo.codec
            videoResult.bitrate = videoMeasurementInfo.bitrate
            videoResult.frameRate = videoMeasurementInfo.frameRate
            // When playbackStats is null, these six fields keep whatever VideoMeasurementResult
            // starts with.
            videoMeasurementInfo.playbackStats?.run {
                videoResult.meanThroughput = meanThroughput
                videoResult.throughputStdDev = throughputStdDev
                videoResult.maxThroughput = maxThroughput
                videoResult.droppedFrames = droppedFrames
                videoResult.renderedFrames = renderedFrames
                videoResult.skippedFrames = skippedFrames
            }
            videoResult.qualityChangeCount = videoMeasurementInfo.qualityChangeCount
            videoResult.initialisationTime = videoMeasurementInfo.initialisationTime
            videoResult.isAdaptive = videoMeasurementInfo.isAdaptive
            videoResult.requestedQuality = videoMeasurementInfo.requestedQuality
            // Stored before countDown(). A latch countdown happens-before the return of await(),
            // so start() sees this value once it wakes.
            this@VideoTestJob.videoResult = videoResult
            "result: $videoResult"
            finishedLatch.countDown()
        }

        override fun onVideoCurrentPositionUpdate(currentPositionMs: Long) {
            "onVideoCurrentPositionUpdate: $currentPositionMs"
            // Updates that arrive after the job has stopped or finished are dropped rather than
            // forwarded.
            if (isRunning.not()) {
                return
            }
            resultListener?.onPositionUpdate(
                testType,
                VideoEventRecords.VideoPositionRecord(
                    elapsedTime(),
                    startTime,
                    currentTaskName(),
                    TestType.VIDEO.name,
                    jobId,
                    System.currentTimeMillis(),
                    currentPositionMs,
                    videoTest?.duration ?: 0L
                )
            )
        }

        override fun onCustomEvent(event: VideoEvent) {
            "onCustomEvent: $event"
        }
    }

    /**
     * A count of one means the first countDown() from error, result or stop() wakes start(), and
     * later countdowns change nothing.
     */
    val finishedLatch = CountDownLatch(1)
    /**
     * Stays null until start() builds the session, so stop() and reportResult() go through
     * null-safe calls.
     */
    var videoTest: VideoTestSession? = null
    /**
     * Set only by onVideoResult. If it is still null at report time, the job is treated as failed.
     */
    var videoResult: VideoMeasurementResult? = null
    /**
     * Stays "unknown" unless onVideoError replaced it before reporting.
     */
    var errorMessage = "unknown"

    override val testType = TestType.VIDEO.name

    override fun onPlayerCreated(player: SimpleExoPlayer) {
        "onPlayerCreated() called with: player = $player"
    }

    override fun start(
        elapsedTime: Long,
        taskName: String,
        dataEndpoint: String,
        sendDebugData: Boolean
    ) {
        super.start(elapsedTime, taskName, dataEndpoint, sendDebugData)
        val videoConfig = currentConfig().measurementConfig.videoConfig
        val backgroundConfig = currentConfig().measurementConfig.backgroundConfig

        // The player provider gets its thread limit and keep-alive time from the background
        // config. The wrapper is built around that provider.
        val videoPlayer = testFactory.run {
            val playerProvider = playerProviderFactory.create(
                playerConfig,
                backgroundConfig.maxThreads,
                backgroundConfig.keepAliveTime
            )
            ExoPlayerWrapper(context, playerProvider, testConfigurator, null)
        }

        // Find the VideoConfigItem from the list based on its weight
        val videoConfigItem: VideoConfigItem = run {
            // Draws 1..100 inclusive. Each item owns the next run of weight values: with weights
            // 30 and 70, a draw of 45 misses 1..30, currentValue becomes 30, and 31..100 selects
            // index 1.
            val randomValue = Random().nextInt(100) + 1
            var currentValue = 0
            val configItems = videoConfig.items
            var selectedIndex = -1
            for (i in configItems.indices) {
                val weight = configItems[i].weight
                if (randomValue > currentValue && randomValue <= weight + currentValue) {
                    selectedIndex = i
                    break
                }
                currentValue += weight
            }
            configItems[selectedIndex]
        }

        val videoTestConfig = VideoTestConfig(
            videoConfigItem.weight,
            videoConfigItem.name,
            videoConfigItem.resource,
            videoConfigItem.quality,
            videoConfig.testLength,
            videoConfig.globalTimeout,
            videoConfig.initialisationTimeout,
            videoConfig.bufferingTimeout,
            videoConfig.seekingTimeout,
            videoConfig.videoInfoRequestTimeout,
            videoConfig.debugLogging,
            videoConfig.youtubeParserVersion
        )

        // The platform is the second dash-separated part of the item name, upper-cased with a
        // fixed locale. "video-youtube-hd" gives YOUTUBE; a name without a dash gives "" and so
        // UNKNOWN.
        val videoPlatform = when (videoConfigItem.name.split("-").let {
            if (it.size >= 2) it[1] else ""
        }.toUpperCase(Locale.US)) {
            "YOUTUBE" -> "YOUTUBE"
            "NETFLIX" -> "NETFLIX"
            "FACEBOOK" -> "FACEBOOK"
            "RALTATIA" -> "RALTATIA"
            else -> "UNKNOWN"
        }

        // Only YOUTUBE and FACEBOOK get a URL format. For every other platform it stays null, and
        // the resource is later used as given.
        val urlFormat = when (videoPlatform) {
            "YOUTUBE" -> videoConfig.youtubeUrlFormat
            "FACEBOOK" -> "https://www.facebook.com/facebook/videos/%s"
            else -> null
        }

        val videoResourceGetter: VideoResourceGetter? = testFactory.videoResourceGetterFactory.run {
            when (videoPlatform) {
                "YOUTUBE" -> {
                    val youtubeParserVersion = videoConfig.youtubeParserVersion
                    val youtubeParserScript = videoConfig.youtubeParserScript
                    "getYoutubeParser() called with: youtubeParserVersion = [$youtubeParserVersion]"
                    // Only parser version 4 gets the script-driven parser; every other version
                    // uses the default parser.
                    val youtubeParser: YoutubeParser = if (youtubeParserVersion != 4) {
                        YoutubeParser()
                    } else {
                        YoutubeV4Parser(youtubeParserScript)
                    }
                    val youtubeParserV5Config = videoConfig.youtubeParserV5Config
                    val youtubeParserV4EndPoint = videoConfig.youtubeParserV4EndPoint
                    val youtubeParserV4Config = videoConfig.youtubeParserV4Config
                    // Picks the resolver by parser version: 5 and 4 have their own getters with
                    // extra config, and any other number falls back to the plain parser-based
                    // getter.
                    when (youtubeParserVersion) {
                        5 -> YoutubeV5ResourceGetter(
                            testConfigurator,
                            deviceSpecs,
                            videoConfigItem.quality,
                            youtubeParser,
                            youtubeParserV5Config
                        )
                        4 -> YoutubeV4ResourceGetter(
                            testConfigurator,
                            deviceSpecs,
                            videoConfigItem.quality,
                            youtubeParser,
                            ParserConfig(youtubeParserV4Config),
                            youtubeParserV4EndPoint
                        )
                        else -> YoutubeParserResourceGetter(
                            testConfigurator,
                            deviceSpecs,
                            videoConfigItem.quality,
                            youtubeParser
                        )
                    }
                }
                "FACEBOOK" -> FacebookResourceGetter(
                    testConfigurator,
                    deviceSpecs,
                    videoConfigItem.quality
                )
                else -> null
            }
        }

        "videoConfigItem: $videoConfigItem"
        "videoTestConfig: $videoTestConfig"
        "videoPlatform: $videoPlatform"
        "urlFormat: $urlFormat"
        "videoResourceGetter: ${videoResourceGetter?.javaClass?.simpleName}"

        videoPlayer.run {
            testLength = videoConfig.testLength
            testConfig = videoTestConfig
            // Four buffer lengths in milliseconds, in a fixed order: minimum, maximum, needed to
            // start playback, and needed after a rebuffer.
            bufferDurations = intArrayOf(
                videoConfig.minBufferMs,
                videoConfig.maxBufferMs,
                videoConfig.bufferForPlaybackMs,
                videoConfig.bufferForPlaybackAfterRebufferMs
            )
            platform = videoPlatform
            playerType = "EXO-PLAYER-API"
        }

        videoTest = VideoTestSession(
            videoPlayer,
            videoPlatform,
            videoConfigItem.resource,
            urlFormat,
            videoResourceGetter,
            videoConfig.testLength
        )

        "initialisePlayerReadyListener ${videoTest?.player}"
        (videoTest?.player as? ExoPlayerWrapper)?.playerCreatedListener = this

        videoTest?.run {
            videoPlayer.run {
                // The resolver is consulted only when both a getter and a format exist, which the
                // platform checks allow only for YOUTUBE and FACEBOOK. Example: RALTATIA has
                // neither, so ResourceUrl(videoResource) wraps the raw resource.
                val resourceUrl = if (videoResourceGetter != null && urlFormat != null) {
                    videoResourceGetter.getResourceUrl(videoResource, urlFormat)
                } else {
                    ResourceUrl(videoResource)
                }

                // Attached before the checks below, so the listener is already in place when any
                // onTestError call runs.
                listener = videoTestListener
                videoPlayer.isFinished.set(false)

                if (videoPlayer.testConfig.quality == "ADAPTIVE") {
                    val dashLibraryAvailable = try {
                        // Adaptive playback needs the ExoPlayer DASH module. Looking the class up
                        // by name shows whether it is on the classpath without linking to it
                        // directly.
                        Class.forName("com.google.android.exoplayer2.source.dash.DashMediaSource")
                        true
                    } catch (exception: Exception) {
                        false
                    }
                    if (!dashLibraryAvailable) {
                        videoPlayer.onTestError("DASH_LIBRARY_UNAVAILABLE")
                        // Each failed check returns from this run block and skips the rest of
                        // setup; start() still goes on to wait on finishedLatch.
                        return@run
                    }
                }

                if (!resourceUrl.hasUrl()) {
                    videoPlayer.onTestError("EMPTY_URL")
                    return@run
                }
                if (!videoPlayer.testConfigurator.isConnected()) {
                    videoPlayer.onTestError("NO_CONNECTION")
                    return@run
                }

                // From here, videoResource means the resolved URL, not the configured resource.
                val videoResource = resourceUrl.url
                "setUpTest() called with: resource = [$videoResource]" +
                        " From thread: ${Thread.currentThread().id}" +
                        " isMainThread [${Looper.myLooper() == Looper.getMainLooper()}]"
                videoPlayer.videoUrl = videoResource
                // uptimeMillis is monotonic, so later durations measured from this point are not
                // shifted by wall-clock changes.
                videoPlayer.setupStartTime = SystemClock.uptimeMillis()
                "VideoTest started called with: url = [$videoResource]"
                videoPlayer.listener?.onVideoWarning(videoResource)

                val progressThread = videoPlayer.progressThread
                // A new progress thread starts only when none exists or the old one was
                // interrupted, so repeated setups do not stack threads.
                if (progressThread == null || progressThread.isInterrupted) {
                    Thread(videoPlayer.progressRunnable).apply {
                        priority = Thread.MAX_PRIORITY
                        videoPlayer.progressThread = this
                        name = "PROGRESS-UPDATER-THREAD"
                        start()
                    }
                }

                "detectIpAndHost() called with: resource = [$videoResource]"
                // Looks up IP and host for the URL on the AsyncTask pool, so the lookup runs
                // alongside playback setup instead of blocking it.
                ResourceDetector(
                    DetectionCallback(videoPlayer)
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoResource)

                run {
                    videoPlayer.addEvent("START_INITIALISATION", null)
                    videoPlayer.initialisationStartTime = SystemClock.uptimeMillis()

                    // Test state is initialised before any timeout is scheduled or any worker
                    // starts.
                    videoPlayer.initialiseTestState()
                    val globalTimeout = videoPlayer.testConfig.globalTimeout
                    // A global timeout of zero or less means none is armed; the other timeouts
                    // below are scheduled whatever their values.
                    if (globalTimeout > 0) {
                        videoPlayer.globalTimeout = globalTimeout
                        Handler(videoPlayer.handlerThread.looper)
                            .post(TimeoutTask(videoPlayer))
                        videoPlayer.scheduleTimeout("GLOBAL_TIMEOUT", globalTimeout.toInt())
                    }

                    videoPlayer.initialisationTimeout = videoPlayer.testConfig.initialisationTimeout
                    videoPlayer.scheduleTimeout(
                        "INITIALISATION_TIMEOUT",
                        videoPlayer.initialisationTimeout.toInt()
                    )
                    videoPlayer.bufferingTimeout = videoPlayer.testConfig.bufferingTimeout
                    videoPlayer.scheduleTimeout(
                        "BUFFERING_TIMEOUT",
                        videoPlayer.bufferingTimeout.toInt()
                    )
                    videoPlayer.seekingTimeout = videoPlayer.testConfig.seekingTimeout
                    videoPlayer.scheduleTimeout("SEEKING_TIMEOUT", videoPlayer.seekingTimeout.toInt())
                    videoPlayer.videoInfoRequestTimeout = videoPlayer.testConfig.videoInfoRequestTimeout
                    videoPlayer.scheduleTimeout(
                        "VIDEO_INFO_REQUEST_TIMEOUT",
                        videoPlayer.videoInfoRequestTimeout.toInt()
                    )

                    // Posted to the same looper as TimeoutTask, so it runs after that task in
                    // posting order.
                    Handler(videoPlayer.handlerThread.looper)
                        .post(TimeoutCheckTask(videoPlayer))

                    videoPlayer.progressUpdater = ProgressUpdater(
                        videoPlayer.testConfigurator,
                        ProgressRunnable(videoPlayer, videoPlayer.timeProvider)
                    ).apply {
                        start()
                    }

                    val initialisationRunnable = InitialisationRunnable(videoPlayer, videoPlayer.timeProvider)
                    videoPlayer.playerProvider.run {
                        // The initialisation runnable is handed over before createPlayer, so it is
                        // already set when the player is being built.
                        this.initialisationRunnable = initialisationRunnable
                        createPlayer(videoPlayer.playerEventListener)
                    }

                    TrafficStatsMonitor(
                        TrafficStatsReader(),
                        TrafficStatsCallback(videoPlayer),
                        30
                    ).run {
                        videoPlayer.trafficStatsMonitor = this
                        val monitor = this
                        val currentThread = thread
                        // As with the progress thread, a traffic thread starts only if none is
                        // running or the previous one was interrupted.
                        if (currentThread == null || currentThread.isInterrupted) {
                            Thread(TrafficStatsRunnable(monitor)).apply {
                                monitor.thread = this
                                name = "TRAFFIC-STATS-THREAD"
                                start()
                            }
                        }
                    }

                    // Playback starts last, after every timeout and monitor is armed.
                    videoPlayer.startVideo(resourceUrl)
                }
            }
        }

        // Blocks the calling thread until an error, a result or stop() counts the latch down.
        finishedLatch.await()
        // stop() has already reported and ended the job when it released the latch.
        if (!isRunning) return
        super.finish(elapsedTime, taskName)
        reportResult()
    }

    /**
     * The countdown comes last, so a start() still waiting resumes only after the test has stopped
     * and a report has been made. A job that is not running has nothing to stop or report.
     */
    override fun stop(elapsedTime: Long, taskName: String) {
        "[$taskName:$elapsedTime] Stop job"
        if (!isRunning) return
        // The player is stopped before reporting, so the report reflects whatever result had
        // arrived by then.
        videoTest?.player?.stopTest()
        reportResult()
        super.stop(elapsedTime, taskName)
        finishedLatch.countDown()
    }

    fun reportResult() {
        // Detaching the listener first means later player callbacks no longer reach
        // videoTestListener while the report is being built.
        videoTest?.player?.listener = null
        val result = videoResult
        // No result means playback never delivered a measurement. The job reports errorMessage and
        // fails, using the start time and task name read beforehand.
        if (result == null) {
            val failedStartTime = startTime
            val failedTaskName = currentTaskName()
            resultListener?.onJobError(testType, errorMessage)
            super.fail(failedStartTime, failedTaskName)
            return
        }
        // Mean and maximum throughput are multiplied by 1000 (2.5 becomes 2500.0), while the
        // standard deviation is passed unscaled.
        val resultRecord = VideoEventRecords.VideoResultRecord(
            elapsedTime(),
            startTime,
            currentTaskName(),
            TestType.VIDEO.name,
            jobId,
            System.currentTimeMillis(),
            result.timeToFirstFrame,
            result.bufferingTime,
            result.bufferingCount,
            result.seekingTime,
            result.playingTime,
            result.testDuration,
            result.events,
            result.trafficEvents,
            result.platform,
            result.`interface`,
            result.resource,
            result.videoLength,
            result.completed,
            result.requestedQuality,
            result.isAdaptive,
            result.host,
            result.ip,
            result.dnsLookupTime,
            result.connectionTime,
            result.mime,
            result.videoWidth,
            result.videoHeight,
            result.codec,
            result.bitrate,
            result.frameRate,
            result.meanThroughput * 1000.0,
            result.throughputStdDev,
            result.maxThroughput * 1000.0,
            result.droppedFrames,
            result.renderedFrames,
            result.skippedFrames,
            result.bufferingUpdatesEvents,
            result.qualityChangeCount,
            result.initialisationTime
        )
        // Host and IP are saved to shared job data under this job's start time before the result
        // is handed on.
        sharedJobDataRepository.updateHost(startTime, result.host)
        sharedJobDataRepository.updateIp(startTime, result.ip)
        resultListener?.onJobResult(testType, resultRecord)
    }
}
