// Stand-in for the data-collection SDK's Facebook video resource getter, written from VideoTestJob: resolving the
// page needs that platform's servers, so the resource is only put into the URL format.
package com.raltatia.sdk.common.measurements.videotest.resource

import com.raltatia.DeviceSpecs
import com.raltatia.FormatResourceGetter
import com.raltatia.TestConfigurator

class FacebookResourceGetter(testConfigurator: TestConfigurator, deviceSpecs: DeviceSpecs, quality: String) :
    FormatResourceGetter(testConfigurator, deviceSpecs, quality)
