/*
 * Robolectric tests of the profile database. A fresh database is created with its seed rows, an
 * older one is upgraded without losing an edited row, and a stored profile changes the ringer mode
 * when it is activated. Each test opens WidgetDatabase directly and closes it before Preferences
 * or SoundProfile read the same file.
 */
package orion.soft;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The database the jobs read, and a stored profile as activation applies it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns column 0 of the first row, so the query must yield at least one row.
     */
    String one(WidgetDatabase db, String sql) {
        Cursor c = db.query(sql);
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void creationSeedsTheRowsTheAppReads() {
        WidgetDatabase db = new WidgetDatabase(app);
        assertEquals(10, db.countRows("SELECT iPerfil FROM tbPerfiles"));
        assertEquals(1, db.countRows("SELECT iKey FROM tbPreferencias WHERE iKey=1"));
        assertEquals(1, db.countRows("SELECT iKey FROM tbSubscripciones WHERE iKey=1"));
        assertEquals(0, db.countRows("SELECT iWidgetId FROM tbWidgets"));
        db.closeDatabase();
        Preferences preferences = new Preferences(app);
        // Nothing has run or been activated yet, so the run count is 0 and the active profile
        // reads as -1.
        assertEquals(0, preferences.timesRun);
        assertEquals(-1, preferences.getProfileActivated());
    }

    @Test
    public void upgradeFromAnOlderVersionKeepsTablesAndRows() {
        new WidgetDatabase(app).closeDatabase();
        // The dbPerfilDeSonido file is opened raw, without WidgetDatabase, so the test can edit a
        // row and mark the file as version 180. The next WidgetDatabase open must then bring it up
        // to dbVersion.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("dbPerfilDeSonido").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        raw.execSQL("UPDATE tbPerfiles SET sNombre='Mine' WHERE iPerfil=1");
        raw.setVersion(180);
        raw.close();

        WidgetDatabase db = new WidgetDatabase(app);
        assertEquals(WidgetDatabase.dbVersion, db.database.getVersion());
        assertEquals("Mine", one(db, "SELECT sNombre FROM tbPerfiles WHERE iPerfil=1"));
        assertEquals(10, db.countRows("SELECT iPerfil FROM tbPerfiles"));
        db.closeDatabase();
        Preferences preferences = new Preferences(app);
        // An empty lastError shows that nothing was recorded as an error while reading after the
        // upgrade.
        assertEquals("", preferences.lastError);
        SoundProfile profile = new SoundProfile();
        assertTrue(profile.loadProfile(app, 1));
        assertEquals("Mine", profile.profileName);
    }

    @Test
    public void storedProfileWithVibrationAndNoRingVolumeSetsVibrateMode() {
        StartUpTest.grantSystemAccess(app);
        Preferences preferences = new Preferences(app);
        SoundProfile pocket = new SoundProfile();
        // Profile 5 is seeded with call volume 0 and vibration 1, which is the case where the
        // ringer goes to vibrate.
        assertTrue(pocket.loadProfile(app, 5));
        assertEquals(0, pocket.callVolume);
        assertEquals(1, pocket.vibrate);
        // If activation fails, the profile's errorMessage becomes the assertion message.
        assertTrue(pocket.errorMessage, pocket.activateProfileSync(app, preferences, "", false, false, -1L, null, false, true, 3, false, null, true));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(5, preferences.getProfileActivated());
    }
}
