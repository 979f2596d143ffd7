/*
 * Runs the video test job against a local HTTP server and checks what its listener receives. serve
 * starts the server with three paths: a valid WAV clip, 4096 junk bytes, and a response that
 * promises data and then stalls. runJob builds the job with a one-item config and starts it on a
 * worker thread, because start blocks. From the test thread it then moves Robolectric's clock and
 * main looper forward in 10 ms steps, optionally stopping the job after a delay. The tests check a
 * completed result, a parsing error, and a single report after a stop.
 */
package com.raltatia

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class VideoTestJobTest {
    /**
     * A new server is created before each test and stopped after it.
     */
    private lateinit var server: HttpServer

    /** One second of 16-bit mono PCM at 8 kHz in a WAV file, which ExoPlayer plays without a decoder. */
    private fun wav(): ByteArray {
        val samples = 8000
        // The buffer holds 44 header bytes plus 8000 samples of two bytes each, 16,044 bytes in
        // all.
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own first 8 bytes: 36 + 16,000 = 16,036.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // The format fields are PCM format 1, one channel, 8000 Hz, a byte rate of 8000 × 2 =
        // 16,000, a block align of 2, and 16 bits per sample.
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        // A sine wave with amplitude 8000 stays well inside the 16-bit range of ±32,767.
        for (i in 0 until samples) buffer.putShort((Math.sin(i / 4.0) * 8000).toInt().toShort())
        return buffer.array()
    }

    @Before
    fun serve() {
        // Port 0 lets the system choose a free port, which runJob reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val body = wav()
        server.createContext("/clip.wav") { exchange ->
            exchange.responseHeaders.add("Content-Type", "audio/wav")
            // The exact length is declared, so the player receives a complete body of known size.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/broken") { exchange ->
            val junk = ByteArray(4096) { 7 }
            exchange.sendResponseHeaders(200, junk.size.toLong())
            exchange.responseBody.use { it.write(junk) }
        }
        server.createContext("/stalled") { exchange ->
            exchange.sendResponseHeaders(200, 1_000_000)
            Thread.sleep(20000)
            exchange.close()
        }
        // A cached pool gives each exchange its own thread, so the stalled handler's sleep does
        // not block other requests.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
    }

    @After
    fun shutDown() = server.stop(0)

    private class Listener : JobResultListener {
        val results = ArrayList<VideoEventRecords.VideoResultRecord>()
        val errors = ArrayList<String>()
        override fun onPositionUpdate(testType: String, record: VideoEventRecords.VideoPositionRecord) {}
        // Errors and results are collected in arrival order, so the tests can assert that each was
        // reported exactly once.
        override fun onJobError(testType: String, error: String) { errors.add(error) }
        override fun onJobResult(testType: String, record: VideoEventRecords.VideoResultRecord) { results.add(record) }
    }

    private fun runJob(path: String, stopAfterMs: Long = -1): Pair<Listener, SharedJobDataRepository> {
        val context = RuntimeEnvironment.getApplication()
        val configurator = TestConfigurator(context)
        val repository = SharedJobDataRepository()
        val job = VideoTestJob(
            VideoTestFactory(context, PlayerConfig(), configurator, PlayerProviderFactory(),
                VideoResourceGetterFactory(configurator, DeviceSpecs())),
            VideoResultMapper(), DateTimeRepository(), repository, JobIdFactory()
        )
        // The URL uses the port the server was actually given.
        val url = "http://127.0.0.1:${server.address.port}$path"
        job.config = JobConfig(MeasurementConfig(VideoConfig(
            items = listOf(VideoConfigItem(100, "clip-raltatia-1", url, "LOW")),
            testLength = 300, globalTimeout = 20000, initialisationTimeout = 20000, bufferingTimeout = 20000,
            seekingTimeout = 20000, videoInfoRequestTimeout = 20000
        )))
        val listener = Listener()
        job.resultListener = listener
        // start() blocks until the result; Robolectric's clock, which the player's loopers follow, is moved on
        // in real time meanwhile.
        val worker = Thread { job.start(5, "task", "", false) }.apply { start() }
        val begun = System.currentTimeMillis()
        // The worker gets 30 s of real time; after that the loop exits even if start has not
        // returned.
        val deadline = begun + 30000
        while (worker.isAlive && System.currentTimeMillis() < deadline) {
            // The stop is sent only while the job is still running, so a job that has already
            // reported receives no stop from this loop.
            if (stopAfterMs >= 0 && System.currentTimeMillis() - begun > stopAfterMs && job.isRunning) job.stop(9, "task")
            Thread.sleep(10)
            // Advancing the clock by the same 10 ms as the sleep keeps Robolectric time roughly in
            // step with real time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // join(1000) gives the worker one last second to return.
        worker.join(1000)
        job.stop(9, "task") // a stop after the end reports nothing more
        return listener to repository
    }

    @Test
    fun videoTestReportsItsResultOrPlayerError() {
        val (played, repository) = runJob("/clip.wav")
        assertEquals(played.errors.toString(), 1, played.results.size)
        val record = played.results[0]
        assertEquals("RALTATIA", record.platform)
        assertEquals("audio/raw", record.mime)
        assertTrue(record.toString(), record.completed)
        assertEquals("127.0.0.1", record.ip)
        // The repository records the job's IP under the result's start time.
        assertEquals("127.0.0.1", repository.ips[record.startTime])

        val (broken, _) = runJob("/broken")
        // Junk bytes reach the player as an unsupported container and are reported as this single
        // error name, with no result.
        assertEquals(listOf("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"), broken.errors)
        assertTrue(broken.results.isEmpty())
    }

    @Test
    fun stoppedVideoTestReportsOnce() {
        val (stopped, _) = runJob("/stalled", stopAfterMs = 1500)
        // Stopping the stalled job gives one "unknown" error and no result, and the second stop in
        // runJob adds nothing.
        assertEquals(listOf("unknown"), stopped.errors)
        assertTrue(stopped.results.isEmpty())
    }
}
