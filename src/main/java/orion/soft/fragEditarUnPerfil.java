/*
 * Edits one sound profile through a working copy kept in the default SharedPreferences.
 * onCreatePreferences loads the profile named by the static currentProfileId into currentProfile,
 * and writeProfileToPreferences spreads it over preference keys, including notification exceptions
 * copied from the database into numbered slots. setupPreferences turns those keys into summary
 * rows that open child screens, and refreshWarnings shows or hides the warning rows. saveProfile
 * reverses the mapping, validates, writes tbPerfiles, tbFavoritos and
 * tbExcepcionesDeNotificaciones, and replaces currentProfile. hasUnsavedChanges compares
 * currentProfile with the preferences to decide whether leaving needs the save dialog, so both
 * static fields must be set before the fragment builds its preferences.
 */
package orion.soft;

import C.AJHj.CXtnv;

import F1.jHdY.eoIxeI;

import app.resources.AppStrings;

import N.ig.KHUdQeutJR;

import O.hC.uqsOIQK;

import Y2.rGx.hWgnsQQcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.oOz.qNIxaORqQFPSDR;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import b0.sHC.QcznkhAJFwNv;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.material.bottomsheet.texts.WLRnaD;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.strings.StringConstants;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import q1.jOQ.PINjOvirBFHIif;

import s0.JrD.GPhSQpQcNAHa;

public class fragEditarUnPerfil extends PreferenceFragmentCompat {

    /**
     * Id of the profile to load, shared by every instance. The (int, fragment) constructor sets
     * it, and onCreatePreferences reads it only when currentProfile is still null.
     */
    public static int currentProfileId;
    /**
     * Baseline for change detection: the profile as last loaded from the database or last saved.
     * hasUnsavedChanges compares the working preferences against it field by field, and
     * saveProfile replaces it after a successful write.
     */
    public static SoundProfile currentProfile;
    /**
     * The list view returned by the superclass in onCreateView; saveProfile uses it as the anchor
     * for its confirmation snackbar.
     */
    public View rootView;
    /**
     * Assigned in onCreatePreferences and again in onCreateView, so every method that writes a log
     * line expects one of those to have run first.
     */
    public FileLogger debugLog;
    /**
     * List screen to reload after a save. It stays null with the no-argument constructor, and
     * saveProfile checks for that before calling it.
     */
    public fragEditarPerfiles profilesFragment = null;
    /**
     * Fades from full opacity to 10 percent; the icon click handler plays it on the tapped icon
     * view before opening the icon picker.
     */
    public AlphaAnimation fadeAnimation = new AlphaAnimation(1.0F, 0.1F);
    /**
     * Summary row whose child screen was opened last. When setupPreferences runs again on the way
     * back, it plays a colour animation on this row and clears the field.
     */
    public clsCustomPreferenceLongSummaryPreference pendingPreference = null;

    /**
     * Registered in a field initializer, so the launcher exists before the fragment is created,
     * which the result API needs. showNearbyPermissionDialog launches it; a grant refreshes the
     * warnings, and a refusal calls onPermissionRefused.
     */
    public ActivityResultLauncher<String> nearbyPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>()
            {
                @Override
                public void onActivityResult(Boolean result)
                {
                    fragEditarUnPerfil.onNotifyPermissionResult(fragEditarUnPerfil.this, result);
                }
            }
    );
    /**
     * Launched by showTetheringPermissionDialog. Its result goes to handleDndPermission, which
     * refreshes the warnings whatever the answer was.
     */
    public ActivityResultLauncher<String> tetheringPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>()
            {
                @Override
                public void onActivityResult(Boolean result)
                {
                    fragEditarUnPerfil.onDndPermissionResult(fragEditarUnPerfil.this, result);
                }
            }
    );

    /**
     * Casts the clicked preference to the subscription warning type and reads the title and id
     * that checkSubscriptionsForEnabledFeatures stored on it, so attach it only to preferences of
     * that type.
     */
    public Preference.OnPreferenceClickListener subscriptionClickListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            clsCustomPreferenceParaAdvertenciaDeSubscripcion sender = (clsCustomPreferenceParaAdvertenciaDeSubscripcion) preference;
            fragEditarUnPerfil.this.showRingtoneDialog(sender.subscriptionTitle, sender.subscriptionId);
            return true;
        }
    };

    /**
     * Service settings read by validation, warnings and saving: icsMode, allowZeroVolumeForNotifs,
     * androidGoDnd, subHideAds, the system-volume flags and the id of the active profile.
     */
    public Preferences serviceState;

    /**
     * Registers itself as actMenuInicio.currentFragment and leaves both static profile fields as
     * they are, so editing goes on with whatever profile they already hold.
     */
    public fragEditarUnPerfil()
    {
        actMenuInicio.currentFragment = this;

        serviceState = clsServicio.getPreferences(getContext());
    }

    /**
     * Stores the id and clears currentProfile, which makes onCreatePreferences read that profile
     * from the database and rewrite the working preferences.
     */
    public fragEditarUnPerfil(int profileId, fragEditarPerfiles pt)
    {
        profilesFragment = pt;

        actMenuInicio.currentFragment = this;

        serviceState = clsServicio.getPreferences(getContext());

        currentProfileId = profileId;
        fragEditarUnPerfil.currentProfile = null; // Will be loaded from Preferences
    }

    /**
     * Keeps the list reference and registers this fragment, but leaves currentProfileId and
     * currentProfile untouched, so the profile edited is the one already held in the static
     * fields.
     */
    public fragEditarUnPerfil(fragEditarPerfiles pt, SoundProfile profile)
    {
        profilesFragment = pt;

        actMenuInicio.currentFragment = this;

        serviceState = clsServicio.getPreferences(getContext());
    }

    /**
     * Static wrappers that forward to this instance's private members; the listeners and dialogs
     * in this class call through them.
     */
    public static void openVolumesScreen(fragEditarUnPerfil f)
    {
        f.showVolumesFragment();
    }

    public static void openDndScreen(fragEditarUnPerfil f)
    {
        f.showDndFragment();
    }

    /**
     * Receives the result of tetheringPermissionLauncher.
     */
    public static void onDndPermissionResult(fragEditarUnPerfil frag, Boolean result)
    {
        frag.handleDndPermission(result);
    }

    /**
     * Receives the result of nearbyPermissionLauncher.
     */
    public static void onNotifyPermissionResult(fragEditarUnPerfil frag, Boolean result)
    {
        frag.handleNotifyPermission(result);
    }

    public static void dismissEditorFragment(fragEditarUnPerfil frag)
    {
        frag.popEditorFragment();
    }

    /**
     * Used by the name field's change listener to reject a name already used by another profile.
     */
    public static boolean checkProfileNameTaken(fragEditarUnPerfil frag, String newName, int idPerfilActual)
    {
        return frag.isProfileNameTaken(newName, idPerfilActual);
    }

    public static AlphaAnimation getFadeAnimation(fragEditarUnPerfil f)
    {
        return f.fadeAnimation;
    }

    public static void openFavoritesScreen(fragEditarUnPerfil frag)
    {
        frag.showFavoritesPicker();
    }

    public static void openExternalAppsScreen(fragEditarUnPerfil frag)
    {
        frag.showExternalAppsPicker();
    }

    public static ActivityResultLauncher<String> getTetheringPermissionLauncher(fragEditarUnPerfil f)
    {
        return f.tetheringPermissionLauncher;
    }

    public static ActivityResultLauncher<String> getNearbyPermissionLauncher(fragEditarUnPerfil f)
    {
        return f.nearbyPermissionLauncher;
    }

    /**
     * Decides whether the exception slots in preferences differ from the rows stored for the
     * profile. The non-empty slot count must equal the row count, and then every slot must match
     * exactly one row on package, text, volume, vibration and tone. For example, with two slots
     * and two rows where one slot has volume 7 and its row has 5, the per-slot count is 0 and the
     * method returns true.
     */
    private boolean hasExceptionChanges(int profileId)
    {
        debugLog.writeLine("ExcepcionesDeNotificacion_HayCambios. iPerfil=" + profileId);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        WidgetDatabase db = new WidgetDatabase(getContext());
        int iNumeroDeExepcionesEnPreferencias = 0;
        // Slots are numbered 1 to 99, the same range that loadExceptionsIntoPreferences,
        // saveExceptionsToDatabase and buildExceptionsSummary use.
        for(int i=1; i<100; i++)
        {
            if(!sp.getString("sExcepcionDeNotificacion_" + i, "").isEmpty())
            {
                iNumeroDeExepcionesEnPreferencias++;
            }
        }

        int iNumeroDeExepcionesEnBaseDeDatos = db.countRows("SELECT * FROM tbExcepcionesDeNotificaciones WHERE iPerfil=" + profileId);

        String sMsg = "iNumeroDeExepcionesEnPreferencias=" + iNumeroDeExepcionesEnPreferencias + ", iNumeroDeExepcionesEnBaseDeDatos=" + iNumeroDeExepcionesEnBaseDeDatos;
        debugLog.writeLine(sMsg);

        // Differing counts are enough to report a change; the database is closed before each early
        // return.
        if(iNumeroDeExepcionesEnPreferencias != iNumeroDeExepcionesEnBaseDeDatos)
        {
            db.closeDatabase();
            return true;
        }

        for(int i=1; i<100; i++)
        {
            String sEsteValor = sp.getString("sExcepcionDeNotificacion_" + i, "");
            if(!sEsteValor.isEmpty())
            {
                // Defaults of volume 5 and vibration 1 match those used by
                // saveExceptionsToDatabase, so a slot without those fields compares equal to the
                // row that saving would write.
                String sPaquete = clsAjustesParser.getString(sEsteValor, "sPaquete", "");
                String sTexto = clsAjustesParser.getString(sEsteValor, "sTexto", "");
                int iVolumen = clsAjustesParser.getInt(sEsteValor, "iVolumen", 5);
                String sTono = clsAjustesParser.getString(sEsteValor, "sTono", "");

                // Quotes are doubled the same way they are when the exceptions are stored
                if(db.countRows("SELECT * FROM tbExcepcionesDeNotificaciones "+
                        "WHERE iPerfil=" + profileId + " "+
                            "AND sPaquete='" + sPaquete.replace("'", "''") + "' "+
                            "AND sTexto='" + sTexto.replace("'", "''") + "' "+
                            "AND iVolumen=" + iVolumen + " "+
                            "AND bVibrar=" + clsAjustesParser.getInt(sEsteValor, "iVibrar", 1) + " "+
                            "AND sTono='" + sTono.replace("'", "''") + "'") != 1)
                {
                    db.closeDatabase();
                    return true;
                }
            }
        }

        db.closeDatabase();
        return false;
    }

    /**
     * Result handler for the nearby-devices permission: a grant redraws the warnings, so the
     * Bluetooth warning disappears.
     */
    private void handleNotifyPermission(Boolean result)
    {
        if(result)
        {
            refreshWarnings();
        }
        else
        {
            onPermissionRefused();
        }
    }

    /**
     * Result handler for the tethering permission. Both outcomes redraw the warnings, so the
     * tethering row always shows the current permission state.
     */
    private void handleDndPermission(Boolean result)
    {
        if(result)
        {
            refreshWarnings();
        }
        else
        {
            refreshWarnings();
        }
    }

    private boolean isProfileNameTaken(String newName, int idPerfilActual)
    {
        // Is there another profile with this name?
        for(SoundProfile p : actMenuInicio.profiles)
        {
            // The profile with the current id is skipped, so keeping a profile's own name, or
            // changing only its case, is not a clash. The comparison ignores case: "Work" clashes
            // with another profile called "work".
            if (p.profileId == idPerfilActual || !newName.equalsIgnoreCase(p.profileName)) continue;
            return true;
        }
        return false;
    }

    /**
     * Finds the fragment hosted in the container that every child screen here is placed in, and
     * pops its child back stack. It pops only when there is more than one entry, so the bottom
     * entry is never removed.
     */
    private void popEditorFragment()
    {
        FragmentManager fragManager = getActivity().getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();

        if(fragManager.getBackStackEntryCount()>1) fragManager.popBackStack();
    }

    /**
     * Replaces every tbFavoritos row of the profile inside one transaction: first a delete, then
     * one insert per name/id pair. Each failure ends the transaction without a commit, closes the
     * database, shows a dialog and returns, so a partly written list is never committed.
     */
    private void saveFavorites(SoundProfile perfil)
    {
        String sql;
        WidgetDatabase db = new WidgetDatabase(getContext());
        db.beginTransaction();

        // First remove all the favorites of the profile
        sql = "DELETE FROM tbFavoritos WHERE iPerfil=" + perfil.profileId;
        if(!db.execSql(sql))
        {
            db.endTransaction();
            db.closeDatabase();
            SoundProfileHelper.showMessageDialog(getActivity(), db.errorMessage);
            return;
        }

        // The size check runs after the delete but before the commit, so a mismatch leaves the
        // stored favorites as they were.
        if(perfil.favoriteNames.size() != perfil.favoriteIds.size())
        {
            db.endTransaction();
            db.closeDatabase();
            SoundProfileHelper.showMessageDialog(getActivity(), "Arrays of Names and IDs don't match size");
            return;
        }
        for (int z = 0; z < perfil.favoriteNames.size(); z++)
        {
            // Single quotes are doubled so that names such as O'Neil stay inside the SQL string
            // literal.
            String sTemp = perfil.favoriteNames.get(z).replace("'", "''");
            String sIdTemp = perfil.favoriteIds.get(z).replace("'", "''");
            sql = "INSERT INTO tbFavoritos (iPerfil, sId, sNombre) VALUES (" + perfil.profileId + ", '" + sIdTemp + "', '" + sTemp + "')";
            if(!db.execSql(sql))
            {
                db.endTransaction();
                db.closeDatabase();
                SoundProfileHelper.showMessageDialog(getActivity(), db.errorMessage);
                return;
            }
        }
        db.commitTransaction();
        db.closeDatabase();

        // After the commit, an empty list combined with the favorites option switched on produces
        // an informational dialog.
        if(perfil.modifyFavorites && perfil.favoriteNames.isEmpty())
        {
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131886237));
        }
    }

    /**
     * Replaces the container with the DND screen and adds it to the back stack. Going back brings
     * this fragment's view back, and onCreateView runs setupPreferences again, so the summaries
     * reflect the edits.
     */
    private void showDndFragment()
    {
        DndSettingsFragment f = new DndSettingsFragment();
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                .replace(2131296867, f).addToBackStack("Eoo").commit();
    }

    /**
     * Same navigation as showDndFragment, for the volume screen.
     */
    private void showVolumesFragment()
    {
        VolumeSettingsFragment f = new VolumeSettingsFragment();
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                .replace(2131296867, f).addToBackStack("Eoo").commit();
    }

    /**
     * Sets the six AvisoDND rows from the working DND and volume values and reports whether any is
     * visible. All rows are hidden first, so rows from an earlier call never stay shown. With DND
     * off, only the "everything silent" check applies; with incomplete DND settings, only row 1 is
     * shown; otherwise calls, notifications, favorites and media are checked in turn.
     */
    private boolean updateDndWarnings()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        Preference warningPreference = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND0");
        Preference warningPreference2 = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND1");
        Preference warningPreference3 = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND2");
        Preference warningPreference4 = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND3");
        Preference warningPreference5 = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND4");
        Preference warningPreference6 = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoDND5");
        boolean anyWarning = false;
        warningPreference.setVisible(false);
        warningPreference2.setVisible(false);
        warningPreference3.setVisible(false);
        warningPreference4.setVisible(false);
        warningPreference5.setVisible(false);
        warningPreference6.setVisible(false);

        // Click handlers are set on every call, before any early return, so a row that later
        // becomes visible already opens the right screen.
        warningPreference.setOnPreferenceClickListener(preference ->
        {
            openDndScreen(this);
            return false;
        });
        warningPreference2.setOnPreferenceClickListener(preference ->
        {
            openDndScreen(this);
            return false;
        });
        warningPreference3.setOnPreferenceClickListener(preference ->
        {
            openVolumesScreen(this);
            return false;
        });
        warningPreference4.setOnPreferenceClickListener(preference ->
        {
            openVolumesScreen(this);
            return false;
        });
        warningPreference5.setOnPreferenceClickListener(preference ->
        {
            openFavoritesScreen(this);
            return false;
        });

        // Integer.MIN_VALUE defaults mean that a missing volume key never equals 0 and never
        // counts as above 0.
        int iSonidoLlamada = sp.getInt("iSonidoLlamada", Integer.MIN_VALUE);
        int iSonidoNotificacion = sp.getInt("iSonidoNotificacion", Integer.MIN_VALUE);
        boolean bSonidoMultimedia = sp.getBoolean("bSonidoMultimedia", false);
        int iSonidoMultimedia = sp.getInt("iSonidoMultimedia", Integer.MIN_VALUE);

        // With DND off the result depends only on both call and notification volumes being 0, for
        // example ring 0 and notification 0; the other DND checks are skipped.
        if(!sp.getBoolean("bDoNotDisturb", false))
        {
            // Warning when call and notification volumes are zero
            if(iSonidoLlamada==0 && iSonidoNotificacion==0)
            {
                warningPreference.setVisible(true);
                anyWarning = true;
            }
            return anyWarning;
        }

        // Invalid DND settings show only row 1 and stop here, because the checks below assume
        // every priority value is set.
        if(!isInterruptionSettingsValid())
        {
            warningPreference2.setVisible(true);
            return true;
        }

        // Priority lists are stored as strings; "-2" is the default for an unset value, as in
        // isInterruptionSettingsValid.
        int iPrioridadLlamadas = Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2"));
        int iPrioridadMensajes = Integer.parseInt(sp.getString("sPrioridadMensajes", "-2"));
        int iPrioridadConversaciones = Integer.parseInt(sp.getString("sPrioridadConversaciones", "-2"));
        boolean bPrioridadLlamantesRepetidos = sp.getBoolean("bPrioridadLlamantesRepetidos", false);
        boolean bPrioridadEventos = sp.getBoolean("bPrioridadEventos", false);
        boolean bPrioridadRecordatorios = sp.getBoolean("bPrioridadRecordatorios", false);
        boolean bPrioridadMedia = sp.getBoolean(GPhSQpQcNAHa.mTuwUpkqmyMZUu, false);

        // Priority values 0, 1 and 2 let calls or messages through, and 2 means favorites only;
        // any other value, such as -1, blocks them.
        boolean bPermitirLlamadas = iPrioridadLlamadas == 2 || iPrioridadLlamadas == 0 || iPrioridadLlamadas == 1;
        boolean bLlamadasDeFavoritos = iPrioridadLlamadas == 2;
        boolean bPermitirMensajes = iPrioridadMensajes == 2 || iPrioridadMensajes == 0 || iPrioridadMensajes == 1;
        boolean bMensajesDeFavoritos = iPrioridadMensajes == 2;
        // Conversation priority exists only from API 30, so on older systems it never counts as
        // letting notifications through.
        boolean bHayPrioridadConversaciones = Build.VERSION.SDK_INT >= 30 && (iPrioridadConversaciones == 1 || iPrioridadConversaciones == 2);

        boolean bHayAvisos;
        // Call volume above 0 with calls blocked and repeat callers off shows row 3 with one text.
        // For example, volume 5 with calls set to -1 shows the warning. A volume of 0 or less with
        // calls allowed shows row 3 with a different text.
        if(iSonidoLlamada > 0)
        {
            if(!bPermitirLlamadas && !bPrioridadLlamantesRepetidos)
            {
                warningPreference3.setSummary(getString(2131886234));
                bHayAvisos = true;
                warningPreference3.setVisible(true);
            }
            else
            {
                bHayAvisos = false;
            }
        }
        else if(bPermitirLlamadas || bPrioridadLlamantesRepetidos)
        {
            warningPreference3.setSummary(getString(2131886235) + ". " + getString(2131886115));
            warningPreference3.setVisible(true);
            bHayAvisos = true;
        }
        else
        {
            bHayAvisos = false;
        }

        // A notification volume of 0 contradicts DND letting messages, conversations, events or
        // reminders through, so row 4 is shown.
        if(iSonidoNotificacion == 0 && (bPermitirMensajes || bHayPrioridadConversaciones || bPrioridadEventos || bPrioridadRecordatorios))
        {
            warningPreference4.setSummary(getString(2131886241) + ". " + getString(2131886115));
            warningPreference4.setVisible(true);
            bHayAvisos = true;
        }

        // Calls or messages from favorites, but no favorites are set
        boolean bModificarFavoritos = sp.getBoolean("bModificarFavoritos", false);
        String sNombresDeContactosFavoritos = sp.getString("cNombresDeContactosFavoritos", null);
        // Applies when calls or messages are limited to favorites (value 2) and either the profile
        // does not set favorites or the stored list is the empty JSON array "[]".
        if((!bModificarFavoritos || bModificarFavoritos && sNombresDeContactosFavoritos.equals("[]")) && (bLlamadasDeFavoritos || bMensajesDeFavoritos))
        {
            warningPreference5.setVisible(true);
            bHayAvisos = true;
        }

        // Media volume set but media not allowed in Do Not Disturb
        if(bSonidoMultimedia && iSonidoMultimedia > 0 && !bPrioridadMedia)
        {
            // Media is only flagged when the profile sets a media volume above 0 and DND does not
            // allow media.
            warningPreference6.setSummary(getString(2131886236) + ".\n" + getString(2131886555));
            warningPreference6.setVisible(true);
            bHayAvisos = true;
        }

        return bHayAvisos;
    }

    /**
     * Builds the multi-line volume summary. Each line shows the stored level as a percentage of
     * the stream's maximum, using integer division. For example, ring level 5 with a maximum of 7
     * gives 5 * 100 / 7 = 71.
     */
    private String buildVolumesSummary()
    {
        Context context = getContext();
        Preferences ps = clsServicio.getPreferences(context);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        am.getStreamMinVolume(AudioManager.STREAM_RING);
        int iMaxSonidoLlamada = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        am.getStreamMinVolume(AudioManager.STREAM_NOTIFICATION);
        int iMaxSonidoNotificacion = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int iMaxSonidoMultimedia = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.getStreamMinVolume(AudioManager.STREAM_MUSIC);
        int iMaxSonidoSistema = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        am.getStreamMinVolume(AudioManager.STREAM_SYSTEM);
        int iMaxSonidoAlarma = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        am.getStreamMinVolume(AudioManager.STREAM_ALARM);
        int iMaxSonidoVoz = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        am.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iSonidoLlamada = preferences.getInt("iSonidoLlamada", Integer.MIN_VALUE);
        boolean bRingIncremental = preferences.getBoolean("bRingIncremental", false);
        int iSonidoNotificacion = preferences.getInt("iSonidoNotificacion", Integer.MIN_VALUE);
        int iSonidoMultimedia = preferences.getInt("iSonidoMultimedia", Integer.MIN_VALUE);
        boolean bSonidoMultimedia = preferences.getBoolean("bSonidoMultimedia", false);
        int iSonidoSistema = preferences.getInt("iSonidoSistema", Integer.MIN_VALUE);
        int iSonidoAlarma = preferences.getInt("iSonidoAlarma", Integer.MIN_VALUE);
        int iSonidoVoz = preferences.getInt("iSonidoVoz", Integer.MIN_VALUE);
        boolean bSonidoVoz = preferences.getBoolean("bSonidoVoz", false);

        // The ring line gets its suffix from a constant, and a further marker when incremental
        // ringing is on.
        String sResumenDeVolumen = context.getString(2131886500) + ": " + (iSonidoLlamada * 100 / iMaxSonidoLlamada) + hWgnsQQcc.HUExOCO;

        if(bRingIncremental)
        {
            sResumenDeVolumen += " " + context.getString(2131886771) + "\n";
        }
        else
        {
            sResumenDeVolumen += "\n";
        }

        sResumenDeVolumen += context.getString(2131887272) + ": " + (iSonidoNotificacion * 100 / iMaxSonidoNotificacion) + "%\n";
        // Media and voice lines appear only when the profile sets those volumes; the system line
        // is left out when the service ignores system volume or silences on shutdown.
        if(bSonidoMultimedia)
        {
            sResumenDeVolumen += context.getString(2131887271) + ": " + (iSonidoMultimedia * 100 / iMaxSonidoMultimedia) + "%\n";
        }
        if(!ps.ignoreSystemVolume && !ps.silenceOnShutdown)
        {
            sResumenDeVolumen += context.getString(2131887273) + ": " + (iSonidoSistema * 100 / iMaxSonidoSistema) + "%\n";
        }
        sResumenDeVolumen += context.getString(2131887269) + ": " + (iSonidoAlarma * 100 / iMaxSonidoAlarma) + "%\n";
        if(bSonidoVoz)
        {
            sResumenDeVolumen += context.getString(2131887274) + ": " + (iSonidoVoz * 100 / iMaxSonidoVoz) + "%\n";
        }

        // Every line ends with a newline, so the final one is removed before the text is returned.
        if(sResumenDeVolumen.endsWith("\n"))
        {
            sResumenDeVolumen = sResumenDeVolumen.substring(0, sResumenDeVolumen.length() - 1);
        }

        return sResumenDeVolumen;
    }

    /**
     * Shown when the user leaves with unsaved changes. Its title is the working name, or "xxx" if
     * the key is missing.
     */
    private void showSaveDialog()
    {
        String nuevoNombreDeEstePerfil = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("sNombre", "xxx");

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        alertDialog.setTitle(nuevoNombreDeEstePerfil);
        alertDialog.setMessage(String.format(getString(2131887218), nuevoNombreDeEstePerfil));

        // Save: the editor closes only if saveProfile returns true, so a failed validation keeps
        // the user here with its own message on screen.
        alertDialog.setPositiveButton(getString(2131887413), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (fragEditarUnPerfil.this.saveProfile())
                {
                    dismissEditorFragment(fragEditarUnPerfil.this);
                }
            }
        });
        // Discard: shows a toast and closes without writing; the working preferences keep the
        // edited values until the next profile is loaded into them.
        alertDialog.setNegativeButton(getString(2131887197), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), fragEditarUnPerfil.this.getString(2131887350));
                dismissEditorFragment(fragEditarUnPerfil.this);
            }
        });
        // Neutral button: closes the dialog only, so the user stays in the editor.
        alertDialog.setNeutralButton(getString(2131887262), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        alertDialog.create().show();
    }

    private void showExternalAppsPicker()
    {
        // From API 29 the app list opens only when overlay drawing is allowed; otherwise the
        // permission dialog is shown and nothing opens.
        if(Build.VERSION.SDK_INT>=29 && !PermissionHelper.canDrawOverlays(getContext()))
        {
            showDrawOverAppsDialog();
            return;
        }
        // The picker receives the current "sEjecutarApp" string, which buildExternalAppsSummary
        // splits on "#".
        String sApps = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("sEjecutarApp", "");

        AppSelectionFragment frag = new AppSelectionFragment(this, sApps);
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                .replace(2131296867, frag, null).addToBackStack("Eoo xxxxx").commit();
    }

    private void showFavoritesPicker()
    {
        // Without the contacts permission it only requests it and returns; the user has to tap
        // again once it is granted.
        if(!PermissionHelper.hasReadContactsPermission(getActivity()))
        {
            PermissionHelper.requestContactsPermission(getActivity());
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList cNombresDeContactos = (ArrayList) new com.google.gson.Gson()
                .fromJson(sp.getString("cNombresDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType());

        fragEditarUnPerfil_SeleccionarFavoritos frag = new fragEditarUnPerfil_SeleccionarFavoritos(this);
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                .replace(2131296867, frag, null).addToBackStack("Eoo xxxxx").commit();
    }

    /**
     * Turns one stored exception string into HTML for the exceptions summary. A package that is
     * not installed returns an error line at once. Otherwise it puts the app label and match text
     * in bold, adds the volume as level/maximum, the ringtone title or a red "missing" string, and
     * the vibration mode.
     */
    String buildExceptionSummary(String sException)
    {
        String sPaquete = clsAjustesParser.getString(sException, ConnParamStrings.paqueteColumn, "");
        String sTexto = clsAjustesParser.getString(sException, "sTexto", "");
        int iVolumen = clsAjustesParser.getInt(sException, "iVolumen", 5);
        String sTono = clsAjustesParser.getString(sException, "sTono", "");
        int bVibrar = clsAjustesParser.getInt(sException, "iVibrar", 1);

        // Checking availability first means getPackageInfo below normally succeeds; its exception
        // is still caught and reported as text.
        if (!SoundProfileHelper.isPackageAvailable(getContext(), sPaquete))
        {
            return String.format(getString(2131886206), sPaquete);
        }
        PackageInfo m_PkgInfo;
        try
        {
            m_PkgInfo = getActivity().getPackageManager().getPackageInfo(sPaquete, 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            return "App: '" + sPaquete + "': " + e.toString();
        }

        m_PkgInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
        String ApplicationName = "<b>" + m_PkgInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString() + "</b>";
        String sTextoEnNegrita = "<b>" + sTexto + "</b>";

        String sTexto2;
        // An empty match text selects the format without a text argument.
        if(!sTexto.isEmpty())
        {
            sTexto2 = String.format(getString(2131886835), ApplicationName, sTextoEnNegrita);
        }
        else
        {
            sTexto2 = String.format(getString(2131886836), ApplicationName);
        }

        sTexto2 += "<br>" + String.format(getString(2131886858), Integer.valueOf(iVolumen), Integer.valueOf(SoundProfileHelper.getNotificationMaxVolume(getContext())));

        // An empty or null tone falls to the red HTML line, which Html.fromHtml later renders.
        if(sTono!=null && !sTono.isEmpty())
        {
            sTexto2 += "<br>" + getString(2131887277) + ": " + SoundProfileHelper.getRingtoneTitleFromString(getContext(), sTono);
        }
        else
        {
            sTexto2 += "<br>" + getString(2131887277) + ": <b><font color=\"red\">" + getString(2131886715) + "</font></b>";
        }

        // Vibration codes 0, 1 and 2 each have a label; any other value is shown raw, followed by
        // "??".
        if(bVibrar==0) return sTexto2 + "<br>" + getString(2131887283) + ": " + getString(2131886764);
        else if(bVibrar==1) return sTexto2 + "<br>" + getString(2131887283) + ": " + getString(2131886844);
        else if(bVibrar==2) return sTexto2 + "<br>" + getString(2131887283) + ": " + getString(2131886846);
        else return sTexto2 + "<br>" + getString(2131887283) + ": " + bVibrar + "??";
    }

    /**
     * Posts a message to actMenuInicio.mainHandler whose Bundle carries the action name under the
     * key "sAccion".
     */
    private void sendServiceAction(String sAction)
    {
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", sAction);
        m.setData(b);
        actMenuInicio.mainHandler.sendMessage(m);
    }

    /**
     * True when either the entry or the exit reminder would produce a notification;
     * refreshWarnings uses it to decide whether a disabled channel matters. The entry reminder is
     * checked first, then the exit reminder; a string with an unknown prefix counts as no
     * reminder.
     */
    boolean hasReminders()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sPorDefecto = hWgnsQQcc.FhrZVghae;
        String sRecordatorioDeEntrada = sp.getString("sRecordatorioDeEntrada", sPorDefecto);
        String sRecordatorioDeSalida = sp.getString("sRecordatorioDeSalida", sPorDefecto);

        if(!sRecordatorioDeEntrada.isEmpty())
        {
            // "#001#" holds plain text right after the five-character prefix, so any text past
            // position 5 counts. Example: "#001#Hi" has length 7.
            if(sRecordatorioDeEntrada.startsWith("#001#"))
            {
                if(sRecordatorioDeEntrada.length()>5)
                {
                    return true;
                }
            }
            else if(sRecordatorioDeEntrada.startsWith("#002#"))
            {
                // "#002#" and "#003#" are key/value strings read with clsAjustesParser; they count
                // only when Enabled is true and Texto is not empty.
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeEntrada, "Enabled", false);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeEntrada, "Texto", sPorDefecto);
                if(bEnabled && !sTexto.isEmpty())
                {
                    return true;
                }
            }
            else if(sRecordatorioDeEntrada.startsWith("#003#"))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeEntrada, "Enabled", false);
                clsAjustesParser.getInt(sRecordatorioDeEntrada, "ReadAloud", -1);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeEntrada, "Texto", sPorDefecto);
                if(bEnabled && !sTexto.isEmpty())
                {
                    return true;
                }
            }
        }
        if(!sRecordatorioDeSalida.isEmpty())
        {
            if(sRecordatorioDeSalida.startsWith("#001#"))
            {
                if(sRecordatorioDeSalida.length()>5)
                {
                    return true;
                }
            }
            else if(sRecordatorioDeSalida.startsWith("#002#"))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeSalida, "Enabled", false);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeSalida, "Texto", sPorDefecto);
                if(bEnabled && !sTexto.isEmpty())
                {
                    return true;
                }
            }
            else if(sRecordatorioDeSalida.startsWith("#003#"))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeSalida, "Enabled", false);
                clsAjustesParser.getInt(sRecordatorioDeSalida, "ReadAloud", -1);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeSalida, "Texto", sPorDefecto);
                if(bEnabled && !sTexto.isEmpty())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Inflates the editor menu; onOptionsItemSelected handles the save item and the home button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(2131558408, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass builds the list; the preferences were already created in
        // onCreatePreferences, which PreferenceFragmentCompat calls from onCreate.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces the logger created in onCreatePreferences with one that writes to the editor's
        // log file.
        debugLog = new FileLogger(getContext(), StringConstants.editProfileFileName);
        debugLog.writeNewLine();

        SoundProfileHelper.setUpIndicator(getActivity());

        // Runs on every view creation, including the return from a child screen, which is how
        // summaries and warnings pick up changes made there.
        setupPreferences();

        return rootView;
    }

    void loadExceptionsIntoPreferences(int profileId)
    {
        // Copies the profile's exception rows into the numbered slots used while editing.
        debugLog.writeLine(uqsOIQK.hSW + profileId);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Every slot is blanked first, so exceptions left over from a previously edited profile
        // disappear even when this profile has none.
        for(int i=1; i<100; i++)
        {
            sp.edit().putString("sExcepcionDeNotificacion_" + i, "").commit();
        }

        WidgetDatabase db = new WidgetDatabase(getContext());
        Cursor cursor = db.query("SELECT * FROM tbExcepcionesDeNotificaciones WHERE iPerfil=" + profileId + fGkKvRlbBPQg.HduaIpHMMhoz);
        // A null cursor means the query failed: the error is logged and shown, and the slots stay
        // empty.
        if(cursor == null)
        {
            debugLog.writeLine(db.getErrorMessage());
            SoundProfileHelper.showLongToast(getContext(), "LeerDeBaseDeDatos_y_GuardarEnPreferences_LasExcepcionesDeNotificaciones:\n" + db.getErrorMessage());
            db.closeDatabase();
            return;
        }
        if(cursor.getCount() == 0)
        {
            debugLog.writeLine("No hay datos");
            cursor.close();
            db.closeDatabase();
            return;
        }

        // Rows fill slots 1, 2, 3 and so on in cursor order, one "#key=value" string per row, in
        // the layout that clsAjustesParser reads back.
        cursor.moveToFirst();
        int i = 0;
        do
        {
            i++;
            // The volume is read as a string and parsed, so a non-numeric value there throws
            // NumberFormatException.
            String sValor = "#sPaquete=" + cursor.getString(cursor.getColumnIndexOrThrow(syRabAIz.ZYtKCqfFLJDD))
                    + "#sTexto=" + cursor.getString(cursor.getColumnIndexOrThrow("sTexto"))
                    + "#iVolumen=" + Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iVolumen")))
                    + "#sTono=" + cursor.getString(cursor.getColumnIndexOrThrow("sTono"))
                    + "#iVibrar=" + cursor.getInt(cursor.getColumnIndexOrThrow("bVibrar"));
            sp.edit().putString("sExcepcionDeNotificacion_" + i, sValor).commit();
        } while (cursor.moveToNext());
        cursor.close();
        db.closeDatabase();
    }

    /**
     * Rewrites the profile's exception rows from the slots: a delete and then one insert per
     * non-empty slot, all inside one transaction. Failures only show a dialog; the loop goes on,
     * and the transaction is committed at the end.
     */
    void saveExceptionsToDatabase(int profileId)
    {
        debugLog.writeLine("ExcepcionesDeNotificacion_LeerDePreferencias_y_GuardarEnBaseDeDatos. iPerfil=" + profileId);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        WidgetDatabase db = new WidgetDatabase(getContext());
        db.beginTransaction();
        if(!db.execSql("DELETE FROM tbExcepcionesDeNotificaciones WHERE iPerfil=" + profileId))
        {
            SoundProfileHelper.showMessageDialog(getActivity(), db.errorMessage);
        }
        for(int i=1; i<100; i++)
        {
            String sEsteValor = sp.getString("sExcepcionDeNotificacion_" + i, "");
            if(!sEsteValor.isEmpty())
            {
                String sPaquete = clsAjustesParser.getString(sEsteValor, "sPaquete", "");
                String sTexto = clsAjustesParser.getString(sEsteValor, "sTexto", "");
                int iVolumen = clsAjustesParser.getInt(sEsteValor, "iVolumen", 5);
                String sTono = clsAjustesParser.getString(sEsteValor, "sTono", "");
                int iVibrar = clsAjustesParser.getInt(sEsteValor, "iVibrar", 1);
                // Quotes are doubled in every text column, in the same way hasExceptionChanges
                // builds its comparison query.
                if(!db.execSql("INSERT INTO tbExcepcionesDeNotificaciones (iPerfil, sPaquete, sTexto, iVolumen, bVibrar, sTono) VALUES ("
                        + profileId + ", '" + sPaquete.replace("'", "''") + "', '" + sTexto.replace("'", "''") + "', " + iVolumen + ", " + iVibrar + ", '"
                        + sTono.replace("'", "''") + "')"))
                {
                    SoundProfileHelper.showMessageDialog(getActivity(), db.errorMessage);
                }
            }
        }
        db.commitTransaction();
        db.closeDatabase();
    }

    /**
     * Writes every profile column with a single UPDATE keyed by iPerfil, then the favorites. It
     * returns false for a null profile or a failed update; when favorites fail to save,
     * saveFavorites shows its own dialog and this method still returns true.
     */
    boolean saveProfileToDatabase(SoundProfile perfil)
    {
        if (perfil == null) return false;

        // Every string value has its single quotes doubled before it is inserted. For example,
        // Bob's becomes 'Bob''s'.
        String sTonoDeLlamada = perfil.callRingtone.replace("'", "''");
        String sTonoDeNotificacion = perfil.notificationRingtone.replace("'", "''");
        String sep = ConnParamStrings.separatorComma;

        // Some column names come from string constants instead of literals; the separator appended
        // after each numeric value also comes from a constant.
        String sql = "UPDATE tbPerfiles SET sNombre='" + perfil.profileName.replace("'", "''") + "', ";
        sql += "iSonidoLlamada=" + perfil.callVolume + sep;
        sql += ConnParamStrings.ringIncrementalPrefix + perfil.ringIncremental + sep;
        sql += "iSonidoNotificacion=" + perfil.notificationVolume + sep;
        sql += "iSonidoMultimedia=" + perfil.mediaVolume + sep;
        sql += "iSonidoSistema=" + perfil.systemVolume + sep;
        sql += "iSonidoAlarma=" + perfil.alarmVolume + sep;
        sql += "iInterrupcion=" + perfil.interruption + sep;
        sql += "iPrioridadLlamadas=" + perfil.priorityCalls + sep;
        sql += "iPrioridadMensajes=" + perfil.priorityMessages + sep;
        sql += "iPrioridadConversaciones=" + perfil.priorityConversations + sep;
        sql += "iPrioridadLlamantesRepetidos=" + perfil.priorityRepeatedCallers + sep;
        sql += "iPrioridadAlarmas=" + perfil.priorityAlarms + sep;
        sql += "iPrioridadMedia=" + perfil.priorityMedia + sep;
        sql += "iPrioridadTouchSounds=" + perfil.priorityTouchSounds + sep;
        sql += "iPrioridadEventos=" + perfil.priorityEvents + sep;
        sql += "iPrioridadRecordatorios=" + perfil.priorityReminders + sep;
        sql += "iNoPrioritariosVisibles=" + perfil.nonPriorityVisible + sep;
        sql += "bModificarFavoritos=" + (perfil.modifyFavorites ? 1 : 0) + sep;
        sql += "bModificarTonos=" + (perfil.modifyTones ? 1 : 0) + sep;
        sql += "sTonoDeLlamada='" + sTonoDeLlamada + "', ";
        sql += "sTonoDeNotificacion='" + sTonoDeNotificacion + "', ";
        sql += "iSonidoVoz=" + perfil.voiceVolume + sep;
        sql += "iScreenTimeout=" + perfil.screenTimeout + sep;
        sql += "iBrilloPantalla=" + perfil.brightness + sep;
        sql += "iVibrar=" + perfil.vibrate + sep;
        sql += "iAvion=" + perfil.airplaneMode + sep;
        sql += "iBluetooth=" + perfil.bluetooth + sep;
        sql += "iDarkMode=" + perfil.darkMode + sep;
        sql += "iWifi=" + perfil.wifi + sep;
        sql += "iDatos=" + perfil.data + sep;
        sql += "iLed=" + perfil.led + sep;
        sql += "iGPS=" + perfil.gps + sep;
        sql += "iSincronizar=" + perfil.sync + sep;
        sql += "iDrivingMode=" + perfil.drivingMode + sep;
        sql += "iTethering=" + perfil.tethering + sep;
        sql += "bMostrarNotificacion=" + (perfil.showNotification ? 1 : 0) + sep;
        sql += "bMostrarIcono=" + (perfil.showIcon ? 1 : 0) + sep;
        sql += fGkKvRlbBPQg.IpJoSHSvUQXp + (perfil.extendedNotification ? 1 : 0) + sep;
        // The icon goes into the database as a resource name from SoundProfile.getResourceName2,
        // not as the integer id held in memory.
        sql += "sIcono='" + SoundProfile.getResourceName2(getContext(), perfil.iconRes) + "', ";
        sql += "bActivarListaNegra=" + (perfil.blacklistEnabled ? 1 : 0) + sep;
        sql += "bEjecutarApp=" + (perfil.runApps ? 1 : 0) + sep;
        sql += "sEjecutarApp='" + perfil.appsToRun.replace("'", "''") + "', ";
        sql += "sMarcacion='" + perfil.dialing.replace("'", "''") + "', ";
        sql += "sRecordatorioDeEntrada='" + perfil.reminderEnter.replace("'", "''") + "', ";
        sql += qNIxaORqQFPSDR.pSPSZofmWNex + perfil.reminderExit.replace("'", "''") + "', ";
        sql += "bPermitirCalendario=" + (perfil.runAppsFlag ? 1 : 0) + sep;
        sql += "bPermitirTareasDeLocalizacion=" + (perfil.allowLocationTasks ? 1 : 0) + sep;
        sql += "iPermitirLocalizacion=" + perfil.allowLocation + sep;
        sql += "iFondo=" + perfil.wallpaperType + sep;
        sql += "sFondo='" + perfil.wallpaper.replace("'", "''") + "', ";
        sql += "iIntentWifi=" + perfil.intentWifi + sep;
        sql += "iIntentInternet=" + perfil.intentInternet + sep;
        sql += "iIntentTethering=" + perfil.intentTethering + sep;
        sql += "iIntentAvion=" + perfil.intentAirplane + sep;
        // The last column has no separator after it, so the WHERE clause follows directly.
        sql += "iIntentLocalizacion=" + perfil.intentLocation + " ";
        sql += "WHERE iPerfil=" + perfil.profileId;

        WidgetDatabase db = new WidgetDatabase(getContext());
        if (!db.execSql(sql))
        {
            SoundProfileHelper.showMessageDialog(getActivity(), db.getErrorMessage());
            db.closeDatabase();
            return false;
        }
        db.closeDatabase();

        // Favorites are written only after the main row succeeded.
        saveFavorites(perfil);
        return true;
    }

    /**
     * Spreads a profile over the working preference keys that the child screens edit. saveProfile
     * and hasUnsavedChanges use the reverse mappings, so a change here needs the same change in
     * both. Each put is committed on its own and synchronously.
     */
    void writeProfileToPreferences(SoundProfile perfil)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.edit().putInt("iPerfil", perfil.profileId).commit();
        sp.edit().putString("sNombre", perfil.profileName).commit();
        sp.edit().putInt("iIcono", perfil.iconRes).commit();
        sp.edit().putInt("iSonidoLlamada", perfil.callVolume).commit();
        // Any positive incremental-ring value becomes true; the reverse mapping always writes 15.
        sp.edit().putBoolean("bRingIncremental", perfil.ringIncremental > 0).commit();
        sp.edit().putInt("iSonidoNotificacion", perfil.notificationVolume).commit();
        // Media and voice volumes carry an on/off flag in their sign. A negative value means the
        // stream is left alone: the magnitude is stored and the flag is false. For example,
        // mediaVolume -8 stores 8 and false, while 0 counts as enabled.
        sp.edit().putInt("iSonidoMultimedia", Math.abs(perfil.mediaVolume)).commit();
        sp.edit().putBoolean("bSonidoMultimedia", perfil.mediaVolume >= 0).commit();
        sp.edit().putInt("iSonidoSistema", perfil.systemVolume).commit();
        sp.edit().putInt("iSonidoAlarma", perfil.alarmVolume).commit();
        sp.edit().putInt("iSonidoVoz", Math.abs(perfil.voiceVolume)).commit();
        sp.edit().putBoolean("bSonidoVoz", perfil.voiceVolume >= 0).commit();
        sp.edit().putInt("iInterrupcion", perfil.interruption).commit();
        // Any interruption value other than 1 switches DND on; the reverse mapping writes 2 for on
        // and 1 for off.
        sp.edit().putBoolean("bDoNotDisturb", perfil.interruption != 1).commit();
        // Priority values are stored as strings because list preferences keep strings; the on/off
        // priorities become booleans that are true only for 1.
        sp.edit().putString("sPrioridadLlamadas", "" + perfil.priorityCalls).commit();
        sp.edit().putString("sPrioridadMensajes", "" + perfil.priorityMessages).commit();
        sp.edit().putString("sPrioridadConversaciones", "" + perfil.priorityConversations).commit();
        sp.edit().putBoolean("bPrioridadLlamantesRepetidos", perfil.priorityRepeatedCallers == 1).commit();
        sp.edit().putBoolean("bPrioridadAlarmas", perfil.priorityAlarms == 1).commit();
        sp.edit().putBoolean("bPrioridadMedia", perfil.priorityMedia == 1).commit();
        sp.edit().putBoolean("bPrioridadTouchSounds", perfil.priorityTouchSounds == 1).commit();
        sp.edit().putBoolean("bPrioridadEventos", perfil.priorityEvents == 1).commit();
        sp.edit().putBoolean("bPrioridadRecordatorios", perfil.priorityReminders == 1).commit();
        // The flag is stored inverted: 1 in the profile means "false" in preferences.
        if (perfil.nonPriorityVisible == 1)
        {
            sp.edit().putBoolean("bNoPrioritariosVisibles", false).commit();
        }
        else
        {
            sp.edit().putBoolean("bNoPrioritariosVisibles", true).commit();
        }
        // Stores perfil.modifyFavorites under the key held in that constant.
        sp.edit().putBoolean(QcznkhAJFwNv.mAmB, perfil.modifyFavorites).commit();
        // The favorite lists are stored as JSON arrays; the readers parse them back with Gson into
        // ArrayList<String>.
        String sNombres = new com.google.gson.Gson().toJson(perfil.favoriteNames);
        sp.edit().putString("cNombresDeContactosFavoritos", sNombres).commit();
        String sIds = new com.google.gson.Gson().toJson(perfil.favoriteIds);
        sp.edit().putString("cIdsDeContactosFavoritos", sIds).commit();
        sp.edit().putBoolean("bModificarTonos", perfil.modifyTones).commit();
        sp.edit().putString("sTonoDeLlamada", perfil.callRingtone).commit();
        sp.edit().putString("sTonoDeNotificacion", perfil.notificationRingtone).commit();
        sp.edit().putString("sRecordatorioDeEntrada", perfil.reminderEnter).commit();
        sp.edit().putString("sRecordatorioDeSalida", perfil.reminderExit).commit();
        sp.edit().putInt("iIcono", perfil.iconRes).commit();
        sp.edit().putBoolean("bVibrar", perfil.vibrate == 1).commit();
        sp.edit().putBoolean("bIntentWifi", perfil.intentWifi == 1).commit();
        sp.edit().putBoolean("bIntentInternet", perfil.intentInternet == 1).commit();
        sp.edit().putBoolean("bIntentTethering", perfil.intentTethering == 1).commit();
        sp.edit().putBoolean("bIntentAvion", perfil.intentAirplane == 1).commit();
        sp.edit().putBoolean("bIntentLocalizacion", perfil.intentLocation == 1).commit();
        sp.edit().putString("sBluetooth", "" + perfil.bluetooth).commit();
        sp.edit().putString("sBluetooth", "" + perfil.bluetooth).commit();
        sp.edit().putString("sWifi", "" + perfil.wifi).commit();
        sp.edit().putString("sDatos", "" + perfil.data).commit();
        sp.edit().putString("sAvion", "" + perfil.airplaneMode).commit();
        sp.edit().putString("sSincronizar", "" + perfil.sync).commit();
        sp.edit().putString("sDrivingMode", "" + perfil.drivingMode).commit();
        sp.edit().putString("sTethering", "" + perfil.tethering).commit();
        sp.edit().putString("sScreenTimeout", "" + perfil.screenTimeout).commit();
        // Brightness -2 leaves it unchanged, -1 means adaptive, and anything else is a manual
        // percentage. The slider value is kept at 50 unless the mode is manual, so switching to
        // manual starts from the middle.
        switch (perfil.brightness)
        {
            case -2: // Not modify
                sp.edit().putString("sBrilloPantalla", "-2").commit();
                sp.edit().putInt("iBrilloPantalla", 50).commit();
                break;
            case -1: // Adaptive
                sp.edit().putString("sBrilloPantalla", "-1").commit();
                sp.edit().putInt("iBrilloPantalla", 50).commit();
                break;
            default: // Manual
                sp.edit().putString("sBrilloPantalla", "1").commit();
                sp.edit().putInt("iBrilloPantalla", perfil.brightness).commit();
                break;
        }
        // The exception slots are refilled from the database as part of loading the profile.
        loadExceptionsIntoPreferences(perfil.profileId);
        sp.edit().putBoolean("bEjecutarApp", perfil.runApps).commit();
        sp.edit().putString("sEjecutarApp", perfil.appsToRun).commit();
        // The dialing string carries an on/off prefix: "+123" stores true and "123", "-123" stores
        // false and "123", and a string without a prefix stores false and an empty number.
        if (perfil.dialing.startsWith(SocketStrings.plusSign))
        {
            sp.edit().putBoolean("bMarcacion", true).commit();
            sp.edit().putString("sMarcacion", perfil.dialing.substring(1)).commit();
        }
        else if (perfil.dialing.startsWith("-"))
        {
            sp.edit().putBoolean("bMarcacion", false).commit();
            sp.edit().putString("sMarcacion", perfil.dialing.substring(1)).commit();
        }
        else
        {
            sp.edit().putBoolean("bMarcacion", false).commit();
            sp.edit().putString("sMarcacion", "").commit();
        }
        sp.edit().putString("sRecordatorioDeEntrada", perfil.reminderEnter).commit();
        sp.edit().putString("sRecordatorioDeSalida", perfil.reminderExit).commit();
        sp.edit().putBoolean("bPermitirCalendario", perfil.runAppsFlag).commit();
        sp.edit().putBoolean(qNIxaORqQFPSDR.xcRnMeWeVnJ, perfil.allowLocationTasks).commit();
        sp.edit().putInt("iPermitirLocalizacion", perfil.allowLocation).commit();
        sp.edit().putInt("iFondo", perfil.wallpaperType).commit();
        sp.edit().putString("sFondo", perfil.wallpaper).commit();
        // For an image wallpaper, editing works on a copy at the temp path; saveProfile copies it
        // back to the profile's own file.
        if (perfil.wallpaperType == 2)
        {
            // Work on a temporary copy of the wallpaper until the profile is saved
            String sRutaTemp = SoundProfileHelper.getWallpaperTempPath(getContext());
            // copyFile returns an error text, which is empty on success.
            String sError = SoundProfileHelper.copyFile(perfil.wallpaper, sRutaTemp);
            if (!sError.isEmpty())
            {
                SoundProfileHelper.showMessageDialog(getActivity(), "Copying background to temp file:\n" + sError);
            }
        }
        sp.edit().putBoolean("bNotificacionExtendida", perfil.extendedNotification).commit();
    }

    /**
     * Compares currentProfile with the working preferences in a fixed order: identity, audio, DND,
     * favorites, ringtones, intents, connectivity, screen, exceptions, apps, dialing, reminders,
     * location and wallpaper. It logs and returns true at the first difference. currentProfile
     * must not be null. The exception check runs database queries, so it is left until most
     * cheaper checks have passed.
     */
    boolean hasUnsavedChanges()
    {
        debugLog.writeLine("HayCambios?");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        if(fragEditarUnPerfil.currentProfile.profileId != sp.getInt("iPerfil", Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iPerfil");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.profileName.equals(sp.getString("sNombre", "xxx")))
        {
            debugLog.writeLine("Hay cambios en sNombre");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.iconRes != sp.getInt("iIcono", 2131231202))
        {
            debugLog.writeLine("Hay cambios en iIcono");
            return true;
        }

        ///// AUDIO /////
        if(fragEditarUnPerfil.currentProfile.callVolume != sp.getInt(MHvSpWITBlRC.XEwlNfKFgWfttJ, Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iSonidoLlamada");
            return true;
        }
        // Mirrors saveProfile: a set flag is worth 15 and an unset one 0.
        if(fragEditarUnPerfil.currentProfile.ringIncremental != (sp.getBoolean("bRingIncremental", false) ? 15 : 0))
        {
            debugLog.writeLine("Hay cambios en iRingIncremental");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.notificationVolume != sp.getInt("iSonidoNotificacion", Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iSonidoNotificacion");
            return true;
        }
        boolean bSonidoMultimedia = sp.getBoolean("bSonidoMultimedia", false);
        int iBrilloAdaptativo = -1;
        // A disabled media stream is compared as the negated stored level, matching the sign
        // encoding. For example, stored 8 with the flag off is compared with -8.
        if(bSonidoMultimedia)
        {
            if(fragEditarUnPerfil.currentProfile.mediaVolume != sp.getInt("iSonidoMultimedia", Integer.MIN_VALUE))
            {
                debugLog.writeLine("Hay cambios en iSonidoMultimedia");
                return true;
            }
        }
        else if(fragEditarUnPerfil.currentProfile.mediaVolume != sp.getInt("iSonidoMultimedia", Integer.MIN_VALUE) * -1)
        {
            debugLog.writeLine("Hay cambios en iSonidoMultimedia");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.systemVolume != sp.getInt("iSonidoSistema", Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iSonidoSistema");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.alarmVolume != sp.getInt("iSonidoAlarma", Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iSonidoAlarma");
            return true;
        }
        // Voice volume uses the same sign encoding as media.
        if(sp.getBoolean("bSonidoVoz", false))
        {
            if(fragEditarUnPerfil.currentProfile.voiceVolume != sp.getInt("iSonidoVoz", Integer.MIN_VALUE))
            {
                debugLog.writeLine("Hay cambios en iSonidoVoz");
                return true;
            }
        }
        else if(fragEditarUnPerfil.currentProfile.voiceVolume != sp.getInt("iSonidoVoz", Integer.MIN_VALUE) * -1)
        {
            debugLog.writeLine("Hay cambios en iSonidoVoz");
            return true;
        }

        ///// DND /////
        int iInterrupcion = sp.getBoolean("bDoNotDisturb", false) ? 2 : 1;
        // The flag maps back to 2 or 1, so a profile holding any other interruption value reads as
        // changed.
        if(fragEditarUnPerfil.currentProfile.interruption != iInterrupcion)
        {
            debugLog.writeLine("Hay cambios en iInterrupcion");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityCalls != Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2")))
        {
            debugLog.writeLine("Hay cambios en iPrioridadLlamadas");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityMessages != Integer.parseInt(sp.getString("sPrioridadMensajes", "-2")))
        {
            debugLog.writeLine("Hay cambios en iPrioridadMensajes");
            return true;
        }
        // Conversation priority is compared only from API 30, where it can be edited.
        if(Build.VERSION.SDK_INT >= 30
                && fragEditarUnPerfil.currentProfile.priorityConversations != Integer.parseInt(sp.getString("sPrioridadConversaciones", "-2")))
        {
            debugLog.writeLine("Hay cambios en iPrioridadConversaciones");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityRepeatedCallers != (sp.getBoolean("bPrioridadLlamantesRepetidos", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadLlamantesRepetidos");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityAlarms != (sp.getBoolean("bPrioridadAlarmas", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadAlarmas");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityMedia != (sp.getBoolean("bPrioridadMedia", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadMedia");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityTouchSounds != (sp.getBoolean("bPrioridadTouchSounds", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadTouchSounds");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityEvents != (sp.getBoolean("bPrioridadEventos", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadEventos");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.priorityReminders != (sp.getBoolean("bPrioridadRecordatorios", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iPrioridadRecordatorios");
            return true;
        }
        // Inverse of the mapping in writeProfileToPreferences: a preference of true means 0.
        int iNoPrioritariosVisibles = sp.getBoolean("bNoPrioritariosVisibles", true) ? 0 : 1;
        if(fragEditarUnPerfil.currentProfile.nonPriorityVisible != iNoPrioritariosVisibles)
        {
            debugLog.writeLine("Hay cambios en iNoPrioritariosVisibles");
            return true;
        }

        /////// FAVORITOS ///////
        if(fragEditarUnPerfil.currentProfile.modifyFavorites != sp.getBoolean("bModificarFavoritos", false))
        {
            debugLog.writeLine("Hay cambios en bModificarFavoritos");
            return true;
        }
        // Both lists are compared through their toString forms, so order and content must both
        // match.
        String sNombresDeContactos = new com.google.gson.Gson()
                .fromJson(sp.getString("cNombresDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType()).toString();
        if(!fragEditarUnPerfil.currentProfile.favoriteNames.toString().equals(sNombresDeContactos))
        {
            debugLog.writeLine("Hay cambios en cNombresDeContatosFavoritos");
            return true;
        }
        String sIdsDeContactos = new com.google.gson.Gson()
                .fromJson(sp.getString("cIdsDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType()).toString();
        if(!fragEditarUnPerfil.currentProfile.favoriteIds.toString().equals(sIdsDeContactos))
        {
            debugLog.writeLine("Hay cambios en cIdsDeContatosFavoritos");
            return true;
        }

        ///// RINGTONES /////
        if(fragEditarUnPerfil.currentProfile.modifyTones != sp.getBoolean("bModificarTonos", false))
        {
            debugLog.writeLine("Hay cambios en bModificarTonos");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.callRingtone.equals(sp.getString("sTonoDeLlamada", "xxx")))
        {
            debugLog.writeLine("Hay cambios en sTonoDeLlamada");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.notificationRingtone.equals(sp.getString("sTonoDeNotificacion", "xxx")))
        {
            debugLog.writeLine("Hay cambios en sTonoDeNotificacion");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.reminderEnter.equals(sp.getString("sRecordatorioDeEntrada", "xxx")))
        {
            debugLog.writeLine("Hay cambios en sRecordatorioDeEntrada");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.reminderExit.equals(sp.getString("sRecordatorioDeSalida", "xxx")))
        {
            debugLog.writeLine("Hay cambios en sRecordatorioDeSalida");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.iconRes != sp.getInt("iIcono", Integer.MIN_VALUE))
        {
            debugLog.writeLine("Hay cambios en iIcono");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.vibrate != (sp.getBoolean("bVibrar", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iVibrar");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.intentWifi != (sp.getBoolean("bIntentWifi", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iIntentWifi");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.intentInternet != (sp.getBoolean(WLRnaD.ljvP, false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iIntentInternet");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.intentTethering != (sp.getBoolean("bIntentTethering", false) ? 1 : 0))
        {
            debugLog.writeLine(NawlM.PIa);
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.intentAirplane != (sp.getBoolean("bIntentAvion", false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iIntentAvion");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.intentLocation != (sp.getBoolean(cyTrWPy.mGrIL, false) ? 1 : 0))
        {
            debugLog.writeLine("Hay cambios en iIntentLocalizacion");
            return true;
        }

        ////////// ADV SETTINGS ////////
        if(fragEditarUnPerfil.currentProfile.bluetooth != Integer.parseInt(sp.getString("sBluetooth", "-1")))
        {
            debugLog.writeLine("Hay cambios en iBluetooth");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.wifi != Integer.parseInt(sp.getString("sWifi", "-1")))
        {
            debugLog.writeLine("Hay cambios en iWifi");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.data != Integer.parseInt(sp.getString("sDatos", "-1")))
        {
            debugLog.writeLine("Hay cambios en iDatos");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.airplaneMode != Integer.parseInt(sp.getString("sAvion", "-1")))
        {
            debugLog.writeLine("Hay cambios en iAvion");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.sync != Integer.parseInt(sp.getString("sSincronizar", "-1")))
        {
            debugLog.writeLine("Hay cambios en iSincronizar");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.drivingMode != Integer.parseInt(sp.getString("sDrivingMode", "-1")))
        {
            debugLog.writeLine("Hay cambios en iDrivingMode");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.tethering != Integer.parseInt(sp.getString(wzmUz.ROAPhsBr, "-1")))
        {
            debugLog.writeLine("Hay cambios en iTethering");
            return true;
        }
        // Screen
        if(fragEditarUnPerfil.currentProfile.screenTimeout != Integer.parseInt(sp.getString("sScreenTimeout", "-1")))
        {
            debugLog.writeLine("Hay cambios en iScreenTimeout");
            return true;
        }
        // Rebuilds the stored brightness from the mode string, as saveProfile does: -1 adaptive,
        // -2 unchanged, otherwise the slider value.
        int iBrilloValor;
        switch (sp.getString("sBrilloPantalla", "-2"))
        {
            case "-1": // Adaptive
                iBrilloValor = iBrilloAdaptativo;
                break;
            case "-2": // Not modify
                iBrilloValor = -2;
                break;
            default: // Manual
                iBrilloValor = sp.getInt(ConcurrentMessages.brilloPantallaColumn, 50);
                break;
        }
        if(fragEditarUnPerfil.currentProfile.brightness != iBrilloValor)
        {
            debugLog.writeLine("Hay cambios en iBrilloPantalla");
            return true;
        }

        ////// NOTIFICATION EXCEPTIONS ///////
        if(hasExceptionChanges(fragEditarUnPerfil.currentProfile.profileId))
        {
            debugLog.writeLine("Hay cambios en HayCambiosEnExcepcionesDeNotificacion");
            return true;
        }

        //// OTHER APPS RUNNER ////
        if(fragEditarUnPerfil.currentProfile.runApps != sp.getBoolean("bEjecutarApp", false))
        {
            debugLog.writeLine("Hay cambios en bEjecutarApp");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.appsToRun.equals(sp.getString("sEjecutarApp", "")))
        {
            debugLog.writeLine("Hay cambios en sEjecutarApp");
            return true;
        }

        //// MARCACION ////
        if(sp.getBoolean("bMarcacion", false))
        {
            if(!fragEditarUnPerfil.currentProfile.dialing.equals("+" + sp.getString("sMarcacion", "")))
            {
                debugLog.writeLine("Hay cambios en sMarcacion");
                return true;
            }
        }
        else if(!fragEditarUnPerfil.currentProfile.dialing.equals("-" + sp.getString("sMarcacion", "")))
        {
            debugLog.writeLine("Hay cambios en sMarcacion");
            return true;
        }

        //// RECORDATORIOS ////
        if(!fragEditarUnPerfil.currentProfile.reminderEnter.equals(sp.getString("sRecordatorioDeEntrada", "")))
        {
            debugLog.writeLine("Hay cambios en sRecordatorioDeEntrada");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.reminderExit.equals(sp.getString("sRecordatorioDeSalida", "")))
        {
            debugLog.writeLine("Hay cambios en sRecordatorioDeSalida");
            return true;
        }

        if(fragEditarUnPerfil.currentProfile.runAppsFlag != sp.getBoolean("bPermitirCalendario", true))
        {
            debugLog.writeLine("Hay cambios en bPermitirCalendario");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.allowLocationTasks != sp.getBoolean("bPermitirLocationTaks", true))
        {
            debugLog.writeLine("Hay cambios en bPermitirLocationTaks");
            return true;
        }
        if(fragEditarUnPerfil.currentProfile.allowLocation != sp.getInt("iPermitirLocalizacion", 60))
        {
            debugLog.writeLine("Hay cambios en iPermitirLocalizacion");
            return true;
        }

        //// FONDO ////
        int iFondo = sp.getInt("iFondo", 0);
        String sFondo;
        // For an image wallpaper the expected path is the profile's own file, Perfil<id>.png in
        // the external files directory, because that is what saveProfile stores rather than the
        // temp path.
        if(iFondo==2)
        {
            String sNombreFichero = "Perfil" + fragEditarUnPerfil.currentProfile.profileId + ".png";
            sFondo = new File(getActivity().getExternalFilesDir(""), sNombreFichero).getAbsolutePath();
        }
        else
        {
            sFondo = sp.getString(yHzLwMhkdFf.LvUIHNIt, "");
        }
        if(fragEditarUnPerfil.currentProfile.wallpaperType != iFondo)
        {
            debugLog.writeLine("Hay cambios en iFondo");
            return true;
        }
        if(!fragEditarUnPerfil.currentProfile.wallpaper.equals(sFondo))
        {
            debugLog.writeLine("Hay cambios en sFondo");
            return true;
        }

        // Every field matched, so leaving needs no confirmation.
        debugLog.writeLine("No hay cambios");
        return false;
    }

    /**
     * True when DND is on and something gets through it. If calls or messages have any of the
     * values 0, 1 or 2, that alone is enough. Otherwise it returns true if conversations (from API
     * 30), repeat callers, touch sounds, events, reminders or media are allowed. The alarm setting
     * is read but not part of the decision.
     */
    boolean hasPriorityExceptions()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.getInt("iInterrupcion", Integer.MIN_VALUE);
        int iInterrupcion = !sp.getBoolean("bDoNotDisturb", false) ? 1 : 2;
        int iPrioridadLlamadas = Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2"));
        int iPrioridadMensajes = Integer.parseInt(sp.getString("sPrioridadMensajes", "-2"));
        int iPrioridadConversaciones = Integer.parseInt(sp.getString("sPrioridadConversaciones", "-2"));
        int iPrioridadLlamantesRepetidos = sp.getBoolean("bPrioridadLlamantesRepetidos", false) ? 1 : 0;
        sp.getBoolean("bPrioridadAlarmas", false);
        int iPrioridadMedia = sp.getBoolean("bPrioridadMedia", false) ? 1 : 0;
        int iPrioridadTouchSounds = sp.getBoolean("bPrioridadTouchSounds", false) ? 1 : 0;
        int iPrioridadEventos = sp.getBoolean("bPrioridadEventos", false) ? 1 : 0;
        int iPrioridadRecordatorios = sp.getBoolean("bPrioridadRecordatorios", false) ? 1 : 0;
        sp.getBoolean("bNoPrioritariosVisibles", true);

        // With DND off there is nothing to make an exception to.
        if (iInterrupcion != 2)
        {
            return false;
        }

        if (iPrioridadLlamadas != 2 && iPrioridadLlamadas != 0 && iPrioridadLlamadas != 1
                && iPrioridadMensajes != 2 && iPrioridadMensajes != 0 && iPrioridadMensajes != 1)
        {
            if (Build.VERSION.SDK_INT >= 30 && (iPrioridadConversaciones == 1 || iPrioridadConversaciones == 2))
            {
                return true;
            }
            if (iPrioridadLlamantesRepetidos == 1) return true;
            if (iPrioridadTouchSounds == 1) return true;
            if (iPrioridadEventos == 1) return true;
            if (iPrioridadRecordatorios == 1) return true;
            return iPrioridadMedia == 1;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Any item other than home is consumed; the save item saves and stays in the editor.
        if (id != android.R.id.home)
        {
            if (id == 2131296355)
            {
                saveProfile();
            }
            return true;
        }

        // Home leaves at once when nothing changed, and otherwise asks through the save dialog.
        if(!hasUnsavedChanges())
        {
            // Leave fragment
            popEditorFragment();
            return true;
        }
        // Show save dialog
        showSaveDialog();
        return true;
    }

    /**
     * Shows or hides the wallpaper preview row from the working type: 0 or an unknown type hides
     * it, 1 shows a solid colour, and 2 shows the image file scaled to 200 by 200.
     */
    void updateWallpaperPreview()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iWallpaperType = sp.getInt("iFondo", 0);
        String sWallpaper = sp.getString("sFondo", "");

        clsCustomPreferenceImageView wallpaperComponent = (clsCustomPreferenceImageView) findPreference("ImagenDeWallpaper");

        switch(iWallpaperType)
        {
            case 0:
                wallpaperComponent.setVisible(false);
                break;
            case 1:
                wallpaperComponent.setVisible(true);
                // An unknown colour name keeps the row visible with its previous image and shows a
                // toast.
                if(!SoundProfileHelper.isKnownColorName(getContext(), sWallpaper))
                {
                    SoundProfileHelper.showLongToast(getContext(), "Solid color '"+sWallpaper+"' not found in MostrarImagenDeWallpaper()");
                    break;
                }
                wallpaperComponent.setImageResource(SoundProfileHelper.getColorDrawable(getContext(), sWallpaper));
                break;
            case 2:
                wallpaperComponent.setVisible(true);
                wallpaperComponent.setImagePath(sWallpaper, 200, 200);
                wallpaperComponent.refreshImage();
                break;
            default:
                wallpaperComponent.setVisible(false);
                break;
        }
    }

    /**
     * Explains why a notification volume of 0 is rejected. The positive button opens the matching
     * help page, or the base site after a toast when no page URL is found.
     */
    void showVolumeZeroWarning()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(2131886239));

        builder.setPositiveButton(getString(2131886957), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String sURL = SoundProfileHelper.getHelpPageUrl(fragEditarUnPerfil.this.getActivity(), "NotificationVolumeZero");
                if(sURL.isEmpty())
                {
                    SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), fragEditarUnPerfil.this.getString(2131886601));
                    sURL = AppStrings.soundProfileBaseUrl;
                }
                Intent irAONotificationZeroOnline = new Intent("android.intent.action.VIEW");
                irAONotificationZeroOnline.setData(Uri.parse(sURL));
                fragEditarUnPerfil.this.startActivity(irAONotificationZeroOnline);
            }
        });
        builder.setNegativeButton(getString(2131886963), null);

        builder.create().show();
    }

    /**
     * Sends the user to the overlay permission screen with request code 101; onActivityResult
     * refreshes the warnings when the user returns.
     */
    void showDisplayOverPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(2131886960));
        builder.setMessage(getString(2131886261) + "\n" + getString(2131886541));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent myIntent = new Intent();
                myIntent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                myIntent.setData(Uri.parse("package:" + fragEditarUnPerfil.this.getActivity().getPackageName()));
                myIntent.putExtra("android.provider.extra.APP_PACKAGE", fragEditarUnPerfil.this.getContext().getPackageName());
                fragEditarUnPerfil.this.startActivityForResult(myIntent, 101);

                SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), fragEditarUnPerfil.this.getString(2131886981));
            }
        });
        builder.create().show();
    }

    /**
     * The positive button refreshes the warnings if the Bluetooth connect permission is already
     * granted. Otherwise it asks through nearbyPermissionLauncher and calls onPermissionRefused
     * when the helper cannot make the request.
     */
    void showNearbyPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(2131886960));
        builder.setMessage(getString(2131886261) + "\n" + getString(2131886356));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                if(PermissionHelper.hasBluetoothConnectPermission(fragEditarUnPerfil.this.getContext()))
                {
                    fragEditarUnPerfil.this.refreshWarnings();
                    return;
                }
                if(!PermissionHelper.requestBluetoothConnectWithLauncher(fragEditarUnPerfil.this.getActivity(), getNearbyPermissionLauncher(fragEditarUnPerfil.this)))
                {
                    fragEditarUnPerfil.this.onPermissionRefused();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Asks for overlay permission before the app list opens; the request itself is made by
     * PermissionHelper.
     */
    void showDrawOverAppsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(2131886360));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PermissionHelper.requestOverlayPermission(fragEditarUnPerfil.this.getActivity());
            }
        });
        builder.create().show();
    }

    /**
     * Same flow as showDisplayOverPermissionDialog, reached from the intents warning, with request
     * code 101.
     */
    void showOverlayWarningDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(2131886361) + uqsOIQK.ywonh + getString(2131886541));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent myIntent = new Intent();
                myIntent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                myIntent.setData(Uri.parse("package:" + fragEditarUnPerfil.this.getActivity().getPackageName()));
                myIntent.putExtra("android.provider.extra.APP_PACKAGE", fragEditarUnPerfil.this.getContext().getPackageName());
                fragEditarUnPerfil.this.startActivityForResult(myIntent, 101);

                SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), fragEditarUnPerfil.this.getString(2131886981));
            }
        });
        builder.create().show();
    }

    /**
     * Shows a subscription prompt with the given title; the positive button opens the subscription
     * screen for the given id.
     */
    void showRingtoneDialog(String sTitulo, final String sSubscripcion)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(sTitulo);
        builder.setMessage(2131886559);
        builder.setNegativeButton(getString(2131886963), null);
        builder.setPositiveButton(getString(2131886473), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                fragEditarUnPerfil.this.openSubscriptionActivity(sSubscripcion);
            }
        });
        builder.create().show();
    }

    /**
     * Shown by checkPermissionsForEnabledFeatures when dialing is on and the call permission is
     * missing.
     */
    void showDialerPermissionDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(2131886517));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PermissionHelper.requestCallPhonePermission(fragEditarUnPerfil.this.getActivity());
            }
        });
        builder.create().show();
    }

    /**
     * Shown when dialing is on and the phone-state permission is missing.
     */
    void showCallPermissionDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(2131886517));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PermissionHelper.requestPhoneStatePermission(fragEditarUnPerfil.this.getActivity());
            }
        });
        builder.create().show();
    }

    /**
     * Shown by validateProfile when the profile name is needed in the message and the phone-state
     * permission is missing.
     */
    void showPermissionDialog(String profileName)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(String.format(getString(2131886732), profileName));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PermissionHelper.requestPhoneStatePermission(fragEditarUnPerfil.this.getActivity());
            }
        });
        builder.create().show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Has two forms. Without full system access, the positive button asks for system settings
     * access. With it, the message adds package visibility and the positive button asks for the
     * exact-alarm permission. In both forms the neutral button opens this dialog again and also
     * shows a message dialog.
     */
    void showAccessibilityDialog()
    {
        if(!PermissionHelper.hasFullSystemAccess(getContext()))
        {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            builder.setMessage(getString(2131886819));
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    PermissionHelper.requestSystemSettingsAccess(fragEditarUnPerfil.this.getActivity());
                }
            });
            builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            builder.setNeutralButton(getString(2131886519), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    fragEditarUnPerfil.this.showAccessibilityDialog();
                    SoundProfileHelper.showMessageDialog(fragEditarUnPerfil.this.getActivity(), fragEditarUnPerfil.this.getString(2131886875));
                }
            });
            builder.create().show();
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        String sMessage = getString(2131886819) + "\n\n" + PermissionHelper.getPackageVisibility(getContext());
        builder.setMessage(sMessage + "\n\n" + getString(2131886111));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PermissionHelper.requestExactAlarmPermission(fragEditarUnPerfil.this.getActivity());

                if(Build.VERSION.SDK_INT>=30)
                {
                    String sMsg = PermissionHelper.getPackageVisibility(fragEditarUnPerfil.this.getContext()) + ".\n" + fragEditarUnPerfil.this.getString(2131886347);

                    SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), sMsg);
                    SoundProfileHelper.showLongToast(fragEditarUnPerfil.this.getContext(), sMsg);
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setNeutralButton(getString(2131886519), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                fragEditarUnPerfil.this.showAccessibilityDialog();
                SoundProfileHelper.showMessageDialog(fragEditarUnPerfil.this.getActivity(), fragEditarUnPerfil.this.getString(2131886875));
            }
        });
        builder.create().show();
    }

    void showTetheringPermissionDialog()
    {
        // requireContext throws if the fragment is no longer attached.
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dialog.setTitle(getString(2131887275));
        dialog.setMessage(getString(2131886821));
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                PermissionHelper.requestNearbyWifiWithLauncher(fragEditarUnPerfil.this.requireActivity(), fragEditarUnPerfil.getTetheringPermissionLauncher(fragEditarUnPerfil.this));
            }
        });
        dialog.create().show();
    }

    /**
     * Recomputes the visibility of every warning row from the working preferences and current
     * permissions, and sets each row's click handler again. The summary warning row is shown when
     * the DND warnings or the overlay, Bluetooth or tethering warnings are visible. The volume,
     * manufacturer and notification-channel rows do not affect it.
     */
    void refreshWarnings()
    {
        debugLog.writeLine("MostrarOcultarAvisos");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iSonidoLlamada = sp.getInt("iSonidoLlamada", Integer.MIN_VALUE);
        int iSonidoNotificacion = sp.getInt("iSonidoNotificacion", Integer.MIN_VALUE);

        // Notification volume zero
        Preference warninComponent = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoPermitirVolumenCeroParaNotificaciones");
        warninComponent.setOnPreferenceClickListener(preference ->
        {
            openVolumesScreen(this);
            return false;
        });
        // In ICS mode, notification volume 0 with ring volume above 0 is flagged, matching the
        // case validateProfile refuses.
        if(serviceState.icsMode && iSonidoNotificacion==0 && iSonidoLlamada>0)
        {
            warninComponent.setVisible(true);
        }
        else
        {
            warninComponent.setVisible(false);
        }

        // Alarm volume
        int iSdkVersion = Build.VERSION.SDK_INT;
        Preference p = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoVolumenAlarmaMuyBajo");
        p.setOnPreferenceClickListener(preference ->
        {
            openVolumesScreen(this);
            return false;
        });
        // The alarm warning appears only for level exactly 1.
        if(sp.getInt("iSonidoAlarma", Integer.MIN_VALUE)==1)
        {
            p.setVisible(true);
        }
        else
        {
            p.setVisible(false);
        }

        // Media volume above 80%
        Preference m = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoVolumenMultimediaMuyAlto");
        m.setOnPreferenceClickListener(preference ->
        {
            openVolumesScreen(this);
            return false;
        });
        // Flagged above 80 percent of the media maximum. For example, with a maximum of 15 the
        // limit is 12.0, so level 13 shows the warning and 12 does not.
        if(sp.getBoolean("bSonidoMultimedia", true))
        {
            if(sp.getInt("iSonidoMultimedia", Integer.MIN_VALUE) > SoundProfileHelper.getMusicMaxVolume(getContext()) * 0.8)
            {
                m.setVisible(true);
            }
            else
            {
                m.setVisible(false);
            }
        }
        else
        {
            m.setVisible(false);
        }

        // Starts the summary flag from the DND checks; the checks below can only set it.
        Boolean anyWarning = updateDndWarnings();

        // Intents require the draw over apps permission
        Preference overlayWarning = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoEjecutarIntentsRequierePermisoDibujarSobreApps");
        overlayWarning.setSummary(getString(2131886361) + "\n" + getString(2131886541) + "\n" + getString(2131886677));
        overlayWarning.setOnPreferenceClickListener(preference ->
        {
            if(PermissionHelper.canDrawOverlays(getContext()))
            {
                refreshWarnings();
                return false;
            }
            showOverlayWarningDialog();
            return false;
        });
        overlayWarning.setVisible(false);
        // Missing intent keys default to true here, so they count as enabled.
        if((sp.getBoolean("bIntentWifi", true) ||
                sp.getBoolean("bIntentInternet", true) ||
                sp.getBoolean("bIntentTethering", true) ||
                sp.getBoolean("bIntentAvion", true) ||
                sp.getBoolean("bIntentLocalizacion", true)) && !PermissionHelper.canDrawOverlays(getContext()))
        {
            overlayWarning.setVisible(true);
            anyWarning = Boolean.TRUE;
        }

        //////////// BLUETOOTH ////////////////////
        Preference bluetoothNearbyWarning = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoBluetoothRequierePermisoNearby");
        bluetoothNearbyWarning.setSummary(getString(2131886261) + "\n" + getString(2131886356) + "\n" + getString(2131886677));
        bluetoothNearbyWarning.setOnPreferenceClickListener(preference ->
        {
            if(PermissionHelper.hasBluetoothConnectPermission(getContext()))
            {
                refreshWarnings();
                return false;
            }
            showNearbyPermissionDialog();
            return false;
        });
        bluetoothNearbyWarning.setVisible(false);

        Preference bluetoothOverlayWarning = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoBluetoothRequierePermisoDibujarSobreApps");
        bluetoothOverlayWarning.setSummary(getString(2131886261) + "\n" + getString(2131886541) + "\n" + getString(2131886677));
        bluetoothOverlayWarning.setOnPreferenceClickListener(preference ->
        {
            if(PermissionHelper.canDrawOverlays(getContext()))
            {
                refreshWarnings();
                return false;
            }
            showDisplayOverPermissionDialog();
            return false;
        });
        bluetoothOverlayWarning.setVisible(false);

        // A Bluetooth value of -1 means "leave unchanged"; any other value needs both the
        // nearby-devices permission and overlay drawing.
        if(Integer.parseInt(sp.getString("sBluetooth", "-1")) != -1)
        {
            if(!PermissionHelper.hasBluetoothConnectPermission(getContext()))
            {
                bluetoothNearbyWarning.setVisible(true);
                anyWarning = Boolean.TRUE;
            }
            if(!PermissionHelper.canDrawOverlays(getContext()))
            {
                bluetoothOverlayWarning.setVisible(true);
                anyWarning = Boolean.TRUE;
            }
        }

        //////////// TETHERING ////////////////////
        Preference tetheringPopupWarning = (clsCustomPreferenceParaAdvertencia) findPreference(fGkKvRlbBPQg.nQnALeUmzHALuEX);
        Preference tetheringNearbyWarning = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoTetheringRequierePermisoNearByDevices");
        tetheringPopupWarning.setVisible(false);
        tetheringNearbyWarning.setVisible(false);

        // Below API 33, tethering set to 1 needs full system access. From API 33, any tethering
        // value other than -1 needs the nearby Wi-Fi permission.
        if(iSdkVersion<33)
        {
            tetheringPopupWarning.setOnPreferenceClickListener(preference ->
            {
                showAccessibilityDialog();
                return false;
            });
            if(Integer.parseInt(sp.getString("sTethering", "-1")) == 1 && !PermissionHelper.hasFullSystemAccess(getContext()))
            {
                tetheringPopupWarning.setVisible(true);
                anyWarning = Boolean.TRUE;
            }
        }
        else
        {
            tetheringNearbyWarning.setOnPreferenceClickListener(preference ->
            {
                showTetheringPermissionDialog();
                return false;
            });
            if(Integer.parseInt(sp.getString("sTethering", "-1")) != -1 && !PermissionHelper.hasNearbyWifiPermission(getContext()))
            {
                tetheringNearbyWarning.setVisible(true);
                anyWarning = Boolean.TRUE;
            }
        }

        //////////// MANUFACTURERS ////////////////////
        p = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoFabricanteRequierePermisoPopupWindow");
        p.setVisible(false);
        boolean bEjecutarApp = sp.getBoolean("bEjecutarApp", false);
        String sEjecutarApp = sp.getString("sEjecutarApp", ClientUtilStrings.emptyString);
        // Running apps on this device maker needs an extra permission, so the row is shown with
        // the maker's name inserted into the text.
        if(bEjecutarApp && !sEjecutarApp.isEmpty() && SoundProfileHelper.isXiaomiDevice())
        {
            String sMensaje = String.format(getString(2131886431), "Xiaomi").replace("\n", "<br>");

            p.setSummary(sMensaje);
            // The second call replaces the plain summary with the rendered HTML, since the message
            // uses <br> line breaks.
            p.setSummary(Html.fromHtml(sMensaje));
            p.setVisible(true);
            p.setOnPreferenceClickListener(preference ->
            {
                if(!AccessibilityChecker.isEnabled(getContext()))
                {
                    debugLog.writeLine(AccessibilityChecker.serviceMessage);
                    SoundProfileHelper.showMessageDialog(getActivity(), AccessibilityChecker.serviceMessage);
                }
                return false;
            });
        }

        Preference notificationWarning = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoNotificacionDeshabilitada");
        // Opens the app's notification settings with request code 4322, which onActivityResult
        // answers by refreshing the warnings.
        notificationWarning.setOnPreferenceClickListener(preference ->
        {
            try
            {
                Intent myIntent = new Intent();
                myIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                myIntent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                startActivityForResult(myIntent, 4322);
            }
            catch (Exception ex)
            {
                SoundProfileHelper.showMessageDialog(getActivity(), "Error opening intent:\n" + ex.toString());
            }
            return false;
        });
        notificationWarning.setVisible(false);

        // Reminders are shown as notifications, so the channel must be enabled
        if(!SoundProfileHelper.isNotificationChannelEnabled(getContext(), getString(2131887043)) && hasReminders())
        {
            // Reminders are shown as notifications, so a disabled channel matters only when
            // hasReminders finds one.
            notificationWarning.setVisible(true);
        }

        Preference summaryWarning = (clsCustomPreferenceParaAdvertencia) findPreference(KHUdQeutJR.lPakTzZo);
        if(anyWarning) summaryWarning.setVisible(true);
        else summaryWarning.setVisible(false);
    }

    /**
     * Describes the apps run by the profile. Apps off gives one fixed text, an empty list another,
     * and otherwise a one-app or several-apps header followed by the labels joined with a
     * separator.
     */
    String buildExternalAppsSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(!sp.getBoolean("bEjecutarApp", false))
        {
            return getString(2131886201);
        }

        String sApps = "";
        String sAppsAEjecutar = sp.getString("sEjecutarApp", "");
        if (sAppsAEjecutar.isEmpty())
        {
            return getString(2131886567);
        }

        // The stored list separates package names with "#".
        String[] sPartesDeApp = sAppsAEjecutar.split("#");
        for(String sEstaParte : sPartesDeApp)
        {
            sApps += SoundProfileHelper.getApplicationLabel(getContext(), sEstaParte) + fGkKvRlbBPQg.VlcCJTPEdYBv;
        }
        // Drops the last two characters after the final label.
        if(sApps.length()>2)
        {
            sApps = sApps.substring(0, sApps.length()-2);
        }

        if(sPartesDeApp.length==0)
        {
            return getString(2131886199) + "\n" + getString(2131886567);
        }
        else if(sPartesDeApp.length==1)
        {
            return getString(2131886199) + "\n" + sApps;
        }
        else
        {
            return getString(2131886200) + "\n" + sApps;
        }
    }

    /**
     * Describes the favorite contacts from the working JSON lists. A single "**ALL**" entry, which
     * onActivityResult writes when every contact was chosen, means all contacts. An empty list
     * gives one message, one name uses the singular header, and more names are joined with commas
     * under the plural header.
     */
    String buildFavoritesSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(!sp.getBoolean("bModificarFavoritos", false))
        {
            return getString(2131886403);
        }

        ArrayList cNombresDeContactos = (ArrayList) new com.google.gson.Gson()
                .fromJson(sp.getString("cNombresDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType());
        ArrayList cIdsDeContactos = (ArrayList) new com.google.gson.Gson()
                .fromJson(sp.getString("cIdsDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType());

        if(cNombresDeContactos.size()==1 && ((String) cNombresDeContactos.get(0)).equals("**ALL**"))
        {
            return getString(2131886402) + "\n" + getString(2131886825);
        }
        if(cNombresDeContactos.size()==0)
        {
            return getString(2131886237);
        }

        String sTexto = "";
        for(int z=0; z<cNombresDeContactos.size(); z++)
        {
            sTexto += (String) cNombresDeContactos.get(z) + ", ";
        }
        if(sTexto.length() > 2) sTexto = sTexto.substring(0, sTexto.length() - 2);

        if(cNombresDeContactos.size()==1)
        {
            return getString(2131886401) + " " + sTexto;
        }
        return getString(2131886402) + "\n" + sTexto;
    }

    /**
     * Loads the preference layout, then fills the working preferences only when currentProfile is
     * null. A fragment created while a profile is still held therefore keeps the unsaved edits in
     * preferences.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(2132082698, rootKey);

        debugLog = new FileLogger(getContext(), "fragEditarUnPerfil.txt");
        debugLog.writeNewLine();

        if(currentProfile == null)
        {
            currentProfile = new SoundProfile();
            // When the profile cannot be read, a toast is shown and the preferences keep whatever
            // values they already held.
            if (!currentProfile.loadProfile(getContext(), currentProfileId))
            {
                SoundProfileHelper.showLongToast(getContext(), "It is not possible to read profile " + currentProfileId + ".\n" + currentProfile.errorMessage);
                return;
            }
            writeProfileToPreferences(currentProfile);
        }
    }

    /**
     * Builds the DND summary. Invalid settings and DND off each return a fixed text. DND without
     * exceptions returns "everything silenced", noting when non-priority items are hidden.
     * Otherwise one line is listed per allowed category, each starting with a shared prefix
     * string.
     */
    public String buildDndSummary()
    {
        if(!isInterruptionSettingsValid())
        {
            return getString(2131886322);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.getInt("iInterrupcion", Integer.MIN_VALUE);
        int iInterrupcion;
        if(!sp.getBoolean("bDoNotDisturb", false))
        {
            iInterrupcion = 1;
        }
        else
        {
            iInterrupcion = 2;
        }

        // iInterrupcion can only be 1 or 2 here, so this branch is taken exactly when DND is off.
        if(iInterrupcion == -1 || iInterrupcion == 1)
        {
            return getString(2131886321);
        }

        int iPrioridadLlamadas = Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2"));
        int iPrioridadMensajes = Integer.parseInt(sp.getString("sPrioridadMensajes", "-2"));
        int iPrioridadConversaciones = Integer.parseInt(sp.getString("sPrioridadConversaciones", "-2"));
        boolean bPrioridadLlamantesRepetidos = sp.getBoolean("bPrioridadLlamantesRepetidos", false);
        sp.getBoolean("bPrioridadAlarmas", false);
        boolean bPrioridadMedia = sp.getBoolean("bPrioridadMedia", false);
        boolean bPrioridadTouchSounds = sp.getBoolean("bPrioridadTouchSounds", false);
        boolean bPrioridadEventos = sp.getBoolean("bPrioridadEventos", false);
        boolean bPrioridadRecordatorios = sp.getBoolean(WLRnaD.bglBKMwyJqYXM, false);
        boolean bNoPrioritariosVisibles = sp.getBoolean("bNoPrioritariosVisibles", true);

        if (iInterrupcion != 2)
        {
            return "";
        }

        String lineBreak = uqsOIQK.qEG;
        String sRes;
        // hasPriorityExceptions reads the same keys, so both views of the settings agree.
        if(!hasPriorityExceptions())
        {
            sRes = getString(2131886324);
            if(!bNoPrioritariosVisibles)
            {
                sRes += "\n(" + getString(2131886589) + ")";
            }
        }
        else
        {
            sRes = getString(2131886323) + lineBreak;

            // Calls
            switch (iPrioridadLlamadas)
            {
                // Calls set to -1 list only the repeat-callers line when that option is on. Values
                // 0, 1 and 2 each have a line, and for 1 and 2 that line depends on repeat
                // callers. Any other value is shown raw.
                case -1:
                    if(bPrioridadLlamantesRepetidos)
                    {
                        sRes += getString(2131886405) + getString(2131886502) + lineBreak;
                    }
                    break;
                case 0:
                    sRes += getString(2131886405) + getString(2131886501) + lineBreak;
                    break;
                case 1:
                    if(!bPrioridadLlamantesRepetidos)
                    {
                        sRes += getString(2131886405) + getString(2131886503) + lineBreak;
                    }
                    else
                    {
                        sRes += getString(2131886405) + getString(2131886504) + lineBreak;
                    }
                    break;
                case 2:
                    if(!bPrioridadLlamantesRepetidos)
                    {
                        sRes += getString(2131886405) + getString(2131886505) + lineBreak;
                    }
                    else
                    {
                        sRes += getString(2131886405) + getString(2131886506) + lineBreak;
                    }
                    break;
                default:
                    sRes += getString(2131886405) + "Value not known for iPrioridadLlamadas=" + iPrioridadLlamadas + lineBreak;
                    break;
            }

            // Messages
            switch (iPrioridadMensajes)
            {
                case -1:
                    break;
                case 0:
                    sRes += getString(2131886405) + getString(2131886528) + lineBreak;
                    break;
                case 1:
                    sRes += getString(2131886405) + getString(2131886529) + lineBreak;
                    break;
                case 2:
                    sRes += getString(2131886405) + getString(2131886530) + lineBreak;
                    break;
                default:
                    sRes += getString(2131886405) + "Value not known for iPrioridadMensajes=" + iPrioridadMensajes + lineBreak;
                    break;
            }

            if(Build.VERSION.SDK_INT>=30)
            {
                // Conversations
                switch (iPrioridadConversaciones)
                {
                    case 1:
                        sRes += getString(2131886405) + getString(2131886298) + lineBreak;
                        break;
                    case 2:
                        sRes += getString(2131886405) + getString(2131886299) + lineBreak;
                        break;
                    // Conversation value 3 adds no line; any other value not handled above,
                    // including -2, is shown raw.
                    case 3:
                        break;
                    default:
                        sRes += getString(2131886405) + "Value not known for iPrioridadConversaciones=" + iPrioridadConversaciones + lineBreak;
                        break;
                }
            }

            if(bPrioridadTouchSounds)
            {
                sRes += getString(2131886405) + getString(2131886832) + lineBreak;
            }
            if(bPrioridadEventos)
            {
                sRes += getString(2131886405) + getString(2131886409) + lineBreak;
            }
            if(bPrioridadRecordatorios)
            {
                sRes += getString(2131886405) + getString(2131886696) + lineBreak;
            }
            // Media always gets a line: an "allowed" line with the usual prefix, or a "not
            // allowed" line with a different prefix.
            if(bPrioridadMedia)
            {
                sRes += getString(2131886405) + getString(2131887271) + lineBreak;
            }
            else
            {
                sRes += getString(2131886470) + getString(2131886555) + lineBreak;
            }

            if(!bNoPrioritariosVisibles)
            {
                sRes += getString(2131886589);
            }
        }

        // Removes one trailing character when the text ends with the line separator.
        if(sRes.endsWith(lineBreak)) sRes = sRes.substring(0, sRes.length() - 1);

        return sRes;
    }

    /**
     * Joins the HTML summaries of all non-empty slots with a blank line between them, under a
     * header chosen by count: none, one or several. The caller renders the result with
     * Html.fromHtml.
     */
    String buildExceptionsSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iNumeroDeExcepciones = 0;
        String sRes = "";
        for(int i=1; i<100; i++)
        {
            String sEsteValor = sp.getString("sExcepcionDeNotificacion_" + i, "");
            if(!sEsteValor.isEmpty())
            {
                if(!sRes.isEmpty())
                {
                    sRes += "<br><br>";
                }
                sRes += buildExceptionSummary(sEsteValor);
                iNumeroDeExcepciones++;
            }
        }
        if(iNumeroDeExcepciones == 0)
        {
            return getString(2131886631);
        }
        if(iNumeroDeExcepciones == 1)
        {
            return getString(2131886635) + "<br><br>" + sRes;
        }
        return getString(2131886636) + "<br><br>" + sRes;
    }

    /**
     * Lists the dialing numbers one per line under a header, or a fixed text when dialing is off.
     * A stored empty string splits into a single empty entry, which leaves the list empty and
     * selects the "no numbers" text.
     */
    String buildDialingSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(!sp.getBoolean("bMarcacion", false))
        {
            return getString(2131886515);
        }

        String sSeparador = SocketStrings.newlineChar;
        String sDialingSummary = getString(2131886513) + sSeparador;

        String sDialingNumbers = "";
        String[] sNumeros = sp.getString(EzuFgrS.qRkvRbJWbGaGZy, "").split(cyTrWPy.ixqH);
        for(String sEsteNumero : sNumeros)
        {
            if(sDialingNumbers.isEmpty())
            {
                sDialingNumbers = sEsteNumero;
            }
            else
            {
                sDialingNumbers += sSeparador + sEsteNumero;
            }
        }

        return sDialingNumbers.isEmpty() ? sDialingSummary + getString(2131886514) : sDialingSummary + sDialingNumbers;
    }

    /**
     * Lists the extra settings. Vibration always gets a line. Each tri-state setting adds a line
     * only for 0 (off) or 1 (on), and -1, "leave unchanged", is left out. Enabled intents are
     * added as one sentence at the end.
     */
    String buildMoreSettingsSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iVibrar = sp.getBoolean("bVibrar", false) ? 1 : 0;

        // Intent
        int iIntentWifi = sp.getBoolean("bIntentWifi", false) ? 1 : 0;
        int iIntentInternet = sp.getBoolean("bIntentInternet", false) ? 1 : 0;
        int iIntentTethering = sp.getBoolean("bIntentTethering", false) ? 1 : 0;
        int iIntentAvion = sp.getBoolean("bIntentAvion", false) ? 1 : 0;
        int iIntentLocalizacion = sp.getBoolean("bIntentLocalizacion", false) ? 1 : 0;

        int iBluetooth = Integer.parseInt(sp.getString("sBluetooth", "-1"));
        int iWifi = Integer.parseInt(sp.getString("sWifi", "-1"));
        int iDatos = Integer.parseInt(sp.getString("sDatos", "-1"));
        int iAvion = Integer.parseInt(sp.getString("sAvion", "-1"));
        int iSincronizacion = Integer.parseInt(sp.getString("sSincronizar", "-1"));
        int iDrivingMode = Integer.parseInt(sp.getString("sDrivingMode", "-1"));
        int iTethering = Integer.parseInt(sp.getString("sTethering", "-1"));

        String sResumen;

        // Vibrate
        if(iVibrar == 0)
            sResumen = getString(2131887283) + ": " + getString(2131887006) + "\n";
        else if(iVibrar == 1)
            sResumen = getString(2131887283) + ": " + getString(2131887036) + "\n";
        else
            sResumen = getString(2131887283) + ": " + iVibrar + "????, ";

        // Bluetooth
        if(iBluetooth==0)
            sResumen += getString(2131886960) + ": " + getString(2131887006) + "\n";
        else if(iBluetooth==1)
            sResumen += getString(2131886960) + ": " + getString(2131887036) + "\n";
        // Wifi
        if(iWifi==0)
            sResumen += getString(2131887050) + ": " + getString(2131887006) + "\n";
        else if(iWifi==1)
            sResumen += getString(2131887050) + ": " + getString(2131887036) + "\n";
        // Mobile data
        if(iDatos==0)
            sResumen += getString(2131887195) + ": " + getString(2131887006) + "\n";
        else if(iDatos==1)
            sResumen += getString(2131887195) + ": " + getString(2131887036) + "\n";
        // Airplane
        if(iAvion==0)
            sResumen += getString(2131887187) + ": " + getString(2131887006) + "\n";
        else if(iAvion==1)
            sResumen += getString(2131887187) + ": " + getString(2131887036) + "\n";
        // Sync
        if(iSincronizacion==0)
            sResumen += getString(2131887290) + ": " + getString(2131887006) + "\n";
        else if(iSincronizacion==1)
            sResumen += getString(2131887290) + ": " + getString(2131887036) + "\n";
        // Driving Mode
        if(iDrivingMode==0)
            sResumen += getString(2131887202) + ": " + getString(2131887006) + "\n";
        else if(iDrivingMode==1)
            sResumen += getString(2131887202) + ": " + getString(2131887036) + "\n";
        // Tethering
        if(iTethering==0)
            sResumen += getString(2131887275) + ": " + getString(2131887006) + "\n";
        else if(iTethering==1)
            sResumen += getString(2131887275) + ": " + getString(2131887036) + "\n";

        // Intent
        int iNumeroDeIntentsHabilitados = iIntentWifi + iIntentInternet + iIntentTethering + iIntentAvion + iIntentLocalizacion;

        // One enabled intent names it after the singular header. Several are collected as "A, B,
        // C, ", the last comma is removed, and the comma that is now last is replaced by a
        // resource word X with spaces around it, giving "A, B X C." before the final period.
        if (iNumeroDeIntentsHabilitados == 1)
        {
            sResumen += getString(2131886626) + " ";
            if (iIntentWifi == 1)
                sResumen += getString(2131887050);
            else if (iIntentInternet == 1)
                sResumen += getString(2131886481);
            else if (iIntentTethering == 1)
                sResumen += getString(2131887275);
            else if (iIntentAvion == 1)
                sResumen += getString(2131887187);
            else if (iIntentLocalizacion == 1)
                sResumen += getString(2131886509);

            sResumen += ".";
        }
        else if (iNumeroDeIntentsHabilitados > 1)
        {
            sResumen += getString(2131886627) + " ";
            if (iIntentWifi == 1)
                sResumen += getString(2131887050) + ", ";
            if (iIntentInternet == 1)
                sResumen += getString(2131886481) + ", ";
            if (iIntentTethering == 1)
                sResumen += getString(2131887275) + ", ";
            if (iIntentAvion == 1)
                sResumen += getString(2131887187) + ", ";
            if (iIntentLocalizacion == 1)
                sResumen += getString(2131886509) + ", ";

            sResumen = SoundProfileHelper.replaceLastOccurrence(sResumen, ", ", "");
            sResumen = SoundProfileHelper.replaceLastOccurrence(sResumen, ", ", " " + getString(2131887057) + " ");
            sResumen += ".";
        }

        // Only the line for the last setting can end with a newline here, because the intent
        // sentence ends with a period.
        if(sResumen.endsWith("\n")) sResumen = sResumen.substring(0, sResumen.length()-1);

        return sResumen;
    }

    /**
     * Describes timeout and brightness as HTML. When both are left unchanged (-1 and "-2") a fixed
     * text is returned; otherwise each changed item gets a line.
     */
    String buildScreenSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        int iScreenTimeout = Integer.parseInt(sp.getString("sScreenTimeout", "-1"));
        String sBrillo = sp.getString("sBrilloPantalla", "-2");
        int iBrillo = sp.getInt("iBrilloPantalla", 50);

        if(iScreenTimeout==-1 && sBrillo.equals("-2")) return getString(2131886629);

        String sRes = "";
        // formatTimeout turns seconds into hours, minutes and seconds.
        if(iScreenTimeout!=-1)
        {
            sRes = getString(2131887084) + ": " + formatTimeout(iScreenTimeout);
        }

        switch (sBrillo)
        {
            case "-2": // Not modify
                break;
            case "-1": // Adaptive
                if(!sRes.isEmpty()) sRes += "<br>";
                sRes += getString(2131887189) + ": " + getString(2131886955);
                break;
            default: // Manual
                if(!sRes.isEmpty()) sRes += "<br>";
                sRes += getString(2131887189) + ": " + iBrillo + "%";
                // Manual brightness of 15 percent or less adds an extra warning line.
                if(iBrillo<=15) sRes += "<br>" + getString(2131886262);
                break;
        }

        return sRes;
    }

    /**
     * HTML summary of the entry and exit reminders, which uses the same three formats as
     * hasReminders. The "#002#" form is recognised by the marker in AppStrings.marker002. Entry
     * comes first, and a blank line separates it from exit. When neither reminder applies, a fixed
     * text is returned.
     */
    String buildRemindersSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sRecordatorioDeEntrada = sp.getString("sRecordatorioDeEntrada", "");
        String sRecordatorioDeSalida = sp.getString("sRecordatorioDeSalida", "");
        String sPrefijoDeTexto = AppStrings.marker002;
        // Newlines inside reminder texts are replaced with this constant so that they survive HTML
        // rendering.
        String sSaltoDeLinea = gfUhCNOoBCxJpR.UdUIzZYyDj;

        String sRes = "";
        if(!sRecordatorioDeEntrada.isEmpty())
        {
            if(sRecordatorioDeEntrada.startsWith("#001#"))
            {
                if(sRecordatorioDeEntrada.length() > 5)
                {
                    sRes = getString(2131886691) + "<br><b>" + sRecordatorioDeEntrada.substring(5) + "</b>";
                }
            }
            else if(sRecordatorioDeEntrada.startsWith(sPrefijoDeTexto))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeEntrada, "Enabled", false);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeEntrada, "Texto", "");
                if(bEnabled && !sTexto.isEmpty())
                {
                    sRes = getString(2131886691) + "<br><b>" + sTexto.replace("\n", sSaltoDeLinea) + "</b>";
                }
            }
            else if(sRecordatorioDeEntrada.startsWith("#003#"))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeEntrada, "Enabled", false);
                int iReadAloud = clsAjustesParser.getInt(sRecordatorioDeEntrada, "ReadAloud", -1);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeEntrada, "Texto", "");
                if(bEnabled && !sTexto.isEmpty())
                {
                    sRes = getString(2131886691) + "<br><b>" + sTexto.replace("\n", sSaltoDeLinea) + "</b>";
                    if(iReadAloud > 0)
                    {
                        // The read-aloud level is shown as a percentage of the music maximum. For
                        // example, 6 of 15 gives 40.
                        int iPorcentaje = iReadAloud * 100 / SoundProfileHelper.getMusicMaxVolume(getContext());
                        sRes += sSaltoDeLinea + getString(2131886490) + " " + iPorcentaje + "%";
                    }
                }
            }
        }

        if(!sRecordatorioDeSalida.isEmpty())
        {
            if(sRecordatorioDeSalida.startsWith("#001#"))
            {
                if(sRecordatorioDeSalida.length() > 5)
                {
                    if(!sRes.isEmpty()) sRes += "<br><br>";
                    sRes += getString(2131886693) + "<br><b>" + sRecordatorioDeSalida.substring(5) + "</b>";
                }
            }
            else if(sRecordatorioDeSalida.startsWith(sPrefijoDeTexto))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeSalida, "Enabled", false);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeSalida, "Texto", "");
                if(bEnabled && !sTexto.isEmpty())
                {
                    if(!sRes.isEmpty()) sRes += "<br><br>";
                    sRes += getString(2131886693) + "<br><b>" + sTexto.replace("\n", sSaltoDeLinea) + "</b>";
                }
            }
            else if(sRecordatorioDeSalida.startsWith("#003#"))
            {
                boolean bEnabled = clsAjustesParser.getBoolean(sRecordatorioDeSalida, "Enabled", false);
                int iReadAloud = clsAjustesParser.getInt(sRecordatorioDeSalida, "ReadAloud", -1);
                String sTexto = clsAjustesParser.getString(sRecordatorioDeSalida, "Texto", "");
                if(bEnabled && !sTexto.isEmpty())
                {
                    if(!sRes.isEmpty()) sRes += "<br><br>";
                    sRes += getString(2131886693) + "<br><b>" + sTexto.replace("\n", sSaltoDeLinea) + "</b>";
                    if(iReadAloud > 0)
                    {
                        int iPorcentaje = iReadAloud * 100 / SoundProfileHelper.getMusicMaxVolume(getContext());
                        sRes += sSaltoDeLinea + getString(2131886490) + " " + iPorcentaje + "%";
                    }
                }
            }
        }

        if(sRes.isEmpty())
        {
            return getString(2131886697);
        }
        return sRes;
    }

    /**
     * HTML summary of the call and notification tones, or a fixed text when the profile leaves
     * tones unchanged.
     */
    String buildRingtonesSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean bModificarTonos = sp.getBoolean("bModificarTonos", false);
        String sTonoDeLlamada = sp.getString("sTonoDeLlamada", "xxx");
        String sTonoDeNotificacion = sp.getString(PINjOvirBFHIif.ejfFwEn, "xxx");

        if(!bModificarTonos)
        {
            return getString(2131886630);
        }

        String slbl = getString(2131886827) + ":<br><b>" + SoundProfileHelper.getRingtoneTitleFromString(getContext(), sTonoDeLlamada) + "</b><br><br>";
        return slbl + getString(2131886828) + ":<br><b>" + SoundProfileHelper.getRingtoneTitleFromString(getContext(), sTonoDeNotificacion) + "</b>";
    }

    /**
     * Only the type decides the text: types 1 and 2 share one text, and an unknown type is shown
     * raw.
     */
    String buildWallpaperSummary()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iWallpaperType = sp.getInt("iFondo", 0);
        sp.getString("sFondo", "");

        switch(iWallpaperType)
        {
            case 0:
                return getString(2131886628);
            case 1:
            case 2:
                return getString(2131886620);
            default:
                return "Wallpaper value ("+iWallpaperType+") not recognized";
        }
    }

    /**
     * Returns true when back may go ahead because nothing changed. Otherwise it shows the save
     * dialog, whose buttons close the editor themselves, and returns false.
     */
    public boolean onBackPressedHandled()
    {
        // Without changes the fragment can be left without confirmation
        if(!hasUnsavedChanges())
        {
            return true;
        }
        showSaveDialog();
        return false;
    }

    /**
     * Called when the nearby-devices permission is refused or cannot be requested.
     */
    void onPermissionRefused()
    {
    }

    /**
     * Rebuilds a SoundProfile from the working preferences, using the reverse mappings of
     * writeProfileToPreferences. It then validates it, writes it and refreshes whatever depends on
     * it. Returns false when there is no context, when validation fails or when the profile
     * cannot be written.
     */
    boolean saveProfile()
    {
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 1");

        // A detached fragment has no context, so there is nothing to read the preferences from.
        if(getContext()==null) return false;

        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 2");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 3");
        SoundProfile perfil = new SoundProfile();
        // The id key comes from a constant; it holds the id that writeProfileToPreferences stored
        // under "iPerfil".
        perfil.profileId = sp.getInt(SocketStrings.perfilColumn, Integer.MIN_VALUE);
        perfil.profileName = sp.getString("sNombre", "xxx");
        perfil.iconRes = sp.getInt("iIcono", 2131231202);

        perfil.callVolume = sp.getInt("iSonidoLlamada", Integer.MIN_VALUE);
        // A set incremental-ring flag is saved as 15, the value hasUnsavedChanges expects.
        perfil.ringIncremental = sp.getBoolean("bRingIncremental", false) ? 15 : 0;
        perfil.notificationVolume = sp.getInt("iSonidoNotificacion", Integer.MIN_VALUE);
        perfil.mediaVolume = sp.getInt("iSonidoMultimedia", Integer.MIN_VALUE);
        // The sign encodes the on/off flag: a disabled stream is saved as the negated level.
        if (!sp.getBoolean("bSonidoMultimedia", false)) perfil.mediaVolume *= -1;
        perfil.systemVolume = sp.getInt("iSonidoSistema", Integer.MIN_VALUE);
        perfil.alarmVolume = sp.getInt("iSonidoAlarma", Integer.MIN_VALUE);
        perfil.voiceVolume = sp.getInt("iSonidoVoz", Integer.MIN_VALUE);
        if (!sp.getBoolean("bSonidoVoz", false)) perfil.voiceVolume *= -1;

        perfil.interruption = sp.getInt("iInterrupcion", Integer.MIN_VALUE);
        // Only the DND flag decides: 2 when on, 1 when off.
        if (!sp.getBoolean("bDoNotDisturb", false)) perfil.interruption = 1;
        else perfil.interruption = 2;

        perfil.priorityCalls = Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2"));
        perfil.priorityMessages = Integer.parseInt(sp.getString("sPrioridadMensajes", "-2"));
        perfil.priorityConversations = Integer.parseInt(sp.getString(SocketStrings.prioridadConversacionesColumn, "-2"));
        perfil.priorityRepeatedCallers = sp.getBoolean("bPrioridadLlamantesRepetidos", false) ? 1 : 0;

        // Alarms are allowed unless the alarm volume is zero
        if (perfil.alarmVolume == 0)
        {
            // The alarm priority follows the alarm volume: 0 only when that volume is 0.
            perfil.priorityAlarms = 0;
        }
        else
        {
            perfil.priorityAlarms = 1;
        }

        perfil.priorityMedia = sp.getBoolean(yHzLwMhkdFf.aCzsBsgydhqfHBb, false) ? 1 : 0;
        perfil.priorityTouchSounds = sp.getBoolean("bPrioridadTouchSounds", false) ? 1 : 0;
        perfil.priorityEvents = sp.getBoolean("bPrioridadEventos", false) ? 1 : 0;
        perfil.priorityReminders = sp.getBoolean("bPrioridadRecordatorios", false) ? 1 : 0;

        // Inverse of the mapping in writeProfileToPreferences.
        if (sp.getBoolean("bNoPrioritariosVisibles", true))
        {
            perfil.nonPriorityVisible = 0;
        }
        else
        {
            perfil.nonPriorityVisible = 1;
        }

        perfil.modifyFavorites = sp.getBoolean("bModificarFavoritos", false);
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 5");
        com.google.gson.Gson objetoJson = new com.google.gson.Gson();
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 5.1");
        String sNombresDeContactos = sp.getString("cNombresDeContactosFavoritos", null);
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 5.2: " + sNombresDeContactos);
        Type tipoArrayStringDesdeJson = new TypeToken<ArrayList<String>>(){}.getType();
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 5.3");
        // Gson turns the stored JSON back into a list; a missing key gives a null list.
        perfil.favoriteNames = (ArrayList) objetoJson.fromJson(sNombresDeContactos, tipoArrayStringDesdeJson);
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 6");
        perfil.favoriteIds = (ArrayList) new com.google.gson.Gson()
                .fromJson(sp.getString("cIdsDeContactosFavoritos", null), new TypeToken<ArrayList<String>>(){}.getType());

        perfil.modifyTones = sp.getBoolean("bModificarTonos", false);
        perfil.callRingtone = sp.getString("sTonoDeLlamada", "xxx");
        perfil.notificationRingtone = sp.getString("sTonoDeNotificacion", "xxx");
        perfil.reminderEnter = sp.getString("sRecordatorioDeEntrada", "xxx");
        perfil.reminderExit = sp.getString("sRecordatorioDeSalida", "xxx");
        perfil.iconRes = sp.getInt("iIcono", Integer.MIN_VALUE);
        // Booleans become 1 or 0 in the integer profile fields.
        perfil.vibrate = sp.getBoolean("bVibrar", false) ? 1 : 0;

        perfil.intentWifi = sp.getBoolean("bIntentWifi", false) ? 1 : 0;
        perfil.intentInternet = sp.getBoolean("bIntentInternet", false) ? 1 : 0;
        perfil.intentTethering = sp.getBoolean("bIntentTethering", false) ? 1 : 0;
        perfil.intentAirplane = sp.getBoolean("bIntentAvion", false) ? 1 : 0;
        perfil.intentLocation = sp.getBoolean("bIntentLocalizacion", false) ? 1 : 0;

        // Tri-state settings are parsed from strings, so a non-numeric value throws
        // NumberFormatException.
        perfil.bluetooth = Integer.parseInt(sp.getString("sBluetooth", "-1"));
        perfil.wifi = Integer.parseInt(sp.getString("sWifi", "-1"));
        perfil.data = Integer.parseInt(sp.getString("sDatos", "-1"));
        perfil.airplaneMode = Integer.parseInt(sp.getString(WLRnaD.CHaeJdXs, "-1"));
        perfil.sync = Integer.parseInt(sp.getString("sSincronizar", "-1"));
        perfil.drivingMode = Integer.parseInt(sp.getString("sDrivingMode", "-1"));
        perfil.tethering = Integer.parseInt(sp.getString("sTethering", "-1"));
        perfil.screenTimeout = Integer.parseInt(sp.getString("sScreenTimeout", "-1"));
        // Brightness mode "-1" and "-2" keep their codes; any other mode stores the slider value,
        // 50 when missing.
        switch (sp.getString("sBrilloPantalla", "-2"))
        {
            case "-1": // Adaptive
                perfil.brightness = -1;
                break;
            case "-2": // Not modify
                perfil.brightness = -2;
                break;
            default: // Manual
                perfil.brightness = sp.getInt(eoIxeI.tcbQF, 50);
                break;
        }

        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 9");
        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 10");

        perfil.runApps = sp.getBoolean("bEjecutarApp", false);
        perfil.appsToRun = sp.getString("sEjecutarApp", "");
        // The on/off flag becomes a "+" or "-" prefix on the number string, the form
        // writeProfileToPreferences splits again.
        if (sp.getBoolean("bMarcacion", false))
        {
            perfil.dialing = "+" + sp.getString("sMarcacion", "");
        }
        else
        {
            perfil.dialing = "-" + sp.getString("sMarcacion", "");
        }

        perfil.reminderEnter = sp.getString("sRecordatorioDeEntrada", "");
        perfil.reminderExit = sp.getString("sRecordatorioDeSalida", "");
        // Defaults of true, true and 60 apply when the keys have never been written.
        perfil.runAppsFlag = sp.getBoolean("bPermitirCalendario", true);
        perfil.allowLocationTasks = sp.getBoolean("bPermitirLocationTaks", true);
        perfil.allowLocation = sp.getInt(uqsOIQK.xPANJMtfxSLlMIC, 60);

        debugLog.writeLine("RecuperarScreenPreferences_y_Salvar 11");
        perfil.wallpaperType = sp.getInt(eoIxeI.wwySTtA, 0);
        if (perfil.wallpaperType == 2)
        {
            // Copy the temporary wallpaper to the profile's own file
            String sRutaTemp = SoundProfileHelper.getWallpaperTempPath(getContext());
            // The profile's own file is named Perfil followed by the id and a suffix from a
            // constant.
            String sNombreFichero = "Perfil" + perfil.profileId + uqsOIQK.llE;
            File ficheroLocal = new File(getActivity().getExternalFilesDir(""), sNombreFichero);

            // A failed copy is reported, but the profile still points at its own file path.
            String sError = SoundProfileHelper.copyFile(sRutaTemp, ficheroLocal.getAbsolutePath());
            if (!sError.isEmpty())
            {
                SoundProfileHelper.showMessageDialog(getActivity(), sError);
            }

            perfil.wallpaper = ficheroLocal.getAbsolutePath();
        }
        else
        {
            perfil.wallpaper = sp.getString("sFondo", "");
        }

        perfil.extendedNotification = sp.getBoolean("bNotificacionExtendida", true);

        debugLog.writeLine("Antes de Salvar, primero validamos los valores");
        // Validation runs before any write, so a rejected profile leaves the database untouched.
        if (!validateProfile(perfil))
        {
            debugLog.writeLine("ValidarValoresDePerfil==false, no continuamos");
            return false;
        }
        debugLog.writeLine("Perfil v\u00c3\u00a1lido, guardamos...");

        // The profile row is written first; if it fails, neither the exceptions nor the favorites
        // are touched. Failures while saving exceptions are reported by saveExceptionsToDatabase
        // itself and do not change the result.
        if (!saveProfileToDatabase(perfil))
        {
            return false;
        }
        saveExceptionsToDatabase(perfil.profileId);

        // The temporary copy is removed after a successful save, except for an image wallpaper,
        // whose later saves still copy from it.
        if (perfil.wallpaperType != 2)
        {
            // Only the temp path for a non-image wallpaper is deleted.
            SoundProfileHelper.deleteDirectory(SoundProfileHelper.getWallpaperTempPath(getContext()));
        }
        debugLog.writeLine("Guardado");

        // The saved profile becomes the new baseline, so hasUnsavedChanges reports no changes
        // right after saving.
        fragEditarUnPerfil.currentProfile = perfil;
        String sMensaje = String.format(getString(2131887216), perfil.profileName);
        SoundProfileHelper.showSnackbar(this.rootView, sMensaje);

        // Redraw the profile list
        fragEditarPerfiles profilesFragment = this.profilesFragment;
        if (profilesFragment != null)
        {
            profilesFragment.reloadProfilesList();
        }

        // The saved profile is the active one: activate it again
        if (perfil.profileId == serviceState.getProfileActivated())
        {
            // Saving the active profile asks the service to apply it again, so the new values take
            // effect at once.
            sendServiceAction("ReactivarPerfilActual");
        }

        return true;
    }

    /**
     * Opens the subscription screen with the id in the "sSubscripcion" extra; a failure to start
     * it is shown as a dialog.
     */
    public void openSubscriptionActivity(String sSubscripcion)
    {
        Intent irASubscripcionConcreta = new Intent(getActivity(), actMostrarSubscripcionConcreta.class);

        try
        {
            irASubscripcionConcreta.putExtra("sSubscripcion", sSubscripcion);
            startActivity(irASubscripcionConcreta);
        }
        catch(Exception ex)
        {
            SoundProfileHelper.showMessageDialog(getActivity(), ex.toString());
        }
    }

    /**
     * Binds every summary row to the working preferences and rebuilds texts, click handlers and
     * warnings. It runs on every view creation, so returning from any child screen refreshes the
     * whole list.
     */
    void setupPreferences()
    {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        final String name = sp.getString("sNombre", "xxx");
        ((actMenuInicio) getActivity()).setTitleSafely(name);

        // Name
        final clsCustomPreferenceIconAndEditText nameField = (clsCustomPreferenceIconAndEditText) findPreference("sNombre");
        nameField.setTitle(name);
        nameField.setText(name);
        // Trims the new name, then rejects it if it is empty or already used by another profile.
        // Accepting returns true, so the preference stores the value as typed, while the title
        // shows the trimmed form. validateProfile trims the name again when saving.
        nameField.setOnPreferenceChangeListener((preference, newValue) ->
        {
            String newName = newValue.toString().trim();
            if (newName.length() == 0)
            {
                SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887250), getString(2131887196));
                return false;
            }

            // The current id comes from the working preferences, so the profile being edited is
            // excluded from the clash check.
            int idPerfilActual = sp.getInt("iPerfil", Integer.MIN_VALUE);

            if(fragEditarUnPerfil.checkProfileNameTaken(this, newName, idPerfilActual))
            {
                SoundProfileHelper.showMessageDialog(getActivity(), newName, getString(2131887206));
                return false;
            }

            nameField.setTitle(newName);
            return true;
        });

        // Icon
        final int iconRes = sp.getInt("iIcono", 2131231202);
        nameField.setIcon(iconRes);
        // iconRes is captured when the view is built, so the picker opens with the icon stored at
        // that time.
        nameField.setIconClickListener(view ->
        {
            view.startAnimation(fragEditarUnPerfil.getFadeAnimation(this));

            IconPickerFragment f = new IconPickerFragment(iconRes);
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();
        });

        // UiTextUpdater runs separately so that the name field's icon is refreshed after this
        // method returns.
        if(iconRes == 2131231034)
        {
            // The icon of this preference can't be refreshed immediately, so it is updated from another thread
            new UiTextUpdater(this, nameField).start();
        }

        // Volumes
        final clsCustomPreferenceLongSummaryPreference volumesPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirVolumenes");
        // Summary rows have no title; the whole description is in the summary text.
        volumesPreference.setTitle("");
        volumesPreference.setSummary(buildVolumesSummary());
        // Each row's handler opens its child screen on the back stack and remembers the row, so it
        // is highlighted when the user comes back.
        volumesPreference.setOnPreferenceClickListener(preference ->
        {
            VolumeSettingsFragment f = new VolumeSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = volumesPreference;
            return false;
        });

        // Do Not Disturb
        final clsCustomPreferenceLongSummaryPreference dndPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirDND");
        dndPreference.setTitle("");
        dndPreference.setSummary(buildDndSummary());
        dndPreference.setOnPreferenceClickListener(preference ->
        {
            DndSettingsFragment f = new DndSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = dndPreference;
            return false;
        });

        // Contacts
        final clsCustomPreferenceLongSummaryPreference contactsPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirContactosFavoritos");
        contactsPreference.setTitle("");
        contactsPreference.setSummary(buildFavoritesSummary());
        contactsPreference.setOnPreferenceClickListener(preference ->
        {
            fragEditarUnPerfil.openFavoritesScreen(this);

            this.pendingPreference = contactsPreference;
            return false;
        });

        // Ringtones
        final clsCustomPreferenceLongSummaryPreference tonesPreference = (clsCustomPreferenceLongSummaryPreference) findPreference(eoIxeI.ytYrtmCePkLJQ);
        tonesPreference.setTitle("");
        // This builder returns HTML, so the text is rendered with Html.fromHtml; the plain-text
        // builders are set directly.
        tonesPreference.setSummary(Html.fromHtml(buildRingtonesSummary()));
        tonesPreference.setOnPreferenceClickListener(preference ->
        {
            RingtoneSettingsFragment f = new RingtoneSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = tonesPreference;
            return false;
        });

        // More settings
        final clsCustomPreferenceLongSummaryPreference moreSettingsPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirMasAjustes");
        moreSettingsPreference.setTitle("");
        moreSettingsPreference.setSummary(buildMoreSettingsSummary());
        moreSettingsPreference.setOnPreferenceClickListener(preference ->
        {
            ConnectivitySettingsFragment f = new ConnectivitySettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = moreSettingsPreference;
            return false;
        });

        // Screen
        final clsCustomPreferenceLongSummaryPreference screenPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirPantalla");
        screenPreference.setTitle("");
        screenPreference.setSummary(Html.fromHtml(buildScreenSummary()));
        screenPreference.setOnPreferenceClickListener(preference ->
        {
            ScreenSettingsFragment f = new ScreenSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = screenPreference;
            return false;
        });

        // Notification exceptions
        final clsCustomPreferenceLongSummaryPreference exceptionsPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirExcepcionesDeNotificacion");
        exceptionsPreference.setTitle("");
        exceptionsPreference.setSummary(Html.fromHtml(buildExceptionsSummary()));
        exceptionsPreference.setOnPreferenceClickListener(preference ->
        {
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, new ExceptionListParent(this, -1), null).addToBackStack("Hola 4444").commit();

            this.pendingPreference = exceptionsPreference;
            return false;
        });

        // Apps
        final clsCustomPreferenceLongSummaryPreference externalAppsPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirAplicacionesExternas");
        externalAppsPreference.setTitle("");
        externalAppsPreference.setSummary(buildExternalAppsSummary());
        externalAppsPreference.setOnPreferenceClickListener(preference ->
        {
            fragEditarUnPerfil.openExternalAppsScreen(this);

            this.pendingPreference = externalAppsPreference;
            return false;
        });

        // Dialing
        final clsCustomPreferenceLongSummaryPreference dialingPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirMarcacion");
        dialingPreference.setTitle("");
        dialingPreference.setSummary(buildDialingSummary());
        dialingPreference.setOnPreferenceClickListener(preference ->
        {
            DialingFragment f = new DialingFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack(CXtnv.vJovXtBBVdzFQH).commit();

            this.pendingPreference = dialingPreference;
            return false;
        });

        // Reminders
        final clsCustomPreferenceLongSummaryPreference remindersPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirRecordatorios");
        remindersPreference.setTitle("");
        remindersPreference.setSummary(Html.fromHtml(buildRemindersSummary()));
        remindersPreference.setOnPreferenceClickListener(preference ->
        {
            ReminderSettingsFragment f = new ReminderSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = remindersPreference;
            return false;
        });

        // Wallpaper
        final clsCustomPreferenceLongSummaryPreference wallpaperPreference = (clsCustomPreferenceLongSummaryPreference) findPreference("AbrirWallpaper");
        wallpaperPreference.setSummary(buildWallpaperSummary());
        wallpaperPreference.setOnPreferenceClickListener(preference ->
        {
            WallpaperSettingsFragment f = new WallpaperSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack("Eoo").commit();

            this.pendingPreference = wallpaperPreference;
            return false;
        });

        ((clsCustomPreferenceImageView) findPreference("ImagenDeWallpaper")).setOnPreferenceClickListener(preference ->
        {
            WallpaperSettingsFragment f = new WallpaperSettingsFragment();
            getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                    .replace(2131296867, f).addToBackStack(DpuanNLjJUFG.AMtjlciSX).commit();

            // The preview row is not a summary row, so there is no row to highlight.
            this.pendingPreference = null;
            return false;
        });

        // Order: wallpaper preview, then subscription and permission checks that may open dialogs,
        // then the warning rows.
        updateWallpaperPreview();
        checkSubscriptionsForEnabledFeatures();
        checkPermissionsForEnabledFeatures();
        refreshWarnings();

        // Highlight the preference the user came back from
        clsCustomPreferenceLongSummaryPreference pendingPreference = this.pendingPreference;
        // Consumes the pending row: one highlight, then the field is cleared.
        if(pendingPreference != null)
        {
            // Animates the remembered row's colour, with 5 passed to startColorAnimation.
            pendingPreference.startColorAnimation(getActivity(), 5);
            this.pendingPreference = null;
        }
    }

    /**
     * Checks a rebuilt profile before saving and explains the first problem in a dialog. Checks
     * run in order: name, the two ringtones, complete DND settings, the zero notification volume
     * rule and the phone-state permission. Any failure returns false with nothing written.
     */
    boolean validateProfile(SoundProfile profile)
    {
        if (profile == null)
        {
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887268));
            return false;
        }

        // 1. NAME
        if ((profile.profileName = profile.profileName.trim()).isEmpty())
        {
            // The trim is assigned back to the profile, so the name that gets saved is the trimmed
            // one.
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887196));
            return false;
        }
        if (isProfileNameTaken(profile.profileName, profile.profileId))
        {
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887206));
            return false;
        }

        // 2. RINGTONES
        if (!isRingtoneValid(profile.callRingtone))
        {
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887278) + "\n" + profile.callRingtone);
            return false;
        }
        if (!isRingtoneValid(profile.notificationRingtone))
        {
            SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887279) + "\n" + profile.notificationRingtone);
            return false;
        }

        // 3. Do Not Disturb: every priority option must have a value
        if (profile.interruption == 2)
        {
            // Each unset marker (-2 for the lists and non-priority visibility, -1 for the on/off
            // options) sets the result to invalid; conversations count only from API 30.
            int iValido = profile.priorityCalls == -2 ? 0 : 1;
            iValido = profile.priorityMessages == -2 ? 0 : iValido;
            iValido = Build.VERSION.SDK_INT >= 30 && profile.priorityConversations == -2 ? 0 : iValido;
            iValido = profile.priorityRepeatedCallers == -1 ? 0 : iValido;
            iValido = profile.priorityAlarms == -1 ? 0 : iValido;
            iValido = profile.priorityMedia == -1 ? 0 : iValido;
            iValido = profile.priorityTouchSounds == -1 ? 0 : iValido;
            iValido = profile.priorityEvents == -1 ? 0 : iValido;
            iValido = profile.priorityReminders == -1 ? 0 : iValido;
            iValido = profile.nonPriorityVisible == -2 ? 0 : iValido;

            if (iValido == 0)
            {
                SoundProfileHelper.showMessageDialog(getActivity(), getString(2131886623));
                return false;
            }
        }

        // Applies only when the service does not allow zero notification volume, ring is above 0,
        // notification is 0 and the device is not from one of the two makers being checked.
        if (!this.serviceState.allowZeroVolumeForNotifs && profile.callVolume > 0 && profile.notificationVolume == 0
                && !SoundProfileHelper.isSamsungDevice() && !SoundProfileHelper.isLgDevice())
        {
            Preferences serviceState = this.serviceState;
            // The warning blocks the save only when the service is in ICS mode, DND is not handled
            // through androidGoDnd and the interruption value is not -1.
            if (!serviceState.androidGoDnd && profile.interruption != -1 && serviceState.icsMode)
            {
                showVolumeZeroWarning();
                return false;
            }
        }

        // In ICS mode, ring and notification volumes that differ need the phone-state permission.
        // For example, ring 5 and notification 3 without that permission opens the permission
        // dialog and stops the save.
        if (serviceState.icsMode && !PermissionHelper.hasReadPhoneStatePermission(getContext()) && profile.callVolume != profile.notificationVolume)
        {
            showPermissionDialog(profile.profileName);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 9 carries the chosen contacts as parallel id and name lists together with
        // the total contact count.
        if (requestCode == 9)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                ArrayList<String> cIdsDeContactos = data.getStringArrayListExtra("cIdsDeContactosSeleccionados");
                ArrayList<String> cNombresDeContactos = data.getStringArrayListExtra("cNombresDeContactosSeleccionados");
                int iTotal = data.getIntExtra("iTotal", -1);

                // Choosing every contact is stored as a single "**ALL**" entry in both lists,
                // which buildFavoritesSummary recognises.
                if (cNombresDeContactos.size() == iTotal)
                {
                    cIdsDeContactos.clear();
                    cIdsDeContactos.add("**ALL**");
                    cNombresDeContactos.clear();
                    cNombresDeContactos.add("**ALL**");
                }

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                String s = new com.google.gson.Gson().toJson(cIdsDeContactos);
                sp.edit().putString("cIdsDeContactosFavoritos", s).commit();

                s = new com.google.gson.Gson().toJson(cNombresDeContactos);
                sp.edit().putString("cNombresDeContactosFavoritos", s).commit();

                // Only the favorites summary is redrawn here; the key of that row comes from a
                // constant.
                findPreference(cyTrWPy.OXRIMBcCS).setSummary(buildFavoritesSummary());
            }
            return;
        }
        // Codes 4322 (notification settings) and 101 (overlay settings) come back from system
        // screens, and the warnings are recomputed for the new permission state.
        if(requestCode == 4322)
        {
            refreshWarnings();
            return;
        }
        if(requestCode == 101)
        {
            refreshWarnings();
        }
    }

    /**
     * Shows a permission dialog for each enabled feature that lacks its permission: overlay
     * drawing for running apps, and call and phone-state permissions for dialing. Both dialing
     * dialogs can open, one on top of the other.
     */
    void checkPermissionsForEnabledFeatures()
    {
        debugLog.writeLine("ComprobarPermisosSegunFuncionesHabilitadas");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        debugLog.writeLine("Modificar tonos");
        sp.getBoolean("bModificarTonos", false);

        boolean bEjecutarApp = sp.getBoolean("bEjecutarApp", false);
        String sEjecutarApp = sp.getString("sEjecutarApp", "");
        if(bEjecutarApp && !sEjecutarApp.isEmpty() && !PermissionHelper.canDrawOverlays(getContext()))
        {
            showDrawOverAppsDialog();
        }

        debugLog.writeLine("Marcaci\u00c3\u00b3n");
        if(sp.getBoolean("bMarcacion", false))
        {
            if(!PermissionHelper.hasCallPhonePermission(getContext()))
            {
                showDialerPermissionDialog();
            }

            if(!PermissionHelper.hasReadPhoneStatePermission(getContext()))
            {
                showCallPermissionDialog();
            }
        }
    }

    /**
     * When dialing is on and ads are not hidden, shows the subscription warning row, gives it the
     * title and id that subscriptionClickListener reads, and opens the subscription prompt at
     * once. Because setupPreferences calls it, the prompt appears on each view rebuild while that
     * holds.
     */
    void checkSubscriptionsForEnabledFeatures()
    {
        debugLog.writeLine("ComprobarSubscripcionesSegunFuncionesHabilitadas");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        debugLog.writeLine("Marcaci\u00c3\u00b3n");
        boolean bMarcacion = sp.getBoolean("bMarcacion", false);
        clsCustomPreferenceParaAdvertenciaDeSubscripcion p = (clsCustomPreferenceParaAdvertenciaDeSubscripcion) findPreference(EUOwOYlI.LUffyXvmobdiig);
        if(bMarcacion && !serviceState.subHideAds)
        {
            p.setVisible(true);
            p.setTitle(getString(2131886559) + ".\n" + getString(2131886679) + ".");
            p.subscriptionTitle = getString(2131886511);
            p.subscriptionId = "Dialing";
            p.setOnPreferenceClickListener(subscriptionClickListener);

            showRingtoneDialog(getString(2131886511), "Dialing");
        }
        else
        {
            p.setVisible(false);
        }
    }

    /**
     * Formats a timeout in seconds: -1 and 0 have fixed texts, and other values are split into
     * hours, minutes and seconds joined by ", ", with zero parts left out. For example, 3725 gives
     * 1 hour, 2 minutes, 5 seconds. Other negative values produce an empty string.
     */
    String formatTimeout(int i)
    {
        if(i==-1) return getString(2131887037);
        if(i==0) return "0 " + getString(2131887035);

        int iHoras = i / 3600;
        i = i - iHoras * 3600;
        int iMinutos = i / 60;
        int iSegundos = i - iMinutos * 60;

        String sRes = "";
        if(iHoras>0)
        {
            sRes = iHoras + " " + getString(2131886982);
        }

        if(iMinutos>0)
        {
            if(sRes.length()>0) sRes += ", ";
            sRes += iMinutos + " " + getString(2131887002);
        }

        if(iSegundos>0)
        {
            if(sRes.length()>0) sRes += ", ";
            sRes += iSegundos + " " + getString(2131887035);
        }

        return sRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the save item and home button reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    boolean isRingtoneValid(String sRutaCandidataATono)
    {
        // A tone is valid when RingtoneManager can build a Ringtone from the parsed URI. A null
        // result, or any exception (which is also shown as a toast), makes it invalid.
        debugLog.writeLine("EsTonoValido: '" + sRutaCandidataATono + "'");

        try
        {
            Uri uriTono = Uri.parse(sRutaCandidataATono);
            if(RingtoneManager.getRingtone(getContext(), uriTono) == null)
            {
                debugLog.writeLine("ringtone == null");
                return false;
            }
            debugLog.writeLine("Tono v\u00c3\u00a1lido");
            return true;
        }
        catch(Exception ex)
        {
            debugLog.writeLine(ex.toString());
            SoundProfileHelper.showLongToast(getContext(), ex.toString());
            return false;
        }
    }

    /**
     * With DND off the settings are always valid. With DND on, calls and messages must have a
     * value other than the unset default "-2", and so must conversations from API 30. For example,
     * a fresh preference set without "sPrioridadLlamadas" is invalid, which shows DND warning 1
     * and the invalid DND summary.
     */
    public boolean isInterruptionSettingsValid()
    {
        int Android_API = Build.VERSION.SDK_INT;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.getInt("iInterrupcion", Integer.MIN_VALUE);
        int iInterrupcion = !sp.getBoolean("bDoNotDisturb", false) ? 1 : 2;
        int iPrioridadLlamadas = Integer.parseInt(sp.getString("sPrioridadLlamadas", "-2"));
        int iPrioridadMensajes = Integer.parseInt(sp.getString("sPrioridadMensajes", "-2"));
        int iPrioridadConversaciones = Integer.parseInt(sp.getString("sPrioridadConversaciones", "-2"));
        int iPrioridadLlamantesRepetidos = sp.getBoolean("bPrioridadLlamantesRepetidos", false) ? 1 : 0;
        int iPrioridadAlarmas = sp.getBoolean("bPrioridadAlarmas", false) ? 1 : 0;
        int iPrioridadMedia = sp.getBoolean("bPrioridadMedia", false) ? 1 : 0;
        int iPrioridadTouchSounds = sp.getBoolean("bPrioridadTouchSounds", false) ? 1 : 0;
        int iPrioridadEventos = sp.getBoolean("bPrioridadEventos", false) ? 1 : 0;
        int iPrioridadRecordatorios = sp.getBoolean("bPrioridadRecordatorios", false) ? 1 : 0;
        sp.getBoolean("bNoPrioritariosVisibles", true);

        // Each on/off option is read as 1 or 0, so the -1 checks below never match these values.
        if (iInterrupcion == 2)
        {
            if (iPrioridadLlamadas == -2)
            {
                return false;
            }
            if (iPrioridadMensajes == -2)
            {
                return false;
            }
            if (Android_API >= 30 && iPrioridadConversaciones == -2)
            {
                return false;
            }
            if (iPrioridadLlamantesRepetidos == -1)
            {
                return false;
            }
            if (iPrioridadAlarmas == -1)
            {
                return false;
            }
            if (iPrioridadMedia == -1)
            {
                return false;
            }
            if (iPrioridadTouchSounds == -1)
            {
                return false;
            }
            if (iPrioridadEventos == -1)
            {
                return false;
            }
            if (iPrioridadRecordatorios == -1)
            {
                return false;
            }
        }

        return true;
    }
}
