package ventures.aag.metaonesdk

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

/** Runs the SDK as a host app does: M1Application, the device's key store, the SDK's calls. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val app: M1Application get() = RuntimeEnvironment.getApplication() as M1Application

    @Before
    fun installKeyStore() {
        AndroidKeyStoreProvider.install()
    }

    /** Lets the main thread run, as a device's does, until the condition holds. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Records what an SDK call reports. */
    class Outcome<T> : M1EnqueueCallback<T>() {
        var value: T? = null
        var error: ErrorResponse? = null
        var failure: String? = null
        val done get() = value != null || error != null || failure != null

        override fun onSuccess(response: T) { value = response }
        override fun onError(errorBody: ErrorResponse) { error = errorBody }
        override fun onFailure(message: String) { failure = message }
    }

    fun <T> Outcome<T>.awaitValue(test: SdkTest = this@SdkTest): T {
        test.await { done }
        assertTrue("error: $error, failure: $failure", value != null)
        return value!!
    }
}
