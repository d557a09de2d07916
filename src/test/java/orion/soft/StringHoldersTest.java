package orion.soft;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Values the string holders fix, doing their work in the app's own helpers. */
@RunWith(RobolectricTestRunner.class)
public class StringHoldersTest {
    @Test
    public void counterEncryptedWithTheDefaultKeyDecryptsToItsNumber() {
        // the database's run counters are written with encryptWithDefaultKey and read back with
        // decryptWithDefaultKey: both keys must be one text
        assertEquals("17", AesCryptoUtil.decryptWithDefaultKey(AesCryptoUtil.encryptWithDefaultKey("17")));
    }

    @Test
    public void preferenceWrittenIsReadBackFromTheSameFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.storeInt(context, "iVecesEjecutado", 5);
        assertEquals(5, PreferenceHelper.readInt(context, "iVecesEjecutado", 0));
    }
}
