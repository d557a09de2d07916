/*
 * Shows the device's contacts that have at least one phone number as a checkable list, and stores
 * the checked ones as favourites in the default SharedPreferences. onCreateView wires the views
 * and calls refreshFavorites; when the favourites switch is on, it reads the saved ids and names
 * as JSON and calls loadContacts. loadContacts starts a worker thread whose populateContacts
 * builds one row per contact and posts each row to the UI thread. Each row keeps its id, name,
 * selection flag, group titles and check icon as view tags, which the click handler, search
 * filter, menu actions and saveFavorites read back. Menu item ids pick the action: 1 to 3 change
 * the selection in bulk, and 5 upward select by a group name collected while loading.
 */
package orion.soft;

import strings.alerts.AlertStrings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import com.google.gson.Gson;
import androidx.loader.content.CursorLoader;
import strings.columns.ColumnStrings;

// Here I can select the favorite contacts of a profile
public class fragEditarUnPerfil_SeleccionarFavoritos extends Fragment
{

    /**
     * Set in onCreateView from clsServicio.getPreferences; this class does not read it afterwards.
     */
    public Preferences service;
    /**
     * Static, so every instance shares it. When false, onCreateView locks the orientation and the
     * loader thread leaves it locked; when true, the loader thread unlocks it after loading.
     * onDestroy unlocks it in both cases.
     */
    public static boolean sMustRefresh = false;
    
    /**
     * No-argument constructor, which leaves parentFragment null.
     */
    public fragEditarUnPerfil_SeleccionarFavoritos() { }

    public fragEditarUnPerfil parentFragment;
    /**
     * Keeps the parent fragment passed by the caller; this class stores it but never calls it.
     */
    public fragEditarUnPerfil_SeleccionarFavoritos(fragEditarUnPerfil arg)
    {
        parentFragment = arg;
    }
    
    public EditText searchField;
    public FloatingActionButton fab;
    public LinearLayout searchPanel;
    public LinearLayout favoritesPanel;
    public Switch favoritesSwitch;
    /**
     * Holds one horizontal LinearLayout row per contact. Every loop in this class casts each child
     * to LinearLayout and reads its tags, so only rows built by populateContacts may be added
     * here.
     */
    public LinearLayout contactsList;

    /**
     * Converts dp to pixels, rounding to the nearest pixel through the +0.5 before truncation; at
     * density 2.625, 20 dp gives 52.5 + 0.5 = 53.0, so 53 px.
     */
    private int dpToPx(int arg) { return  (int) (arg * getResources().getDisplayMetrics().density + 0.5); }

    public Button selectAllButton;
    public Button clearAllButton;
    public Menu menu;
    public ProgressDialog progressDialog = null;
    /**
     * Created in onCreateView; FiltrarContactos and getContactGroups write to it, so both need
     * onCreateView to have run first.
     */
    public FileLogger logger;
    /**
     * A single animation instance, shared by every row click through getFadeAnimation.
     */
    public AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);

    /**
     * Upper limit that only itemClick checks, and only when a row is being checked. At
     * Integer.MAX_VALUE the limit is never reached; applySelectionMode and selectByGroup ignore
     * it.
     */
    public int maxSelectable = Integer.MAX_VALUE;
    /**
     * Message shown as a long toast when itemClick refuses a check because maxSelectable has been
     * reached.
     */
    public String dontAllow = "";
    /**
     * Distinct group titles collected by populateContacts; CrearMenu adds one submenu entry per
     * title.
     */
    public ArrayList<String> groupTitles = new ArrayList<>();

    /**
     * Image set on a row's check icon while the row is selected; imgcheckoff is used otherwise.
     */
    public int imgcheckon = 2131230850;
    public int imgcheckoff = 2131230851;

    /**
     * Releases the orientation lock that onCreateView or loadContacts may have applied.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        SoundProfileHelper.unlockOrientation(getActivity());
    }

    @Override
    public void onCreate(Bundle state)
    { super.onCreate(state); setHasOptionsMenu(true); } // show options menu

    /**
     * Order matters here: the views and the logger must be assigned before refreshFavorites.
     * refreshFavorites reads favoritesSwitch, and loadContacts clears contactsList and writes to
     * the logger.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        View view = inflater.inflate(2131492946, container, false);

        service = clsServicio.getPreferences(getContext());

        logger = new FileLogger(getContext(), "fragEditarUnPerfil_SeleccionarFavoritos");
        logger.writeNewLine();

        searchField = view.findViewById(2131297088);
        favoritesPanel = view.findViewById(2131296787);
        contactsList = view.findViewById(2131296721);
        selectAllButton = view.findViewById(2131296400);
        clearAllButton = view.findViewById(2131296406);

        setupFab(view);

        // The switch starts from the stored bModificarFavoritos flag, off by default;
        // saveFavorites writes the flag back.
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean modificarFavoritos = config.getBoolean("bModificarFavoritos", false);

        final Switch switchButton = view.findViewById(2131297020);
        favoritesSwitch = switchButton;
        favoritesSwitch.setChecked(modificarFavoritos);
        // Toggling the switch reruns refreshFavorites. Turning it on rebuilds the whole list from
        // the saved preferences, so checks that were not yet saved are lost.
        favoritesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                refreshFavorites();
            }
        });

        contactsList.removeAllViews();

        // Runs the first load. With the switch off, only the panel is hidden and no contacts are
        // read.
        refreshFavorites();

        searchField.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
              // Filters on every keystroke with the whole current text, not only the changed
              // characters.
              String searchedWord = s.toString();
              FiltrarContactos(searchedWord);
            }
        });
        
        // Keeps the screen orientation fixed while this fragment is shown, unless the static
        // refresh flag is set; onDestroy unlocks it.
        if (sMustRefresh == false)
        { SoundProfileHelper.lockOrientation(getActivity()); }

        return view;
    }

    /**
     * Builds the contact URI by appending the id to the contacts URI, then decodes the photo
     * stream. Returns null when the provider gives no stream.
     */
    private Bitmap loadContactPhoto(String id)
    {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uri);
        if (input == null)
        { return null; }
        return BitmapFactory.decodeStream(new BufferedInputStream(input));
    }

    /**
     * Returns null when there is no photo, so populateContacts falls back to its fixed default
     * image; otherwise the bitmap is wrapped by BitmapUtils.toCircularDrawable.
     */
    private Drawable loadContactDrawable(String idContact)
    {
        Bitmap photo = loadContactPhoto(idContact);

        if (photo == null)
        { return null; }

        Drawable drawable = BitmapUtils.toCircularDrawable(getContext(), photo);

        return drawable;
    }

    /**
     * Pops the back stack of the child fragment manager that belongs to the fragment in the
     * activity's fixed container id. With one entry or fewer nothing is popped, so the last screen
     * on that stack is never removed here.
     */
    private void cerrarFragment()
    {
        // Close the fragment

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 1)
        { fragmentManager.popBackStack(); }
    }

    // Returns an empty string if there is no phone
    private String getContactPhones(String id) 
    {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Queries the Data table for this contact's rows whose mimetype is the phone type; column
        // 1 of the projection (data1) is read as the number.
        Cursor phoneCursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI, new String[]{"_id", "data1", "data2", ColumnStrings.fourthColumn},
                "contact_id=? AND mimetype='vnd.android.cursor.item/phone_v2'", new String[]{String.valueOf(id)}, null);
        
        // No phone rows gives an empty string, which populateContacts uses to leave the contact
        // out of the list.
        if (phoneCursor.getCount() == 0) 
        {
          phoneCursor.close();
          return "";
        }

        phoneCursor.moveToFirst();        

        // Only the previous number is remembered, so only back-to-back duplicates are dropped. For
        // rows '555 12-34', '5551234', '999', the second normalizes to the same '5551234' and is
        // skipped, giving '555 12-34' and '999' on two lines. A repeat that follows a different
        // number is kept.
        String phonesAlreadyShownedToTheUser = ""; // to avoid showing twice the same number
        String listaDeTelefonos = "";
        do
        {
           // String concatenation turns a null column into the text 'null' rather than a null
           // reference.
           String numero =  "" + phoneCursor.getString(1);
           String numeroNormalizado = numero.replace(" ", "").replace("-", "");

           // Inside a do-while, continue jumps to the moveToNext condition, so a skipped row still
           // advances the cursor.
           if (phonesAlreadyShownedToTheUser.equals(numeroNormalizado)) // not to show twice the same number
           { continue; }

           phonesAlreadyShownedToTheUser = numeroNormalizado;

           // Numbers are joined with line breaks and shown under the contact name as a single
           // text.
           if (listaDeTelefonos.length() > 0)
           { listaDeTelefonos += "\n"; }

           listaDeTelefonos += numero;

        } while (phoneCursor.moveToNext());

        phoneCursor.close();

        return listaDeTelefonos;
    }

    /**
     * Keeps the menu so that later calls can rebuild or enable it: CrearMenu after loading, and
     * SetVisibilityOfMenuItems on switch changes. Reads favoritesSwitch, so it relies on
     * onCreateView having run first.
     */
    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater inflater)
    { 
        menu = m;
        CrearMenu(m);

        SetVisibilityOfMenuItems(favoritesSwitch.isChecked()); 
    }

    public static AlphaAnimation getFadeAnimation(fragEditarUnPerfil_SeleccionarFavoritos arg) { return arg.buttonClick; }

    /**
     * Shared click handler for every row; it reads the selection flag and the check icon that
     * populateContacts stored as tags on the row. Only checking a row is limited by maxSelectable:
     * with a limit of 3 and 3 rows checked, a fourth tap shows dontAllow and changes nothing.
     * Unchecking is always allowed.
     */
    public View.OnClickListener itemClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            view.startAnimation(getFadeAnimation(fragEditarUnPerfil_SeleccionarFavoritos.this));

            // "each click change its state and color"

            LinearLayout layout = (LinearLayout)view;

            boolean contacto_estaSeleccionado = (boolean)layout.getTag(2131296262);
            ImageView Icon = (ImageView)layout.getTag(2131296265);

            boolean nuevoEstadoDeContactoSeleccionado = !contacto_estaSeleccionado;

            if (nuevoEstadoDeContactoSeleccionado == true)
            {
                // countSelected walks all rows, including those hidden by the filter, so hidden
                // checked rows count toward the limit.
                if (countSelected() >= maxSelectable)
                {
                    SoundProfileHelper.showLongToast(getContext(), dontAllow); 

                    return;  // return directly (dont update the icon)
                }
            }

            layout.setTag(2131296262, nuevoEstadoDeContactoSeleccionado); // "Label that indicates that a contact is selected"

            if (nuevoEstadoDeContactoSeleccionado == true) // "change icon, icon show us if it is selected or not"
            { Icon.setImageResource(imgcheckon); }
            else
            { Icon.setImageResource(imgcheckoff); }
        }
    };

    /**
     * Counts rows whose selection tag is true, whether visible or not. Every child must carry a
     * Boolean under that tag, or the unboxing cast throws.
     */
    int countSelected()
    {
        int cantidadActualDeContactosSeleccionados = 0;
        for (int i = 0; i < contactsList.getChildCount(); i++)
        {
            LinearLayout layout = (LinearLayout)contactsList.getChildAt(i);
        
            boolean seleccionado = (boolean)layout.getTag(2131296262);

            if (seleccionado == true) // counts only the ones that are marked as selected
            { cantidadActualDeContactosSeleccionados++; }
        }

        return cantidadActualDeContactosSeleccionados;
    }

    /**
     * The floating button toggles the search panel. Showing it reapplies the text already typed.
     * Hiding it clears the filter so every row is visible again, while the typed text stays in the
     * field.
     */
    void setupFab(View view)
    {
        fab = view.findViewById(2131296524);

        searchPanel = view.findViewById(2131296719);
        searchPanel.setVisibility(View.GONE); // by default invisible

        fab.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // hideViewFadeOut sets GONE only when its animation ends. A second tap during
                    // the fade-out therefore still finds the panel visible and takes the hide
                    // branch again.
                    if (searchPanel.getVisibility() == View.GONE)
                    {
                        showViewFadeIn(searchPanel);

                        // filter with the text that is already inside the input text
                        FiltrarContactos(searchField.getText().toString());
                    }
                    else
                    {
                        hideViewFadeOut(searchPanel);

                        FiltrarContactos(""); // clean filter
                    }
                }
            }
        );
    }

    /**
     * Rebuilds the menu from scratch on each call: items 1 to 3 in group 0, and, when groups were
     * found, submenu 4 in group 1 with one item per title and ids from 5 upward.
     * onOptionsItemSelected relies on these ids, and SetVisibilityOfMenuItems enables the two
     * group ids.
     */
    void CrearMenu(Menu menu)
    {
        // The menu is null until onCreateOptionsMenu has run, and loadContacts can call this
        // method before that.
        if (menu == null)
            return;

        menu.clear();

        menu.add(0, 1, 101, getString(2131886728));
        menu.add(0, 2, 102, getString(2131886339));
        menu.add(0, 3, 103, getString(2131886483));

        if (groupTitles.size() > 0)
        {
            SubMenu submenu = menu.addSubMenu(1, 4, 104, getString(2131887242));

            int orden = 101;
            // Ids start at 5 because 1 to 4 are taken by the fixed items and the submenu.
            int id = 5;
            for (String nombre: groupTitles)
            {    
                submenu.add(1, id, orden, nombre);
                id++;
            }
        }
    }

    /**
     * Both the search text and each name are upper-cased with Locale.US and passed through
     * removeAccents before a substring test, so case is ignored: 'ana' becomes 'ANA' and matches
     * 'Mariana'. An empty search text matches every name, which is how setupFab clears the filter.
     */
    void FiltrarContactos(String dt)
    {
        String palabraBuscada = dt.toUpperCase(Locale.US);
        palabraBuscada = SoundProfileHelper.removeAccents(palabraBuscada);
        logger.writeLine("FiltrarContactos '" + palabraBuscada + "'"); 

        // show only the contacts whose name contains the searched word

        for (int i = 0; i< contactsList.getChildCount(); i++)
        {
            LinearLayout layout = (LinearLayout)contactsList.getChildAt(i);

            // The name comes from the tag that populateContacts set, not from the row's TextView.
            String nombre = (String)layout.getTag(2131296261);

            if (nombre == null)  // contacts without a name
                continue;

            String nombreContactoEnMayusculista = nombre.toUpperCase(Locale.US);

            // remove accents so the search ignores them
            String nombreContacto = SoundProfileHelper.removeAccents(nombreContactoEnMayusculista);  

            if (nombreContacto.contains(palabraBuscada))
            {
                layout.setVisibility(View.VISIBLE);
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }

        logger.writeLine("FiltrarContactos fin"); 
    }

    /**
     * Enables or disables menu groups 0 and 1 together, so with the switch off neither the
     * bulk-selection items nor the group submenu can be used. Any exception from the menu is shown
     * as a toast instead of being thrown.
     */
    void SetVisibilityOfMenuItems(boolean mostrar)
    {
        if (menu == null)
            return;

        try
        {
            menu.setGroupEnabled(0,  mostrar);
            menu.setGroupEnabled(1,  mostrar);
        }
        catch (Exception ex)
        {
            SoundProfileHelper.showLongToast(getContext(), ex.toString());
        }
        
    }

    /**
     * Without read-contacts permission, it shows a message and closes the screen instead of
     * loading. Otherwise it empties the list, shows a non-cancelable horizontal progress dialog
     * and reads contacts on a new thread. populateContacts posts rows to the UI thread, and a
     * final runnable dismisses the dialog and rebuilds the menu with the group titles just
     * collected.
     */
    public void loadContacts(ArrayList<String> contactIDs, ArrayList<String> contactsName)
    {
        if (!PermissionHelper.hasReadContactsPermission(getContext()))
        {
            logger.writeLine("Sin permiso"); 
            SoundProfileHelper.showLongToast(getContext(), getString(2131886543));
            this.cerrarFragment();
            return;
        }

        contactsList.removeAllViews();

        // "displays a progress dialog"

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(2131886975));

        // "dialog style as horizontal"
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.incrementProgressBy(1);

        // "set cancelable false so that it cannot be dismissed just by pressing back key"
        progressDialog.setCancelable(false);

        // "show dialog"
        progressDialog.show();

        // Locks orientation while loading. The lock is released after loading only when
        // sMustRefresh is true; otherwise onDestroy releases it.
        SoundProfileHelper.lockOrientation(getActivity()); // remember to unlock

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Waits half a second before reading; an interrupt only ends the wait early,
                    // and loading continues.
                    sleep(500);
                }
                catch (InterruptedException e)
                {}

                populateContacts(contactIDs, contactsName);

                // Posted after all the runnables that populateContacts queued, so it runs once
                // every row has been added.
                getActivity().runOnUiThread
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Any error from dismiss is ignored, and the field is cleared so later
                            // code sees no dialog.
                            if (progressDialog != null)
                            {
                                try { progressDialog.dismiss(); }
                                catch (Exception ex) { }
                            }
                            progressDialog = null;
                            
                            if (sMustRefresh == true)
                            {
                                SoundProfileHelper.unlockOrientation(getActivity());
                            }

                            // override current menu 
                            CrearMenu(menu);
                        }
                    }
                );
            }
        }.start();
    }

    /**
     * The home button saves before closing. Every id not listed, in practice the group items from
     * 5 upward, is treated as a group whose name is the item title. Returns true for every item,
     * so the event is always consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                saveFavorites();
                cerrarFragment();
                break;

            case 1: // select all
                applySelectionMode(0);
                break;

            case 2: // clear selection
                applySelectionMode(1);
                break;

            case 3: // invert selection
                applySelectionMode(2);
                break;

            case 4: // the group submenu itself
                break;

            default:  // update the selection according to the group name
              {
                // show() does not wait for an answer, so the group selection below is applied
                // while the warning is still on screen.
                showWarningDialog();
                String groupName = item.getTitle().toString();
                selectByGroup(groupName);
              }
                break;
        };

        return true;
    }

    /**
     * The warning keeps appearing until the user presses the positive button, which stores false
     * in the flag so later group selections skip it. The negative button leaves the flag
     * unchanged, so the warning appears again next time.
     */
    void showWarningDialog()
    {
        // check if the user wants to see the dialog again
        boolean mostrar = PreferenceHelper.readBoolean(getContext(), "bMostrarMensajeAdvertenciaDeSeleccionDeGrupo_705", true);
        if (mostrar == false)
            return;

        AlertDialog.Builder alertadb = new AlertDialog.Builder(new ContextThemeWrapper(
            getContext(), 2131952123)); 

        String mensajeAMostrar = getString(2131886112);
        alertadb.setMessage(mensajeAMostrar);

        alertadb.setPositiveButton(getString(2131887012), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                PreferenceHelper.storeBoolean(getContext(), "bMostrarMensajeAdvertenciaDeSeleccionDeGrupo_705", false);
            }
        });

        alertadb.setNegativeButton(getString(2131886946), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // nothing happen
            }
        });

        AlertDialog alert = alertadb.create();
        alert.show();
    }

    /**
     * With the switch off, the favourites panel is hidden and the current rows stay in
     * contactsList. With the switch on, the saved lists are reloaded and loadContacts rebuilds the
     * whole list.
     */
    void refreshFavorites()
    {
        SetVisibilityOfMenuItems(favoritesSwitch.isChecked());

        if (favoritesSwitch.isChecked() == false)
        {
            favoritesPanel.setVisibility(View.GONE);
        }
        else
        {
            favoritesPanel.setVisibility(View.VISIBLE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            // The saved names and ids are JSON arrays written by saveFavorites; a saved selection
            // of every row is stored as the single entry **ALL**.
            String phonesContatos = preferences.getString("cNombresDeContactosFavoritos", null);
            ArrayList<String> contactsNames = (ArrayList<String>) new Gson().fromJson(phonesContatos, new TypeToken<ArrayList<String>>() 
            {} .getType());

            String ids = preferences.getString("cIdsDeContactosFavoritos", null);
            ArrayList<String> contactIDs = (ArrayList<String>) new Gson().fromJson(ids, new TypeToken<ArrayList<String>>(){}.getType());

            loadContacts(contactIDs, contactsNames);

        }
    }

    /**
     * Sets VISIBLE before the 750 ms fade, so the view takes part in layout and clicks at once. A
     * view that is already visible is left as is.
     */
    void showViewFadeIn(View view)
    {
        if (view.getVisibility() == View.VISIBLE)
            return;

        view.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(750);
        fadeIn.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        view.startAnimation(fadeIn);
    }

    /**
     * Finds the contact's group_membership rows in the Data table, whose data1 holds a group row
     * id, and turns each id into a title with getGroupTitle. Titles are deduplicated, so two
     * membership rows with the same title give one entry. A null cursor gives an empty list; an
     * exception while reading is logged, and the titles found so far are returned.
     */
    ArrayList<String> getContactGroups(String contactId)
    {
        Uri uriGroups = ContactsContract.Data.CONTENT_URI;
        String WHERE_CLAUSE_FORMAT = String.format("%s = ? AND %s = ?", 
            ContactsContract.Data.MIMETYPE, ContactsContract.Data.CONTACT_ID);

        String[] WHERE_PARAMS = { "vnd.android.cursor.item/group_membership", contactId };
        String[] PROJECTION = { "data1", };

        logger.writeLine("ObtenerGruposDeUnContacto " + contactId);

        ArrayList<String> groups = new ArrayList<>();

        Cursor groupIdCursor = getContext().getContentResolver().query
            (uriGroups, PROJECTION, WHERE_CLAUSE_FORMAT, WHERE_PARAMS, null);

        if (groupIdCursor == null)
        {
            logger.writeLine("groupIdCursor == null"); 
            return groups; // empty
        }
        
        try
        {
            while (groupIdCursor.moveToNext())
            {
                logger.writeLine("a"); 
                long groupId = groupIdCursor.getLong(0);
                String nombre_de_contacto_actual = getGroupTitle(groupId);
                logger.writeLine("b '" + nombre_de_contacto_actual + "'"); 

                if (nombre_de_contacto_actual == null) // groups without title
                    continue;

                if (groups.contains(nombre_de_contacto_actual) == false)
                { groups.add(nombre_de_contacto_actual); }

                logger.writeLine("c"); 
            }
        }
        catch (Exception ex) // log the error and keep the groups found so far
        {
            logger.writeLine(ex.toString()); 
        }
        finally
        {
            groupIdCursor.close();
        }

        return groups;
    }

    /**
     * Looks up the Groups row with this _ID and returns its TITLE column. Both Long.MIN_VALUE and
     * an id with no row give the string 'No valid group', so that text can appear as a menu group;
     * only a null TITLE yields null.
     */
    public String getGroupTitle(long groupId) 
    {
        if (Long.MIN_VALUE == groupId)
        { return "No valid group"; }

        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String WHERE_CLAUSE_FORMAT = String.format("%s = ?", ContactsContract.Groups._ID);
        String[] WHERE_PARAMS = { Long.toString(groupId) };
        String[] PROJECTION = { ContactsContract.Groups.TITLE };

        Cursor groupTitleCursor = getContext().getContentResolver().query(uri, PROJECTION, WHERE_CLAUSE_FORMAT, WHERE_PARAMS, null);
       
        try
        {
               if (!groupTitleCursor.moveToFirst()) 
               {return "No valid group"; }

               String groupTitle = groupTitleCursor.getString(0);
               return groupTitle;
           
        } 
        finally 
        { groupTitleCursor.close(); }
    }

    /**
     * Fades over 500 ms and only then sets GONE in the listener, so the view stays VISIBLE and
     * clickable during the fade. Views already INVISIBLE or GONE are skipped.
     */
    void hideViewFadeOut(final View view)
    {
        if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE)
            return;

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setInterpolator(new LinearInterpolator()); // do not alter animation rate

        fadeOut.setAnimationListener
            (new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });

        view.startAnimation(fadeOut);
    }

    /**
     * Saves but, unlike the home menu item, does not call cerrarFragment; returning true reports
     * the press as handled to the caller.
     */
    public boolean onBackPressed()
    {
        saveFavorites();

        // handled
        return true; 
    }

    /**
     * Collects the id and name tags of every checked row, including rows hidden by the search
     * filter, and stores them as JSON lists together with the switch state. If every row is
     * checked, for example 40 rows with 40 checked, both lists become the single entry **ALL**
     * instead of 40 ids. Each edit is committed synchronously, with one preference key per commit.
     */
    void saveFavorites()
    {
        // Turning the switch off hides the panel but keeps the rows. Saving with the switch off
        // therefore still rewrites the lists from those rows.
        if (contactsList.getChildCount() == 0)
        {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("bModificarFavoritos", favoritesSwitch.isChecked()).commit();
            return;
        }

        ArrayList<String> contactIDs = new ArrayList<>();
        ArrayList<String> contactsName = new ArrayList<>();

        for (int i = 0; i < contactsList.getChildCount(); i++)
        {
            LinearLayout layout = (LinearLayout)contactsList.getChildAt(i);
            boolean isChecked = (boolean)layout.getTag(2131296262);

            if (isChecked == false)
                continue;

            String id = (String)layout.getTag(2131296260);
            String name = (String)layout.getTag(2131296261);

            contactIDs.add(id);
            contactsName.add(name);
            
        }

        // when all the contacts are selected, store them as **ALL**
        if (contactIDs.size() == contactsList.getChildCount())
        {
            // With zero rows the saved lists are kept and only the switch state is stored above.
            // populateContacts reads **ALL** back as "check every row".
            contactIDs.clear();
            contactIDs.add("**ALL**");
            contactsName.clear();
            contactsName.add("**ALL**");
        }
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        Gson jsonHelper = new Gson();

        // Ids are written first and names last, each in its own commit. populateContacts treats a
        // row as selected if either list contains its id or its name.
        String jo = jsonHelper.toJson(contactIDs);
        preferences.edit().putString("cIdsDeContactosFavoritos", jo).commit();

        String jo2 = jsonHelper.toJson(contactsName);
        preferences.edit().putBoolean("bModificarFavoritos", favoritesSwitch.isChecked()).commit();
        preferences.edit().putString("cNombresDeContactosFavoritos", jo2).commit();
    }

    /**
     * Mode 0 checks, mode 1 unchecks and mode 2 flips each visible row; rows hidden by the search
     * filter keep their state. Checking here does not consult maxSelectable. An unknown mode shows
     * a toast and returns at the first visible row, before changing it.
     */
    void applySelectionMode(int process)
    {
        for (int i = 0; i < contactsList.getChildCount(); i++)
        {
            LinearLayout layout = (LinearLayout)contactsList.getChildAt(i);
            // Reads the icon from the second tag key under which populateContacts stored the same
            // ImageView that itemClick reads.
            ImageView Icon = (ImageView)layout.getTag(2131296263);

            // ignore contacts that are not visible. contacts that are not visible are those that ara not included inside the words-filter
            if (layout.getVisibility() == View.GONE) 
            { continue; }

            switch (process)
            {
                case 0: // select all
                    layout.setTag(2131296262, true);
                    Icon.setImageResource(imgcheckon);
                    break;
                case 1: // select none
                    layout.setTag(2131296262, false);
                    Icon.setImageResource(imgcheckoff);
                    break;
                case 2: // invert selection
                    {
                        boolean antes = (Boolean)layout.getTag(2131296262);
                        boolean nuevoEstado = !antes;
                        layout.setTag(2131296262, nuevoEstado);

                        if (nuevoEstado == true)
                        { Icon.setImageResource(imgcheckon); }
                        else
                        { Icon.setImageResource(imgcheckoff); }
                        break;
                    }
                default:
                     SoundProfileHelper.showLongToast(getContext(), "Case value not controled in SeleccionarContactos");
                     return;
            };
        }
    }

    /**
     * Only adds checks: visible rows whose stored group list contains groupName exactly are
     * checked, and no row is unchecked. Picking two groups one after another therefore leaves both
     * groups selected. A trace of each visible row's groups goes to a separate log named
     * Starred.txt; the local logger hides the field.
     */
    void selectByGroup(String groupName)
    {
        FileLogger logger = new FileLogger(getContext(), "Starred.txt");

        logger.writeNewLine(); 
        logger.writeLine("En SeleccionarContactosPorDeGrupo para '" + groupName + "'"); 

        for (int i = 0; i < contactsList.getChildCount(); i++)
        {
            LinearLayout layout = (LinearLayout)contactsList.getChildAt(i);
            ImageView Icon = (ImageView)layout.getTag(2131296263);

            // ignore contacts that are not visible. contacts that are not visible are those that ara not included inside the words-filter
            if (layout.getVisibility() == View.GONE) 
            { continue; }

            String nombre = (String)layout.getTag(2131296261);
                
            // This is the list that populateContacts got from getContactGroups, which returns a
            // list on every path.
            ArrayList<String> grupos = (ArrayList<String>)layout.getTag(2131296264);

            if (grupos == null)
            {   
                logger.writeLine("'" + nombre + "', Groups: not in any group"); 
            }
            else
            {
                logger.writeLine("'" + nombre + "', Groups: " + grupos.toString()); 
            }

            for (String grupo: grupos)
            {
                if (grupo.equals(groupName))
                {
                   layout.setTag(2131296262, true);
                   Icon.setImageResource(imgcheckon);
                }
            }
        }

        logger.writeLine("fin"); 
    }

    /**
     * Runs on the loader thread. It queries all contacts sorted by display name, skips those with
     * no name or no phone, and builds one row per remaining contact off the UI thread. Each
     * finished row is posted to the UI thread to be appended, so rows appear in query order. It
     * also rebuilds groupTitles from the groups of every added contact, and counts one progress
     * step per cursor row, skipped rows included.
     */
    void populateContacts(ArrayList<String> contactIDs, ArrayList<String> contactsNames)
    {
        // **ALL** is detected from the names list only; when present, every added row starts
        // checked, whatever the ids list holds.
        boolean boolIsAll = (contactsNames.size() == 1 && contactsNames.get(0).equals("**ALL**"));

        // Looper.prepare throws if the thread already has a Looper, so this method must run on a
        // fresh thread, such as the one loadContacts starts.
        Looper.prepare(); // prepare a Looper for this worker thread

        // retrieve contacts
        CursorLoader query = new CursorLoader
            (
                getContext(),
                ContactsContract.Contacts.CONTENT_URI,
                null, // projection
                null, // selection
                null, // selection arguments
                ContactsContract.Contacts.DISPLAY_NAME + " ASC"
            );

        // loadInBackground runs the query synchronously on this thread and returns the cursor.
        Cursor cursor = query.loadInBackground();

        // On a null cursor the method returns early; loadContacts still dismisses the progress
        // dialog and rebuilds the menu afterwards.
        if (cursor == null) 
        {
            SoundProfileHelper.showMessageDialog(getActivity(), AlertStrings.cursorNullMessage);
            return;
        }

        int idContacto = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
        int name = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

        // A new list replaces the field, so titles from an earlier load are dropped.
        groupTitles = new ArrayList<>();

        // Posted before any row, so it runs first and clears rows left from an earlier load.
        getActivity().runOnUiThread
            (
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        contactsList.removeAllViews(); 
                    }
                }
            );

        // The layout params are built once and shared by every row. The check icon is 20 dp, the
        // photo is 50 dp with a 5 dp right margin, and the text column takes the remaining width
        // through weight 1.
        final LinearLayout.LayoutParams contactRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contactRowParams.setMargins(dpToPx(5), dpToPx(5), 0, 0); 

        final LinearLayout.LayoutParams contactCheckmark = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
        final LinearLayout.LayoutParams contactPhotoParams = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
        final LinearLayout.LayoutParams contactInfoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        final LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        contactPhotoParams.setMargins(0, 0, dpToPx(5), 0); 

        // The maximum is the full cursor count, including contacts that are skipped later, so the
        // bar reaches it even when few rows are shown.
        final int total = cursor.getCount();

        getActivity().runOnUiThread
            (
                new Runnable()
                {
                     @Override
                     public void run()
                     {
                          progressDialog.setMax(total);
                     }
                }
            );

        int progress = 0;

        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)     // Fill table
        {
            progress += 1;
            // Copied to a final local because the posted runnable needs the value of this
            // iteration.
            final int p = progress;

            getActivity().runOnUiThread
                (
                    new Runnable()
                    {
                       @Override
                       public void run()
                       {
                            progressDialog.setProgress(p);
                       }
                    }
                );

            final String idCont = cursor.getString(idContacto);
            final String nmCont = cursor.getString(name);

            // Every skip must call moveToNext itself, because the loop advances only at its end.
            if (nmCont == null) { cursor.moveToNext(); continue; }

            // retrieve numbers of contacts
            String phones = getContactPhones(idCont);
            if (phones.length() == 0)     // Show only contact with phonees
            { cursor.moveToNext(); continue; }

            // fill the list with the groups where the contact belongs
            ArrayList<String> groups = getContactGroups(idCont);

            // add only the group of each contact if it is not already in the list
            for (String group: groups)
            {
                if (groupTitles.contains(group) == false)
                { groupTitles.add(group); }
            }

            boolean selectContact;
            // A row starts checked if its id or its name is in the saved lists, so two contacts
            // that share a saved name both start checked.
            if (contactIDs.contains(idCont) || contactsNames.contains(nmCont)) // selected if its id or its name was saved
            {
                selectContact = true;
            }
            else
            { selectContact = false; }

            if (boolIsAll == true)
            {
                selectContact = true;
            }

            final LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(contactRowParams);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The tags carry everything the other methods need: id and name for saveFavorites and
            // the filter, the selection Boolean for clicks and counting, and the group list for
            // selectByGroup.
            layout.setTag(2131296260, idCont);
            layout.setTag(2131296261, nmCont);
            layout.setTag(2131296262, selectContact);
            layout.setTag(2131296264, groups);
            layout.setOnClickListener(itemClick);

            ImageView contactIcon = new ImageView(getContext());
            layout.addView(contactIcon);
            // The check icon is stored under two tag keys: itemClick reads one, while
            // applySelectionMode and selectByGroup read the other.
            layout.setTag(2131296265, contactIcon);
            contactIcon.setLayoutParams(contactCheckmark);
            contactIcon.setTag(layout);
            // Tints the check image with a fixed color resource using SRC_IN, so only the image's
            // opaque pixels take the color.
            contactIcon.setColorFilter(ContextCompat.getColor(getContext(), 2131099651), PorterDuff.Mode.SRC_IN);

            layout.setTag(2131296263, contactIcon);

            if (selectContact)
            { contactIcon.setImageResource(imgcheckon); }
            else
            { contactIcon.setImageResource(imgcheckoff); }

            ImageView contactPhoto = new ImageView(getContext());
            layout.addView(contactPhoto);
            contactPhoto.setLayoutParams(contactPhotoParams);

            // get the contact's picture
            Drawable drawable = loadContactDrawable(idCont);

            // Contacts without a photo get a fixed default image.
            if (drawable != null)
            {
                contactPhoto.setImageDrawable(drawable);
            }
            else
            {
                contactPhoto.setImageResource(2131231130);
            }

            LinearLayout centerLayout = new LinearLayout(getContext());
            layout.addView(centerLayout);
            centerLayout.setLayoutParams(parms);
            centerLayout.setOrientation(LinearLayout.VERTICAL);

            TextView infoHeading = new TextView(getContext());
            centerLayout.addView(infoHeading);
            infoHeading.setLayoutParams(contactInfoParams);
            infoHeading.setText(nmCont);

            TextView TextoMasInferior = new TextView(getContext());
            centerLayout.addView(TextoMasInferior);
            // "distribute height"
            TextoMasInferior.setLayoutParams(contactInfoParams);
            TextoMasInferior.setText(phones);
            TextoMasInferior.setTextColor(Color.GRAY);

            // Rows are created on this thread but attached only on the UI thread, in the order
            // they were posted.
            getActivity().runOnUiThread
                (
                    new Runnable()
                    {
                         @Override
                         public void run()
                         {
                              // update UI: the new contact element in the list
                              contactsList.addView(layout);
                         }
                    }
                );

            cursor.moveToNext();
        }

        // Closed after the loop; the early return for a null cursor has no cursor to close.
        cursor.close();
    }
}
