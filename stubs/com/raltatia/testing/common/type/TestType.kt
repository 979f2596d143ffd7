// Stand-in for the data-collection SDK's test type enum, written from VideoTestJob.
package com.raltatia.testing.common.type

enum class TestType { VIDEO }
