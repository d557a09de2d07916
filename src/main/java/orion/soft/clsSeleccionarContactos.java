package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

///-------------------------------------------------------------------------------
//
// Handle contacts selection
// --------------------------
//
//-------------------------------------------------------------------------------
public class clsSeleccionarContactos extends Activity {
    //
    //
    //--------------------------------------------------------
    //Globals
    //--------------------------------------------------------
    public Preferences config;
    public FileLogger logger;
    //
    public LinearLayout contactsLayout;
    //
    public EditText searchField;
    //
    public Button acceptButton;
    //
    public Button cancelButton;
    //
    public ProgressDialog progressDialog = null;
    //
    public ImageView optionsButton;
    //
    public AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
    //Maximum contacts that allow to select
    public int maxContacts = Integer.MAX_VALUE;
    //Error message when exceds maximum allowed
    public String limitErrorMessage = "";
    //
    // Names of all the contact groups found
    public ArrayList<String> groupNames = new ArrayList();
    //
    //-------------------------------------------------------------------------------
    //
    // Convert dp (Density Independent Pixels) to px (Pixels).
    //
    // Coverts dp to real pixels, depending on device density.
    //
    // Parameters:
    // int dp - A value in dp (density independent pixels) unit. Which we need to convert into pixels.
    //
    // Return: int
    // A int value to represent px equivalent to dp depending on device density.
    //
    //------------------------------------------------------------------------------- */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.0, 50 dp gives 100.5, truncated to 100 px; at
        // density 1.5, 5 dp gives 8.0, so 8 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Return all phones numbers of a contact
    //
    // Parameters:
    // String iId - The contact id
    //
    // Return: String
    // A string list with all the phones numbers found, or a blank string if no phone numbers
    // were found.
    //
    //-------------------------------------------------------------------------------
    private String obtenerTelefonosDeContacto(String iId) {
        //
        // Search on all contacts
        Cursor CurPhones = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[]{String.valueOf(iId)}, null);
        //
        if (CurPhones.getCount() == 0) {  // No phones registered
            // An empty string means "no phone", and loadContactsInBackground skips any contact
            // that gets it, so the cursor must be closed on this early exit too.
            CurPhones.close();
            return "";
        }
        //
        // Retrieve ALL phone(s) that correspond to the given user.
        // Notice that the same phone number can appear several times
        String sTel = "";
        String sAux = "";
        String sTempPhones = "";
        CurPhones.moveToFirst();
        do {
            // Concatenating with "" turns a null number into the text "null" instead of throwing.
            sAux = "" + CurPhones.getString(1);
            // Only spaces and dashes are stripped for comparison, so "555-12 34" and "5551234"
            // count as the same number.
            String sAuxNormalized = sAux.replace(" ", "").replace("-", "");
            //
            // Only add phones with different numbers
            if (!sTempPhones.equals(sAuxNormalized)) {
                // Only the previous row is remembered, so a repeat is dropped only when it is
                // adjacent: rows A, A, B give two lines, while A, B, A give three.
                sTempPhones = sAuxNormalized;
                //
                // Add new line at the end if the phones list is not empty
                if (sTel.length() > 0) {
                    // The result is newline separated and keeps each number as stored, for example
                    // "555 1234\n555-9876".
                    sTel += "\n";
                }
                sTel += "" + sAux;
                //
            }
        } while (CurPhones.moveToNext());
        CurPhones.close();
        return sTel;
    }
    //-------------------------------------------------------------------------------
    //
    // Return the photo of a contact as a Bitmap.
    //
    // Return null if it's not available
    //
    //-------------------------------------------------------------------------------
    private Bitmap cargarFotoDeContacto(String iId) {
        // The photo URI is the contact's URI, made by appending the contact id to the Contacts
        // URI.
        Uri uriContactoFoto = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(iId));
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uriContactoFoto);
        if (inputStream == null) return null;
        // decodeStream gives null when the data cannot be decoded, so callers get null both for
        // "no photo" and for "unreadable photo".
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // PASS
            }
        }
        return bitmap;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Return the contact photo as a Drawable.
    //
    // Return null if it's not available
    //
    //-------------------------------------------------------------------------------
    private Drawable cargarDrawableDeContacto(String iId) {
        Bitmap bitmapImagen = cargarFotoDeContacto(iId);
        if (bitmapImagen == null) return null;
        // Only reached with a real bitmap; a null from above is passed straight through.
        return BitmapUtils.toCircularDrawable(this, bitmapImagen);
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Get the fade animation of an activity
    //
    //-------------------------------------------------------------------------------
    public static AlphaAnimation getFadeAnimation(clsSeleccionarContactos activity) {
        return activity.fadeAnimation;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Count the selected contacts
    //
    //-------------------------------------------------------------------------------
    int countSelected() {
        int iCount = 0;
        LinearLayout layoutItem;
        for (int i = 0; i < contactsLayout.getChildCount(); i++) {
            // Get each item from the items layout
            layoutItem = (LinearLayout) contactsLayout.getChildAt(i);
            // Every row in contactsLayout carries a Boolean selected tag. Hidden rows are counted
            // too, so the selection limit includes contacts filtered out by the search.
            if ((boolean) layoutItem.getTag(R.id.ContactoSeleccionado)) {
                iCount++;
            }
        }
        return iCount;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Show the options menu
    //
    //-------------------------------------------------------------------------------
    void showMoreOptions() {
        //
        // Prepare arrays with the options, with room for the groups if there are any
        String[] labelArray;
        // Action of each option
        int[] actions;
        // The first group goes in slot 4, right after the separator. With 2 groups the arrays hold
        // 6 entries: 0-2 standard options, 3 the separator and 4-5 the groups. With no groups they
        // hold 3 and there is no separator.
        int index = 4;
        if (groupNames.size() > 0) {
            // 3 standard options, the separator and one option for each group
            labelArray = new String[4 + groupNames.size()];
            actions = new int[4 + groupNames.size()];
        } else {
            labelArray = new String[3];
            actions = new int[3];
        }
        //
        //
        // Set the standard options
        actions[0] = 0;
        labelArray[0] = getString(R.string.OpcionSeleccionarTodos);
        actions[1] = 1;
        labelArray[1] = getString(R.string.OpcionDesSeleccionarTodos);
        actions[2] = 2;
        labelArray[2] = getString(R.string.OpcionSwitchearSeleccionEnTodos);
        //
        // Label de groups
        if (groupNames.size() > 0) {
            // add separator
            actions[3] = Integer.MIN_VALUE;
            labelArray[3] = getString(R.string.separatorGrupos) + ":";
            //
            // add contact groups
            for (String group : groupNames) {
                actions[index] = -1;
                // The indent only sets the group apart visually; the click handler trims it off
                // again to get the name back.
                labelArray[index] = "     " + group;
                index++;
            }
        }
        //
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(labelArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int seleccion) {
                    // The 'seleccion' argument contains the index position
                    // of the selected item
                    dialog.cancel();
                    //
                    // Separator selected
                    if (actions[seleccion] == Integer.MIN_VALUE) {
                        // The dialog was already cancelled, so picking the separator reopens the
                        // menu instead of leaving the user with nothing.
                        showToast(getString(R.string.separatorGrupos));
                        showMoreOptions();
                    }
                    //
                    // Group selected
                    else if (actions[seleccion] == -1) {
                        // The warning is not waited for: the group selection below runs at once,
                        // whatever the user answers.
                        showGroupWarning();
                        // The trimmed label must equal the group name exactly, because
                        // selectContactsByGroup matches with equals().
                        String group = labelArray[seleccion].trim();
                        selectContactsByGroup(group);
                    }
                    //
                    // One of the standard 3 options was selected
                    else {
                        // Execute the standard option
                        applyOption(actions[seleccion]);
                    }
                }
            });
            //
            builder.create().show();
        } catch (Exception e) {
            // A failure to build or show the menu is logged and shown to the user instead of being
            // thrown.
            logger.writeLine("MostrarMasOpciones: " + e.toString());
            showToast(e.toString());
        }
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Warn about selecting contacts by group
    //
    //-------------------------------------------------------------------------------
    void showGroupWarning() {
        //
        // Do no show again
        if (!PreferenceHelper.readBoolean(this, "bMostrarMensajeAdvertenciaDeSeleccionDeGrupo_705", true)) {
            return;
        }
        //
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        //
        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.MensajeAdvertenciaSeleccionDeGrupo));
        // The positive button is the "don't show again" choice; the negative one only closes the
        // dialog.
        alertDialogBuilder.setPositiveButton(getString(R.string.NoMostrarMas),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PreferenceHelper.storeBoolean(clsSeleccionarContactos.this, "bMostrarMensajeAdvertenciaDeSeleccionDeGrupo_705", false);
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });
        //
        // create alert dialog
        AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        //
        alertDialogAndroid.show();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Show a toast message in the middle of the screen
    //
    //-------------------------------------------------------------------------------
    public void showToast(String message) {
        // Create toast
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        // Center toast in the screen
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        // Show created toast
        toast.show();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Returns the Group Names the contact belongs to
    //
    // Return: ArrayList <String>
    //
    //-------------------------------------------------------------------------------
    ArrayList <String> getGroupsOfContact(String contactId) {
        // In the Data table, a group-membership row keeps the group's row id in data1.
        String IdColumn = "contact_id";
        String GroupIdCol = "data1";
        Uri dataUri = ContactsContract.Data.CONTENT_URI;
        String dataMimeTypeCol = ContactsContract.Data.MIMETYPE;
        String groupMimeType = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
        // The placeholder order is mimetype first, then contact id, and it must match
        // selectionargs.
        String selection = String.format("%s = ? AND %s = ?", dataMimeTypeCol, IdColumn);
        String[] selectionargs = new String[]{groupMimeType, contactId};
        String[] Columns = new String[]{GroupIdCol};
        //
        // Group List
        ArrayList<String> groupList = new ArrayList<>();
        //
        logger.writeLine("ObtenerGruposDeUnContacto " + contactId);
        //
        FileLogger fileLogger = new FileLogger(this, "Starred.txt");
        //
        fileLogger.writeLine("ObtenerGruposDeUnContacto " + contactId);
        //
        Cursor groupIdCursor = getContentResolver().query(dataUri, Columns, selection, selectionargs, null);
        //
        if (groupIdCursor == null) {
            // error
            fileLogger.writeLine("groupIdCursor == null");
            // With no cursor the list comes back empty, never null; rows store the result as their
            // groups tag.
            return groupList;
        }
        //
        try {
            while (groupIdCursor.moveToNext()) {
                fileLogger.writeLine("a");
                long groupId = groupIdCursor.getLong(0);
                String groupName = getGroupTitle(groupId);
                //
                fileLogger.writeLine("b '" + groupName+"'");
                //
                if (groupName == null) continue;
                // Groups are deduplicated by title, so two groups with the same title show up as
                // one.
                if (!groupList.contains(groupName)) groupList.add(groupName);
                //
                fileLogger.writeLine("c");
            }
        } catch (Exception ex) {
            // If reading fails partway, the groups read so far are still returned.
            fileLogger.writeLine(ex.toString());
        } finally {
            groupIdCursor.close();
        }
        return groupList;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Return the group name from the group id
    //
    //-------------------------------------------------------------------------------
    public String getGroupTitle(long groupId) {
        //
        // If it's not a valid id return "No valid group"
        if (Long.MIN_VALUE == groupId) return "No valid group";
        //
        String idColumn = "_id";
        String titleColumn = "title";
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String where = String.format("%s = ?", idColumn);
        String[] whereParams = new String[]{Long.toString(groupId)};
        //
        String[] columns = new String[]{titleColumn};
        //
        Cursor cursor = this.getContentResolver().query(uri, columns, where, whereParams, null);
        //
        try {
            // An id with no matching group returns the text "No valid group". Callers add it to
            // group lists like any other title.
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return "No valid group";
            }
        } finally {
            cursor.close();
        }
    }

    //-------------------------------------------------------------------------------
    //
    // Apply (Select all, Unselect all, Switch) to the visible contacts
    //
    // Parameters:
    // int iOpcion - Could be 0,1 or 2
    //
    //-------------------------------------------------------------------------------
    void applyOption(int iOpcion) {
        LinearLayout layoutItem;
        ImageView ivSeleccCheck;
        int iSelectedBefore = countSelected();
        for (int i = 0; i < contactsLayout.getChildCount(); i++) {
            // Get each item from the items layout
            layoutItem = (LinearLayout) contactsLayout.getChildAt(i);
            // Every row stores its check image under ImagenCheckBox, so the icon can be changed
            // without searching the row's children.
            ivSeleccCheck = (ImageView) layoutItem.getTag(R.id.ImagenCheckBox);
            //
            // Only apply the selected action to the contacts visible
            if (layoutItem.getVisibility() == View.GONE) continue;
            //
            switch (iOpcion) {
                case 0: // Select all
                    if (!(Boolean) layoutItem.getTag(R.id.ContactoSeleccionado) && countSelected() >= maxContacts) {
                        showToast(limitErrorMessage);
                        return;
                    }
                    layoutItem.setTag(R.id.ContactoSeleccionado, true);
                    ivSeleccCheck.setImageResource(R.drawable.checked32);
                    break;
                case 1: // Unselect all
                    layoutItem.setTag(R.id.ContactoSeleccionado, false);
                    ivSeleccCheck.setImageResource(R.drawable.unchecked32);
                    break;
                case 2: // Switch
                    // Each visible row is flipped on its own: selected rows become unselected, and
                    // unselected rows become selected.
                    boolean bAux = !(Boolean) layoutItem.getTag(R.id.ContactoSeleccionado);
                    layoutItem.setTag(R.id.ContactoSeleccionado, bAux);
                    if (bAux) {
                        ivSeleccCheck.setImageResource(R.drawable.checked32);
                    } else ivSeleccCheck.setImageResource(R.drawable.unchecked32);
                    break;
                default:
                    // An unknown code stops at the first visible row, so nothing is changed.
                    showToast("Case value not controled in SeleccionarContactos");
                    return;
            }
        }
        // A switch that leaves more contacts selected than allowed, and more than before, is
        // switched back.
        if (iOpcion == 2 && countSelected() > maxContacts && countSelected() > iSelectedBefore) {
            showToast(limitErrorMessage);
            applyOption(2);
        }
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Select the visible contacts that belong to a group
    //
    //-------------------------------------------------------------------------------
    void selectContactsByGroup(String groupName) {
        LinearLayout layoutItem;
        ImageView ivSeleccCheck;
        ArrayList<String> contactGroups;
        //
        FileLogger fileLogger = new FileLogger(this, "Starred.txt");
        fileLogger.writeNewLine();
        fileLogger.writeLine("En SeleccionarContactosPorDeGrupo para '" + groupName + "'");
        for (int i = 0; i < contactsLayout.getChildCount(); i++) {
            // Get each item from the items layout
            layoutItem = (LinearLayout) contactsLayout.getChildAt(i);
            ivSeleccCheck = (ImageView) layoutItem.getTag(R.id.ImagenCheckBox);
            //
            // Only apply the selected action to the contacts visible
            if (layoutItem.getVisibility() == View.GONE) continue;
            //
            String sNombreDelContacto = (String) layoutItem.getTag(R.id.NombreDeContacto);
            //
            contactGroups = (ArrayList<String>) layoutItem.getTag(R.id.GruposDeContacto);
            //
            if (contactGroups == null) {
                fileLogger.writeLine("'" + sNombreDelContacto + "', Groups: not in any group");
            } else {
                fileLogger.writeLine("'" + sNombreDelContacto + "', Groups: " + contactGroups.toString());
            }
            //
            // Check each item that belongs to the selected group
            for (String contactGroup : contactGroups) {
                if (contactGroup.equals(groupName)) {
                    if (!(Boolean) layoutItem.getTag(R.id.ContactoSeleccionado) && countSelected() >= maxContacts) {
                        showToast(limitErrorMessage);
                        return;
                    }
                    layoutItem.setTag(R.id.ContactoSeleccionado, true);
                    ivSeleccCheck.setImageResource(R.drawable.checked32);
                }
            }
        }
        //
        fileLogger.writeLine("fin");
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Filter contacts using a string
    //
    //-------------------------------------------------------------------------------
    void filterContacts(String query) {
        // Query and names are both upper-cased with Locale.US and stripped of accents, so "jose"
        // matches "José" whatever the device language. An empty query matches every name.
        query = SoundProfileHelper.removeAccents(query.toUpperCase(Locale.US));
        //
        logger.writeLine("FiltrarContactos '" + query + "'");
        //
        for (int i = 0; i < contactsLayout.getChildCount(); i++) {
            LinearLayout layoutItem = (LinearLayout) contactsLayout.getChildAt(i);
            //
            String name = SoundProfileHelper.removeAccents(((String) layoutItem.getTag(R.id.NombreDeContacto)).toUpperCase(Locale.US));
            //
            if (name.contains(query)) {
                layoutItem.setVisibility(View.VISIBLE);
            } else {
                layoutItem.setVisibility(View.GONE);
            }
        }
        //
        logger.writeLine("FiltrarContactos fin");
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Show all contacts
    //
    // Parameters:
    // 1.- ArrayList<String> selectedContactsIds are the ids of the contacts already selected
    // 2.- ArrayList<String> contactNames are the names of the contacts already selected
    //
    //-------------------------------------------------------------------------------
    public void loadContacts(ArrayList<String> selectedContactsIds, ArrayList<String> contactNames) {
        // Without permission the activity closes at once with the RESULT_CANCELED set in onCreate.
        if (!PermissionHelper.hasReadContactsPermission(this)) {
            logger.writeLine("Sin permiso");
            showToast(getString(R.string.SeNecesitaPermisosLeerContactosConfigurarApp));
            finish();
            return;
        }
        //
        contactsLayout.removeAllViews();
        //
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.LeyendoContactos));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is not known yet; the background thread sets it once the contacts cursor has
        // been counted.
        progressDialog.incrementProgressBy(1);
        progressDialog.show();
        //
        // Lock orientation to actual screen.
        SoundProfileHelper.lockOrientation(this);
        //
        // Start reading contacts on a Thread so the GUI updates.
        new Thread() {
            @Override
            public void run() {
                //
                // Pause to gives time UI to show progress dialog.
                try {
                    // Half a second passes before reading starts, so the progress dialog can
                    // appear first.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // PASS;
                }
                //
                loadContactsInBackground(selectedContactsIds, contactNames);
                //
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Close the progress dialog and reset it to null.
                        if (progressDialog != null) {
                            try {
                                // The dialog may already be gone, for example if the activity was
                                // closed; a failure to dismiss it is ignored.
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // PASS
                            }
                        }
                        // The field is cleared so this finished dialog is not reused.
                        progressDialog = null;
                        // Restore normal orientation.
                        SoundProfileHelper.unlockOrientation(clsSeleccionarContactos.this);
                    }
                });
            }
        }.start();
    }

    //-------------------------------------------------------------------------------
    //
    // Read contacts on a background thread and add them to the contacts layout
    //
    // Notes:
    // It MUST be called from a Thread!!!
    //-------------------------------------------------------------------------------
    void loadContactsInBackground(ArrayList<String> selectedContactsIds, ArrayList<String> contactNames) {
        //
        boolean bSelectedAll = false;
        // A name list holding only "**ALL**" selects every contact that is listed.
        if (contactNames.size() == 1 && contactNames.get(0).equals("**ALL**")) {
            bSelectedAll = true;
        }
        //
        Looper.prepare();
        //
        final Cursor CursorOfContacts;
        // A null projection returns all columns, sorted by display name.
        String [] projection = null;
        String selection = null;
        String [] selectionArgs = null;
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
        CursorLoader contactsQuery = new CursorLoader(this,
                          ContactsContract.Contacts.CONTENT_URI,
                          projection,
                          selection,
                          selectionArgs,
                          sortOrder);
        //
        CursorOfContacts = contactsQuery.loadInBackground();
        //
        // Indexes to the fields of interest
        final int columnIdIndex1 = CursorOfContacts.getColumnIndex(ContactsContract.Contacts._ID);
        final int columnIndexName = CursorOfContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        //
        groupNames = new ArrayList<String>();
        //
        // Remove all childs before adding any so they don't overlap
        runOnUiThread(new Runnable() {
            public void run() {
                // This is queued on the UI thread before any addView below, so old rows are gone
                // before new ones arrive.
                contactsLayout.removeAllViews();
            }
        });
        //
        //
        LinearLayout.LayoutParams clpPrincipal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // For item (check)
        LinearLayout.LayoutParams clpItemCheckBox = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
        // For item (photo)
        LinearLayout.LayoutParams clpItemFoto = new LinearLayout.LayoutParams(dpToPx(75), dpToPx(75));
        // For item (name & phone)
        LinearLayout.LayoutParams clpItemNombreYTelefono = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Layout name & phone
        LinearLayout.LayoutParams clpNombreOTelefono = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        //

        // Add a right margin to the photo
        clpItemFoto.setMargins(0, 0, dpToPx(5), 0);

        //-----------------------------------------------------------------------------------
        // PROGRESS BAR
        //-----------------------------------------------------------------------------------

        //
        // Count for progress dialog
        int iCuenta = 0;
        // The total counts every cursor row, including contacts skipped below, so the bar still
        // reaches its maximum even when fewer rows are added.
        final int iCuentaTotal = CursorOfContacts.getCount();
        // New instructions to update progress dialog
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMax(iCuentaTotal);
            }
        });

        // ID of the contact
        String contactId = "";

        //
        //-----------------------------------------------------------------------------------
        // READ ALL CONTACTS
        //-----------------------------------------------------------------------------------
        boolean bEstaSeleccionado = true;
        //
        for (CursorOfContacts.moveToFirst(); !CursorOfContacts.isAfterLast(); CursorOfContacts.moveToNext()) {
            //
            // Step progress bar
            iCuenta++;
            // A final copy is needed for the Runnable; the counter itself keeps changing.
            final int finalICuenta = iCuenta;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(finalICuenta);
                }
            });
            //
            contactId = CursorOfContacts.getString(columnIdIndex1);
            //
            // Retrieve name
            final String NombreContacto = CursorOfContacts.getString(columnIndexName);
            // Just in case the contact does not have a name, ignore that and move to the next.
            if (NombreContacto == null) {
                // Skipped contacts have already advanced the progress bar.
                continue;
            }
            //
            //-----------------------------------------------------------------------------------
            // Get all phones that correspond to contact, usually there is only 1 but there
            // may be more!
            //-----------------------------------------------------------------------------------
            //
            // obtenerTelefonosDeContacto returns a string with all phones found.
            // It can be blank
            final String sTelefono = obtenerTelefonosDeContacto(contactId);
            //
            // Just in case the contact does NOT have a phone number, ignore it and move to the next
            if (sTelefono.length() == 0) {
                // Contacts with no phone are never listed, so they can never be returned as
                // selected.
                continue;
            }

            //----------------------------------------------------------------------------------------------------
            // Add the groups labels to the global list
            //----------------------------------------------------------------------------------------------------
            final ArrayList <String> contactGroups = getGroupsOfContact(contactId);
            runOnUiThread(new Runnable() {
                public void run() {
                    for(String group : contactGroups){
                        // Add only the labels that don't exists already
                        if(!groupNames.contains(group)) groupNames.add(group);
                    }
                }
            });
            //----------------------------------------------------------------------------------------------------
            // TEST WHETHER ITEM IS SELECTED
            //----------------------------------------------------------------------------------------------------

            // Contact item selected by default or selected flag
            bEstaSeleccionado = false;
            // Verify if the current contact has already been selected
            if (selectedContactsIds.contains(contactId) || contactNames.contains(NombreContacto)) {
                bEstaSeleccionado = true;
            }
            //
            // Special case: select all contacts
            if (bSelectedAll) bEstaSeleccionado = true;

            //----------------------------------------------------------------------------------------------------
            // LAYOUT CONTACT (CHECKBOX - NAME - PHONE - PHOTO)
            //----------------------------------------------------------------------------------------------------
            final LinearLayout layoutPrincipalItem = new LinearLayout(this);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, 0xFFCCCCCC); //light gray border with full opacity
            layoutPrincipalItem.setBackground(border);
            // Set the layout params
            layoutPrincipalItem.setLayoutParams(clpPrincipal);
            layoutPrincipalItem.setGravity(Gravity.CENTER);
            layoutPrincipalItem.setOrientation(LinearLayout.HORIZONTAL);
            // All per-row state lives in these tags: id, name, selected flag, groups and check
            // image. Every other method reads rows only through them.
            layoutPrincipalItem.setTag(R.id.IdDeContacto, contactId);
            layoutPrincipalItem.setTag(R.id.NombreDeContacto, NombreContacto);
            layoutPrincipalItem.setTag(R.id.ContactoSeleccionado, bEstaSeleccionado);
            //
            // Add contact groups to layout TAG
            layoutPrincipalItem.setTag(R.id.GruposDeContacto, contactGroups);
            //
            // CHECK ITEM
            final ImageView ivSeleccionada = new ImageView(this);
            layoutPrincipalItem.addView(ivSeleccionada);
            ivSeleccionada.setLayoutParams(clpItemCheckBox);
            // Associate the image with its parent layout
            ivSeleccionada.setTag(layoutPrincipalItem);
            // Associate the layout with its image
            layoutPrincipalItem.setTag(R.id.ImagenCheckBox, ivSeleccionada);
            // Default image color
            if (bEstaSeleccionado == true) {
                ivSeleccionada.setImageResource(R.drawable.checked32);
            } else {
                ivSeleccionada.setImageResource(R.drawable.unchecked32);
            }
            ivSeleccionada.setOnClickListener(itemClickListener);
            //
            // PHOTO
            ImageView ivFoto = new ImageView(this);
            layoutPrincipalItem.addView(ivFoto);
            ivFoto.setLayoutParams(clpItemFoto);
            // If the contact doesnt have a photo, add a default one
            Drawable dDrwFoto = cargarDrawableDeContacto(contactId);
            if (dDrwFoto != null) {
                ivFoto.setImageDrawable(dDrwFoto);
            } else {
                // Contacts with no usable photo get a default image.
                ivFoto.setImageResource(R.drawable.background_item_decoration_material);
            }
            //
            // NAME AND PHONE
            LinearLayout layoutNombreYTelefono = new LinearLayout(this);
            layoutPrincipalItem.addView(layoutNombreYTelefono);
            layoutNombreYTelefono.setLayoutParams(clpItemNombreYTelefono);
            layoutNombreYTelefono.setOrientation(LinearLayout.VERTICAL);

            // NAME
            TextView lblNombre = new TextView(this);
            layoutNombreYTelefono.addView(lblNombre);
            lblNombre.setLayoutParams(clpNombreOTelefono);
            lblNombre.setText(NombreContacto);

            // PHONE
            TextView lblTelefono = new TextView(this);
            layoutNombreYTelefono.addView(lblTelefono);
            lblTelefono.setLayoutParams(clpNombreOTelefono);
            lblTelefono.setText(sTelefono);
            lblTelefono.setTextColor(Color.GRAY);

            // Rows are built on this thread but attached to the visible layout only on the UI
            // thread, in cursor order.
            runOnUiThread(new Runnable() {
                public void run() {
                    contactsLayout.addView(layoutPrincipalItem);
                }
            });
        }
        // Closed only after the loop; the rows keep copies of the values they need.
        CursorOfContacts.close();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Activity is created
    //
    //-------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_contactos);
        //
        setResult(RESULT_CANCELED);
        //
        optionsButton = findViewById(R.id.ivAbrirMasOpciones);
        searchField = findViewById(R.id.etBuscar);
        contactsLayout = findViewById(R.id.linearLayoutContactos);
        acceptButton = findViewById(R.id.btnAceptar);
        cancelButton = findViewById(R.id.btnCancelar);
        //
        optionsButton.setOnClickListener(optionsClickListener);
        acceptButton.setOnClickListener(acceptClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        //
        // Filter list by typing
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        //
        //
        config = clsServicio.getPreferences(this);
        //
        logger = new FileLogger(this);
        //
        //-------------------------------------------------------------------------------
        // Contacts already selected
        //-------------------------------------------------------------------------------
        //
        ArrayList<String> selectedContactsIds = new ArrayList<>();
        // Names of the contacts already selected
        ArrayList<String> contactNames = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {

            // These extra names are the same ones acceptClickListener writes back, so a caller can
            // pass the previous result straight in.
            selectedContactsIds = intent.getStringArrayListExtra("cIdsDeContatosSeleccionados");
            //
            if (selectedContactsIds == null) {
                selectedContactsIds = new ArrayList<String>();
            }
            //
            contactNames = intent.getStringArrayListExtra("cNombresDeContatosSeleccionados");
            if (contactNames == null) {
                contactNames = new ArrayList<String>();
            }
            //
            //Set the maximum amount of contacts to select and the message to show when exceeded
            maxContacts = intent.getIntExtra("iMaxLimiteContactos", Integer.MAX_VALUE);
            limitErrorMessage = intent.getStringExtra("sErrorSuperaLimiteContactos");
            //
        }
        //
        // Populate the list with contacts
        loadContacts(selectedContactsIds, contactNames);
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Click on checkbox
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        //
        @Override
        public void onClick(View view) {
            // Get image view (checkbox)
            ImageView checkBoxImage = (ImageView) view;
            // Retrieve parents layout reference
            LinearLayout layout = (LinearLayout) checkBoxImage.getTag();
            // Complement of the selected status from layout (contact)
            boolean selected = !(Boolean) layout.getTag(R.id.ContactoSeleccionado);
            //
            // Do not select more contacts than allowed
            if (selected) {
                // The limit is checked only when selecting; unselecting is always allowed. With a
                // maximum of 3 and 3 already selected (hidden ones included), a 4th is refused.
                int currentSelection = countSelected();
                if (currentSelection >= maxContacts) {
                    showToast(limitErrorMessage);
                    return;
                }
            }
            //
            // Assign to the layout tag the complement
            layout.setTag(R.id.ContactoSeleccionado, selected);
            // Check item in layout
            if (selected) {
                checkBoxImage.setImageResource(R.drawable.checked32);
            } else {
                checkBoxImage.setImageResource(R.drawable.unchecked32);
            }
        }
    };
    //
    //-------------------------------------------------------------------------------
    //
    //Handle option press
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener optionsClickListener = new View.OnClickListener() {
        // Event triggered when click on options image
        @Override
        public void onClick(View view) {
            // Animate view to give user feedback
            view.startAnimation(getFadeAnimation(clsSeleccionarContactos.this));
            //
            // Show dialog with options
            showMoreOptions();
        }
    };
    //
    //-------------------------------------------------------------------------------
    //
    //Handle cancel press
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        // Event triggered when click on cancel button
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    //
    //-------------------------------------------------------------------------------
    //
    // Accepted button pressed
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener acceptClickListener = new View.OnClickListener() {
        // Event triggered when click on accept button
        @Override
        public void onClick(View view) {
            //
            ArrayList<String> phones = new ArrayList<String>();
            ArrayList<String> contactNames = new ArrayList<String>();
            //
            LinearLayout itemsLayout;
            for (int i = 0; i < contactsLayout.getChildCount(); i++) {
                // Get each item from the items layout
                itemsLayout = (LinearLayout) contactsLayout.getChildAt(i);
                // Take only selected items
                if ((boolean) itemsLayout.getTag(R.id.ContactoSeleccionado)) {
                    // Get contact id
                    String contactId = (String) itemsLayout.getTag(R.id.IdDeContacto);
                    // Get contact name
                    String contactName = (String) itemsLayout.getTag(R.id.NombreDeContacto);
                    // Save all ids and names selected
                    phones.add(contactId);
                    contactNames.add(contactName);
                }
            }
            //
            Intent intent = new Intent();
            //
            // Add items to intent
            intent.putStringArrayListExtra("cIdsDeContatosSeleccionados", phones);
            intent.putStringArrayListExtra("cNombresDeContatosSeleccionados", contactNames);
            // iTotal counts every listed row, including rows hidden by the search filter.
            intent.putExtra("iTotal", contactsLayout.getChildCount());
            intent.putExtra("iSelected", phones.size());
            //
            // Set Result
            setResult(RESULT_OK, intent);
            //
            // Close activity
            finish();
        }
    };
}
