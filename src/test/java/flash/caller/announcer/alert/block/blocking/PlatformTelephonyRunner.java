package flash.caller.announcer.alert.block.blocking;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the hidden telephony interface is the app's own one (stubs/), not the SDK 35
 * android-all one, which no longer declares endCall: the sandbox otherwise always prefers android-all's copy.
 */
public class PlatformTelephonyRunner extends RobolectricTestRunner {
    public PlatformTelephonyRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.android.internal.telephony.ITelephony")
                .build();
    }
}
