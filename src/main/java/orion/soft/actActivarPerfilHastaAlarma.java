/*
 * Shows one sound profile, taken from the launching intent's "iPerfil" extra, and lets the user
 * pick a second profile from a dropdown. On Activate, it applies the first profile on a worker
 * thread and passes the chosen profile to activateProfileSync. The choice is kept as a profile id
 * in selectedIndex and saved in preferences, so the next launch preselects it. The worker thread
 * reports back through messageHandler, using Bundle messages keyed by "sAccion" to update or
 * dismiss the progress dialog. onCreate must have loaded currentProfile and built profileList
 * before a click can work.
 */
package orion.soft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class actActivarPerfilHastaAlarma extends AppCompatActivity {
    /**
     * Set as the result in onCreate, so any exit before the worker finishes reports this value;
     * resultFinished replaces it only after activation has run.
     */
    public static int resultOk = 1;

    public static int resultFinished = 2;
    public Preferences settings;
    public FileLogger logger;
    /**
     * Raw list of SoundProfile entries, rebuilt by setupProfileList; dropdown positions index
     * straight into it.
     */
    public ArrayList profileList;

    /**
     * The profile named by the intent's "iPerfil" extra and filled by loadProfile; it is the one
     * activated on click.
     */
    public SoundProfile currentProfile;
    /**
     * Resolved again from selectedIndex on every Activate click, and null when no list entry
     * matches.
     */
    public SoundProfile selectedProfile;

    /**
     * Holds a profileId, not a list position; -1 means nothing is chosen.
     */
    public int selectedIndex;

    public LinearLayout container;
    public ImageView iconView;
    public TextView profileNameView;
    public TextView detailView;
    public TextView helpView;
    public Button activateButton;
    public AutoCompleteTextView profileDropdown;

    public ProgressDialog progressDialog;
    public String progressMessage;

    public String dummy;

    /**
     * Fades a view from full opacity to 10% when tapped; it is final, so the constructor must
     * create it.
     */
    public final AlphaAnimation clickAnimation;

    /**
     * Static, so it is shared by all instances; onCreate sets it to true when it receives saved
     * state and to false otherwise.
     */
    public static boolean restored = false;

    /**
     * Its filter returns the same empty result for any text and publishes nothing, so typing never
     * replaces the adapter's items and the dropdown always shows the whole list given to it.
     */
    private abstract static class ProfileAdapter extends ArrayAdapter {
        public final List items;
        public final Filter nullFilter;
        public ProfileAdapter(Context context, int resource, int textViewResourceId, List objects) {
            super(context, resource, textViewResourceId, objects);
            items = objects;
            nullFilter = new Filter() {
                // A single empty result object reused for every constraint.
                public final FilterResults empty = new FilterResults();

                @Override protected FilterResults performFiltering(CharSequence constraint) {
                    return empty;
                }

                @Override protected void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
        }

        @Override
        public Filter getFilter() {
            return nullFilter;
        }
    }

    /**
     * Sets defaults before onCreate runs, including selectedIndex at -1 (none) and an empty
     * currentProfile that loadProfile later fills.
     */
    public actActivarPerfilHastaAlarma() {
        super();

        dummy = "dummy";

        profileList = new ArrayList();

        progressMessage = "";

        currentProfile = new SoundProfile();

        selectedIndex = -1;

        clickAnimation = new AlphaAnimation(1, 0.1f);
    }

 /**
  * Rounds to the nearest pixel: 12 dp at density 2.625 gives 31.5 + 0.5 = 32.0, which becomes 32
  * px.
  */
 private int dpToPx(int dp) {
     float density = getResources().getDisplayMetrics().density;
     return (int) (dp * density + 0.5);
 }

    @Override public void onCreate(Bundle bundle) {
        int iPerfilParaActivar;

        // Window features must be requested before any content is added, so this line comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);

        setContentView(2131492892);

        setResult(resultOk);

        settings = clsServicio.getPreferences(this);

        logger = new FileLogger(this, "actActivarPerfilHastaAlarma.txt");

        if (bundle != null) {
            restored = true;
        }
        else restored = false;

        Intent intent = getIntent();
        // With no intent there is no profile id to read, so setup stops right after logging.
        if (intent == null) {
            logger.writeLine("oIntent == null");
            return;
        }

        // A missing extra gives -1; loadProfile then decides whether that id exists, and the
        // failure path below closes the screen.
        iPerfilParaActivar = intent.getIntExtra("iPerfil", -1);

        //Copiamos el perfil para activar
        logger.writeLine("iPerfilParaActivar = " + iPerfilParaActivar);
        // If the profile cannot be loaded, the user sees the id in a toast, and the activity
        // finishes before any view is bound.
        if (!currentProfile.loadProfile(this, iPerfilParaActivar)) {
            logger.writeLine("LeerPerfil es false. " + currentProfile.errorMessage);
            SoundProfileHelper.showLongToast(this, "Profile id " + iPerfilParaActivar + " doesn't exist");
            finish();
            return;
        }

        container = (LinearLayout) findViewById(R.id.activityActivarHastaAlarmaLayout);

        iconView = (ImageView) findViewById(R.id.activityActivarHastaAlarmaIcono);
        profileNameView = (TextView) findViewById(R.id.activityActivarHastaAlarmaPerfilTitulo);
        detailView = (TextView) findViewById(R.id.activityActivarHastaAlarmaHelpText);
        helpView = (TextView) findViewById(R.id.activityActivarHastaAlarmaClicArriba);
        activateButton = (Button) findViewById(R.id.activityActivarHastaAlarmaActivarButton);
        profileDropdown = (AutoCompleteTextView) findViewById(R.id.activityActivarHastaAlarmaProfile);

        activateButton.setOnClickListener(activateClickListener);

        iconView.setImageResource(currentProfile.iconRes);
        // When this helper reports true for the icon resource, the icon is tinted white.
        if (SoundProfileHelper.isBitmapResourceMissing(this, currentProfile.iconRes))
            iconView.setColorFilter(android.graphics.Color.WHITE);
        iconView.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

        this.setTitle(null);
        profileNameView.setText(getString(2131887082) + currentProfile.profileName);

        // Restores the last id the user picked; setupProfileList selects it only if an entry with
        // that id is still in the list.
        this.selectedIndex = PreferenceHelper.readInt(this, "iUltimoPerfilSeleccionadoActivarHastaAlarma", -1);
        this.setupProfileList(this.selectedIndex);
        // With the activateUntilAlarmOreo setting on and notification listener access missing, a
        // dialog offers to open settings or else close the activity.
        if (settings.activateUntilAlarmOreo) {
            if (!SoundProfileHelper.isNotificationListenerEnabled(this))
                showPermissionDialog();
        }

        if (settings.activateUntilAlarmOreo) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setText(getString(2131886562) + " " + getString(2131886679) + ".");
            // Tapping the help line shows a longer explanation in a message dialog.
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                v.startAnimation(clickAnimation);

                SoundProfileHelper.showMessageDialog(actActivarPerfilHastaAlarma.this, getString(2131887080), getString(2131886561));
                }
            });
        }
        else {
            helpView.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Linear search that returns the first entry with a matching profileId, or null for ids such
     * as -1 that no entry has.
     */
    SoundProfile findProfileById(int id) {
        for (Iterator<SoundProfile> iterator = profileList.iterator(); iterator.hasNext(); ) {
            SoundProfile profile = iterator.next();
            if (profile.profileId == id)
                return profile;
        }
            return null;
    }

    /**
     * Replaces profileList, attaches a new adapter and listener, then applies selectedId to the
     * field.
     */
    void setupProfileList(int selectedId) {
        selectedIndex = selectedId;
        profileList = new ArrayList();

        // When autoCalendar is nonzero, an extra entry is put first with id -2147483647
        // (Integer.MIN_VALUE + 1). That id is not -1, so it can be chosen, saved and found like
        // any real profile.
        if (settings.autoCalendar != 0) {
            SoundProfile pp = new SoundProfile();
            pp.profileId = -2147483647;
            pp.profileName = getString(2131887073);
            pp.iconRes = 2131230852;
            profileList.add(pp);
        }

        //Copiamos todos los perfiles a la lista
        for (int x = 0; x < actMenuInicio.profiles.size(); x++) {
            SoundProfile p = actMenuInicio.profiles.get(x);
            if (p.overLimit)
                continue;
            profileList.add(p);
        }

        ProfileAdapter profileAdapter =
        new ProfileAdapter(this, 2131493031, R.id.item_autocomplete_text_view, profileList) {
            // Lets the base adapter inflate or reuse the row, then fills in the name and icon of
            // the profile at that position.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile sp = (SoundProfile) profileList.get(position);
                View rowView = super.getView(position, convertView, parent);
                TextView text = (TextView) rowView.findViewById(R.id.item_autocomplete_text_view);
                text.setText(sp.profileName);
                ImageView icon = (ImageView) rowView.findViewById(R.id.item_autocomplete_image_view);
                icon.setImageResource(sp.iconRes);
                return rowView;
            }
        };

        profileDropdown.setAdapter(profileAdapter);
        profileDropdown.setOnItemClickListener(itemClickListener);

        // If no entry has the saved id, the loop ends without a selection; selectedIndex keeps
        // that id, and a later click finds no profile and does nothing.
        if (selectedId != -1) {
            for (Iterator<SoundProfile> iterator = profileList.iterator(); iterator.hasNext(); ) {
                SoundProfile profile = iterator.next();
                if (profile.profileId == selectedId) {
                    selectProfile(profile);
                    return;
                }
            }
        }
        else
            selectProfile(null);
    }

    /**
     * The position can index profileList directly because the adapter's filter never narrows the
     * list. The id is saved before the field is updated.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            SoundProfile profile = (SoundProfile) profileList.get(position);
            PreferenceHelper.storeInt(actActivarPerfilHastaAlarma.this, "iUltimoPerfilSeleccionadoActivarHastaAlarma", profile.profileId);
            selectProfile(profile);
        }
    };

    /**
     * Colors the first child's text with the configured background text color and saves the
     * selected position under its own preference key.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, View view, int selectedItemPosition, long id) {
            TextView selectedItemView = (TextView) parent.getChildAt(0);
            if (selectedItemView != null) {
                selectedItemView.setTextColor(actActivarPerfilHastaAlarma.this.settings.backgroundTextColor);
            }
            PreferenceHelper.storeInt(actActivarPerfilHastaAlarma.this, "iUltimaPosicionSeleccionadaActivarHastaAlarma", selectedItemPosition);
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    };

    /**
     * Puts the profile name into a formatted message; pressing OK requests the phone state
     * permission.
     */
    void showErrorDialog(String s) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

        alertDlg.setMessage(String.format(getString(2131886732), s));

        alertDlg.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionHelper.requestPhoneStatePermission(actActivarPerfilHastaAlarma.this);
            }
        });

        alertDlg.create().show();
    }

    void selectProfile(SoundProfile profile) {
        // This cast relies on the dropdown sitting two levels inside a TextInputLayout, which is
        // how the Material layout nests its edit text inside an inner frame.
        TextInputLayout layout = (TextInputLayout) profileDropdown.getParent().getParent();

        if (profile == null) {
            selectedIndex = -1;
            // Passing false to setText suppresses filtering, so setting the text does not pop up
            // the dropdown.
            profileDropdown.setText(getString(2131887268), false);
            layout.setStartIconDrawable(2131231052);
            return;
        }

        selectedIndex = profile.profileId;
        profileDropdown.setText(profile.profileName, false);

        // When the helper reports true, the resource id goes straight to the start icon; otherwise
        // the small icon is drawn at 24 dp, e.g. 72 px at density 3.0.
        if (SoundProfileHelper.isBitmapResourceMissing(this, profile.iconRes)) {
            layout.setStartIconDrawable(profile.iconRes);
        }
        else {
            //Convertimos el icono en un drawable de 24dp
            int iconId = profile.getSmallIcon(clsServicio.getPreferences(this), profile.iconRes);
            try {
                Drawable dr = getResources().getDrawable(iconId);
                int sizePx = (int) ((24 * getResources().getDisplayMetrics().density) + 0.5f);
                Bitmap bitmap = BitmapUtils.drawableToBitmapSized(dr, sizePx, sizePx);
                Drawable newIcon = BitmapUtils.bitmapToDrawable(this, bitmap);
                layout.setStartIconDrawable(newIcon);
            }
            catch (Exception ex) {
                SoundProfileHelper.showLongToast(this, ex.toString());
            }
        }
    }

 public View.OnClickListener activateClickListener = new View.OnClickListener() {
     @Override
     public void onClick(final View v) {
         // Each click resolves selectedIndex again, so the profile used is always the one
         // currently named in the field.
         v.startAnimation(clickAnimation);

         setSelectedProfile(actActivarPerfilHastaAlarma.this, findProfileById(selectedIndex));

         if (getSelectedProfile(actActivarPerfilHastaAlarma.this) == null) {
             return;
         }

         // Choosing the same profile as the one being activated only shows a message and stops.
         if (getCurrentProfile(actActivarPerfilHastaAlarma.this).profileId == getSelectedProfile(actActivarPerfilHastaAlarma.this).profileId) {
             SoundProfileHelper.showMessageDialog(actActivarPerfilHastaAlarma.this, getString(2131887072));
             return;
         }

         //Without the permission, warn the user when the selected profile has different call and notification volumes
         if (settings.icsMode && !PermissionHelper.hasReadPhoneStatePermission(actActivarPerfilHastaAlarma.this)) {
             // In this case the call and notification volumes must be equal, or the permission
             // dialog is shown instead.
             if (getSelectedProfile(actActivarPerfilHastaAlarma.this).callVolume != getSelectedProfile(actActivarPerfilHastaAlarma.this).notificationVolume) {
                 showErrorDialog(getSelectedProfile(actActivarPerfilHastaAlarma.this).profileName);
                 return;
             }
         }

         int selectedInterruption = getSelectedProfile(actActivarPerfilHastaAlarma.this).interruption;
         logger.writeNewLine();
         logger.writeLine("Activando '" + getCurrentProfile(actActivarPerfilHastaAlarma.this).profileName + "'. Cuando suene la alarma pasar\u00c3\u00a1 a '" + getSelectedProfile(actActivarPerfilHastaAlarma.this).profileName + "'...");

         // The dialog text names the profile being activated, followed by the formatted message
         // for the selected profile.
         String mensaje = getString(2131887066) + " '" + getCurrentProfile(actActivarPerfilHastaAlarma.this).profileName + "'...\n";
         mensaje += String.format(getString(2131887511), getSelectedProfile(actActivarPerfilHastaAlarma.this).profileName);

         progressMessage = mensaje;
         progressDialog = ProgressDialog.show(actActivarPerfilHastaAlarma.this, "", mensaje);

         // Reports code 6 before the work starts; code 4 follows when it ends, and code 7 when the
         // dialog is dismissed.
         actMenuInicio.sendResultToReceiver(6, "");

         // activateProfileSync runs off the UI thread. Dialog updates go back through
         // messageHandler rather than touching the views directly.
         Thread t = new Thread() {
             @Override
             public void run() {
                 String mensaje = String.format(getString(2131887511), getSelectedProfile(actActivarPerfilHastaAlarma.this).profileName);

                 SoundProfile profile = getCurrentProfile(actActivarPerfilHastaAlarma.this);
                 // Activates currentProfile and passes the selected profile and
                 // actMenuInicio.resultReceiver along with it; the boolean result picks the path
                 // below.
                 boolean ok = profile.activateProfileSync(
                         actActivarPerfilHastaAlarma.this,
                         settings,
                         mensaje,
                         false, false,
                         -1L,
                         getSelectedProfile(actActivarPerfilHastaAlarma.this),
                         false, true,
                         3,
                         true,
                         actMenuInicio.resultReceiver,
                         true
                 );

                 if (!ok) {
                     SoundProfileHelper.showLongToast(actActivarPerfilHastaAlarma.this, getCurrentProfile(actActivarPerfilHastaAlarma.this).errorMessage);
                     logger.writeLine("Error en ActivarPerfilSync: " + getCurrentProfile(actActivarPerfilHastaAlarma.this).errorMessage);
                 }
                 // While timesRun is below 50, a successful run swaps in a final message and keeps
                 // it on screen for 1.5 s before the dialog is closed.
                 if (ok && (settings.timesRun < 50)) {
                     String mensajeFinal = getString(2131886618) + ".\n" +
                             getString(2131886284);
                     sendSubActionMessage(actActivarPerfilHastaAlarma.this, "TextoPregressDialog", mensajeFinal);
                     SoundProfileHelper.sleep(1500L);
                 }
                 // Sent on both success and failure, so the progress dialog is always asked to
                 // close.
                 sendAction(actActivarPerfilHastaAlarma.this, "CancelarProgressDialog");

                 actMenuInicio.sendResultToReceiver(4, "");

                 // The result changes to resultFinished only here, after activation has been
                 // attempted.
                 setResult(resultFinished);
                 //Terminamos esta Activity
                 finish();
                }
        };
        t.start();
        }
 };

    /**
     * Wraps the action name under "sAccion" so messageHandler can dispatch on it.
     */
    private void sendActionMessage(String accion) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", accion);
        msg.setData(b);

        messageHandler.sendMessage(msg);
    }

    /**
     * Like sendActionMessage, but also carries the text under "sSubAccion", which the
     * "TextoPregressDialog" action reads.
     */
    private void sendActionAndSubAction(String accion, String subAccion) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", accion);
        b.putString("sSubAccion", subAccion);
        msg.setData(b);

        messageHandler.sendMessage(msg);
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs the
     * activity and runs handleMessage there. Action names are compared case-insensitively, and
     * unrecognised ones are ignored.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String sAccion = b.getString("sAccion");

            if (sAccion.equalsIgnoreCase("CancelarProgressDialog")) {
                if (progressDialog != null) {
                    // Errors from dismiss are swallowed and the field is cleared either way, so a
                    // repeated cancel does nothing.
                    try { progressDialog.dismiss(); } catch (Exception ex) {}
                    progressDialog = null;
                }

                actMenuInicio.sendResultToReceiver(7, "");

                return;
            }
            else if (sAccion.equalsIgnoreCase("TextoPregressDialog")) {
                // The text is only changed while a dialog is showing; otherwise the message is
                // dropped.
                if (progressDialog != null) {
                    try {
                        String sSubAccion = b.getString("sSubAccion");
                        progressDialog.setMessage(sSubAccion);
                    } catch (Exception ex) {}
                }
                return;
            }
            else if (sAccion.equalsIgnoreCase("Finalizar")) {
                finish();
                return;
            }
        }
    };

    //Offers to open the settings screen, or closes this Activity
    void showPermissionDialog() {
        // The positive button starts an activity for the intent action held in a constant; the
        // negative button closes both the dialog and this activity.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(getString(2131887080));
        alertDlg.setMessage(getString(2131886767));

        alertDlg.setPositiveButton(getString(2131886964), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               actActivarPerfilHastaAlarma.this.startActivity(new Intent(cyTrWPy.RQiRCpypltkUJ));
            }
        });

        alertDlg.setNegativeButton(getString(2131886963), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                finish();
            }
        });
        AlertDialog dialog = alertDlg.create();
        dialog.show();
    }

    /**
     * These static accessors give the anonymous listeners and the thread access to instance
     * fields. setSelectedProfile returns the value it stores.
     */
    public static SoundProfile setSelectedProfile(actActivarPerfilHastaAlarma instance, SoundProfile value) {
        instance.selectedProfile = value;
        return value;
    }
    public static SoundProfile getSelectedProfile(actActivarPerfilHastaAlarma instance) {
        return instance.selectedProfile;
    }
    public static ArrayList getProfileList(actActivarPerfilHastaAlarma instance) {
        return instance.profileList;
    }
    public static SoundProfile getCurrentProfile(actActivarPerfilHastaAlarma instance) {
        return instance.currentProfile;
    }
    public static AlphaAnimation getClickAnimation(actActivarPerfilHastaAlarma instance) {
        return instance.clickAnimation;
    }
    /**
     * Routes an action and its text through the private helper, so it reaches messageHandler on
     * its thread.
     */
    public static void sendSubActionMessage(actActivarPerfilHastaAlarma instance, String event, String message) {
        instance.sendActionAndSubAction(event, message);
    }
    public static void sendAction(actActivarPerfilHastaAlarma instance, String eventString) {
        instance.sendActionMessage(eventString);
    }
}
