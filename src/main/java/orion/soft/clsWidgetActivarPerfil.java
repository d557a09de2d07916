package orion.soft;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Opened by a tap on a profile widget. Reads the widget's tbWidgets row and activates its profile:
 * for lMilisegundos from now or until the next alarm clock when the row says so, then iPerfilPosterior.
 * When the row's profile is Integer.MIN_VALUE ("choose when tapped") it first opens
 * clsWidgetPerfilRapido, which leaves the chosen id in selectedProfileId.
 */
public class clsWidgetActivarPerfil extends Activity {
    public static int selectedProfileId = Integer.MIN_VALUE;

    public Preferences settings;
    public int iPerfilPosterior = -1;
    public long lMilisegundos = 0;
    public boolean bActivarHastaAlarma = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = clsServicio.getPreferences(this);
        int iWidgetId = getIntent().getIntExtra("iWidgetId", getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        int iPerfil = -1;
        WidgetDatabase db = new WidgetDatabase(this);
        Cursor c = db.database == null ? null : db.database.rawQuery(
                "SELECT iPerfilParaActivar, iPerfilPosterior, lMilisegundos, bActivarHastaAlarma FROM tbWidgets WHERE iWidgetId=?",
                new String[]{String.valueOf(iWidgetId)});
        if (c != null) {
            if (c.moveToFirst()) {
                iPerfil = c.getInt(0);
                iPerfilPosterior = c.getInt(1);
                lMilisegundos = c.getLong(2);
                bActivarHastaAlarma = c.getInt(3) == 1;
            }
            c.close();
        }
        db.closeDatabase();

        if (iPerfil == Integer.MIN_VALUE) {
            selectedProfileId = Integer.MIN_VALUE;
            startActivityForResult(new Intent(this, clsWidgetPerfilRapido.class), 1);
            return;
        }
        // -2147483647 (the scheduler widget) hands over to the scheduler.
        if (iPerfil == -2147483647) {
            Intent oIntentActivar = new Intent(this, clsJobIntentServiceActivarPerfilPlanificador.class);
            oIntentActivar.putExtra("iMostrarPublicidad", 1);
            clsJobIntentServiceActivarPerfilPlanificador.startScheduler(this, oIntentActivar);
            finish();
            return;
        }
        activate(iPerfil);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && selectedProfileId != Integer.MIN_VALUE) activate(selectedProfileId);
        finish();
    }

    /** Activates the profile now; an id with no profile shows the widget's bad-id message. */
    public void activate(int iPerfil) {
        SoundProfile oPerfil = new SoundProfile();
        if (!oPerfil.loadProfile(this, iPerfil)) {
            SoundProfileHelper.showLongToast(this, getString(R.string.error_msg_planificador_bad_id));
            return;
        }
        SoundProfile oPerfilPosterior = null;
        if (iPerfilPosterior != -1) {
            oPerfilPosterior = new SoundProfile();
            if (!oPerfilPosterior.loadProfile(this, iPerfilPosterior)) oPerfilPosterior = null;
        }
        long lMilisegundoAlarma = -1L;
        if (bActivarHastaAlarma) {
            AlarmManager.AlarmClockInfo info = ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
            if (info != null) lMilisegundoAlarma = info.getTriggerTime();
        } else if (lMilisegundos > 0) {
            lMilisegundoAlarma = System.currentTimeMillis() + lMilisegundos;
        }
        oPerfil.activateProfileSync(this, settings, getString(R.string.msg_manual), false,
                true, lMilisegundoAlarma, oPerfilPosterior, false, true, 3, false, null, true);
    }
}
