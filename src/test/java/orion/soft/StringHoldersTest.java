/*
 * Checks two stored values through the app's own code. The run counter written when the database
 * is created must be stored as something other than "0" yet decrypt to "0" with the default key.
 * An int preference stored through PreferenceHelper must read back unchanged.
 */
package orion.soft;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Values the string holders fix, doing their work in the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class StringHoldersTest {
    @Test
    public void runCounterEncryptedAtDatabaseCreationDecryptsToItsNumber() {
        WidgetDatabase db = new WidgetDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.query("SELECT sVecesEjecutado FROM tbPreferencias WHERE iKey=1");
        c.moveToFirst();
        String stored = c.getString(0);
        c.close();
        db.closeDatabase();
        assertNotEquals("0", stored);
        // Checking both sides shows that the value changes on write and is restored on read.
        assertEquals("0", AesCryptoUtil.decryptWithDefaultKey(stored));
    }

    @Test
    public void preferenceWrittenIsReadBackFromTheSameFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.storeInt(context, "iVecesEjecutado", 5);
        assertEquals(5, PreferenceHelper.readInt(context, "iVecesEjecutado", 0));
    }
}
