// Stand-in for the data-collection SDK's video measurement result, written from VideoTestJob: the values one
// video test reports.
package com.raltatia.sdk.common.measurements.videotest

class VideoMeasurementResult {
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
    var meanThroughput: Double = 0.0
    var throughputStdDev: Double = 0.0
    var maxThroughput: Double = 0.0
    var droppedFrames: Int = 0
    var renderedFrames: Int = 0
    var skippedFrames: Int = 0
    var qualityChangeCount: Int = 0
    var initialisationTime: Long = 0
    var isAdaptive: Boolean = false
    var requestedQuality: String? = null

    override fun toString() =
        "VideoMeasurementResult(platform=$platform, resource=$resource, completed=$completed, " +
            "playingTime=$playingTime, timeToFirstFrame=$timeToFirstFrame, mime=$mime, host=$host, ip=$ip)"
}
