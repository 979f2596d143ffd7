// Stand-in for the data-collection SDK's custom video event, written from VideoTestJob (a type only).
package com.raltatia.sdk.common.measurements.videotest

data class VideoEvent(val name: String, val timeMs: Long)
