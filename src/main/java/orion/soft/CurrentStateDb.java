/*
 * Reads and writes the single current-state row of tbEstadoActual (iKey=1) through WidgetDatabase,
 * and turns rule conditions, schedules, profiles, app-launch settings and reminder settings into
 * localized text for display. Each database helper opens its own WidgetDatabase, runs one query or
 * statement, and closes the cursor and database before returning. When no cursor or no row comes
 * back, the helper returns a default: an empty string, -1, false or null. The setters report
 * failure by copying the database's error message into the shared static sUltimoError and showing
 * it as a toast. buildSummaryHtml is the main text entry point: it joins describeRule output for
 * ordinary, schedule and profile conditions, then appends a clause chosen by the item's action
 * type. loadState creates the row on first use, so the UPDATE-based setters have a row to change.
 */
package orion.soft;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import b0.sHC.QcznkhAJFwNv;

import com.google.android.material.imageview.XDw.wzmUz;

import java.util.Calendar;

import q1.jOQ.PINjOvirBFHIif;

/**
 * Every member, including the nested CurrentState, is static, so callers use the class without an
 * instance.
 */
public abstract class CurrentStateDb
{
    /**
     * Only the setters assign this, and only when their statement fails. It is never reset after a
     * success, so it may describe an earlier failure.
     */
    public static String sUltimoError = "";

    /**
     * Describes a pair of states; -1 means the state is not set.
     */
    public static String describeStatusPair(Context context, int iFirstState, int iSecondState)
    {
        // When both states are unset, the result is a dedicated message rather than the empty
        // string the joining logic below would produce.
        if (iFirstState == -1 && iSecondState == -1)
            return context.getString(2131887509);

        String sResultado = "";
        String sPrimero;
        String sSegundo;

        // In each slot, 1 and 0 pick different resource strings. Any other value, including -1
        // when only one state is set, leaves that slot empty.
        if (iFirstState == 1)
            sPrimero = context.getString(2131886463);
        else if (iFirstState == 0)
            sPrimero = context.getString(2131886341);
        else
            sPrimero = "";

        if (iSecondState == 1)
            sSegundo = context.getString(2131886460);
        else if (iSecondState == 0)
            sSegundo = context.getString(2131886340);
        else
            sSegundo = "";

        // With both parts present, they are joined by the localized "and"; with one, it stands
        // alone; with neither, the result stays empty. For example, (1, -1) gives only the
        // first-slot text, and (2, 5) gives "".
        if (sPrimero.length() > 0 && sSegundo.length() > 0)
            sResultado = sPrimero + " " + context.getString(R.string.message_and) + " " + sSegundo;
        else if (sPrimero.length() > 0 && sSegundo.length() == 0)
            sResultado = sPrimero;
        else if (sPrimero.length() == 0 && sSegundo.length() > 0)
            sResultado = sSegundo;

        return sResultado;
    }

    /**
     * Maps event type codes 1 to 6 to localized names. An unknown code, such as 9, comes back as
     * "¿9?" so the raw value stays visible.
     */
    public static String getLocalizedTypeName(Context context, int iTipo)
    {
        String sNombre = "";

        switch (iTipo)
        {
            case 3: // alimentación
                sNombre = context.getString(R.string.message_power_source);
                break;

            case 4: // auricular
                sNombre = context.getString(R.string.message_headphones);
                break;

            case 2: // bluetooth
                sNombre = context.getString(R.string.message_bluetooth);
                break;

            case 1: // wifi
                sNombre = context.getString(R.string.message_wifi);
                break;

            case 5: // perímetro
                sNombre = context.getString(R.string.message_geofence);
                break;

            case 6: // wifis próximos
                sNombre = context.getString(R.string.message_wifis_around);
                break;

            default:
                sNombre = "¿" + iTipo + "?";
                break;
        }

        return sNombre;
    }

    /**
     * Uses the same codes as getLocalizedTypeName, but returns fixed English text whatever the
     * device locale. The two switches must stay in step when a type is added.
     */
    public static String getEnglishTypeName(int iTipo)
    {
        String sNombre = "";

        switch (iTipo)
        {
            case 3:
                sNombre = "Charging";
                break;
            case 4:
                sNombre = "Headphones";
                break;
            case 2:
                sNombre = "Bluetooth";
                break;
            case 1:
                sNombre = "Wifi";
                break;
            case 5:
                sNombre = "Geofence";
                break;
            case 6:
                sNombre = "Nearby wifi";
                break;
            default:
                sNombre = "¿" + iTipo + "?";
                break;
        }

        return sNombre;
    }

    /**
     * Returns the perimeter name from its id.
     */
    public static String getPerimeterName(Context context, int iIDPerimetro)
    {
        String sNombre;

        WidgetDatabase oDB2 = new WidgetDatabase(context);
        // The id is an int, so it is concatenated into the SQL without quoting.
        Cursor c = oDB2.query("SELECT sNombre FROM tbPerimetros " + "WHERE iPerimetro=" + iIDPerimetro);

        // When there is no cursor or no matching row, the fallback is the id followed by "?", e.g.
        // 12 gives "12?". A deleted perimeter therefore still shows something.
        if (c == null || c.getCount() == 0)
        {
            if (c != null)
                c.close();
            oDB2.closeDatabase();
            sNombre = iIDPerimetro + "?";
        }
        else
        {
            // Only the first matching row's name is used.
            c.moveToFirst();
            sNombre = c.getString(0);
            c.close();
            oDB2.closeDatabase();
        }

        return sNombre;
    }

    /**
     * Returns the perimeter name of a given perimeter id in string format
     */
    public static String getPerimeterNameFromId(Context context, String sIDPerimetro)
    {
        String sNombre = "";

        // The text is checked with SoundProfileHelper.isInteger before Integer.parseInt. Text that
        // fails the check, such as "abc", yields "Wrong geofence id 'abc'" and no database lookup
        // is made.
        if (!SoundProfileHelper.isInteger(sIDPerimetro))
        {
            sNombre = "Wrong geofence id '" + sIDPerimetro + "'";
        }
        else
        {
            sNombre = getPerimeterName(context, Integer.parseInt(sIDPerimetro));
        }

        return sNombre;
    }


    /**
     * Returns the name of the loaded profile with the given id.
     */
    public static String getMenuItemName(int iIDPerfil)
    {
        String sNombre = "??";
        SoundProfile l_perfil;

        // Linear scan over the in-memory actMenuInicio.profiles list; nothing is read from the
        // database here. The first profile with a matching id wins, and an empty list or no match
        // leaves "??".
        for (int i = 0; i < actMenuInicio.profiles.size(); ++i)
        {
            l_perfil = actMenuInicio.profiles.get(i);

            if (l_perfil.profileId == iIDPerfil)
            {
                sNombre = l_perfil.profileName;
                break;
            }
        }

        return sNombre;
    }

    /**
     * Returns the localized description of a rule condition.
     */
    public static String describeRule(Context context, TaskEvent detalle)
    {
        String sRegla;

        // For most types, state 1 selects the first template and any other state the second;
        // text fills the %s placeholder.
        switch (detalle.eventId)
        {
            // The headset templates have no placeholder, so the rule's text is not used for this
            // type.
            case 4: // auricular
                sRegla = detalle.state == 1 ? context.getString(R.string.message_headset_is_on_then)
                                            : context.getString(R.string.message_headset_is_off_then);
                break;

            // The Bluetooth, nearby-wifi, charging and wifi cases below all follow the same
            // pattern: state 1 selects the first template, and any other state selects the second.
            case 2: // bluetooth
                sRegla = detalle.state == 1 ? String.format(context.getString(R.string.message_Bluetooth_is_connecting_then), detalle.text)
                                            : String.format(context.getString(R.string.message_Bluetooth_not_connected_then), detalle.text);
                break;

            case 6: // wifis próximos
                sRegla = detalle.state == 1 ? String.format(context.getString(R.string.message_has_signal_wifi_then), detalle.text)
                                            : String.format(context.getString(R.string.message_loosing_signal_wifi_then), detalle.text);
                break;

            case 3: // alimentación
                sRegla = detalle.state == 1 ? String.format(context.getString(R.string.message_is_charging_then), detalle.text)
                                            : String.format(context.getString(R.string.message_not_charging_then), detalle.text);
                break;

            case 5: // perímetro

                // For geofence rules, text holds the perimeter id as text. The id is also
                // checked separately so that a missing perimeter appends a red HTML warning, which
                // means callers must render the result as HTML.
                String sNombrePerimetro = getPerimeterNameFromId(context, detalle.text);

                sRegla = (detalle.state == 1) ?
                        String.format(context.getString(R.string.message_enters_geofence_then), sNombrePerimetro)
                        :
                        String.format(context.getString(R.string.message_exits_geofence_then), sNombrePerimetro);

                // Advertir en la interfaz del usuario si el perímetro referido no existe
                if (!hasPerimeter(context, detalle.text))
                    sRegla = sRegla + "  " + "<b><font color=red>(" + context.getString(R.string.message_not_found) + ")</font></b>";
                break;

            case 1: // wifi
                sRegla = detalle.state == 1 ? String.format(context.getString(R.string.message_connects_to_wifi_then), detalle.text)
                                            : String.format(context.getString(R.string.message_disconnects_from_wifi_then), detalle.text);
                break;

            case 7: // horario
                // For schedule rules, aux1 and aux2 are the HHMM start and end, and
                // text is the weekday mask.
                sRegla = formatSchedule(context, detalle.aux1, detalle.aux2, detalle.text, false);
                break;

            case 8: // perfil
                // For profile rules, aux1 is the profile id.
                sRegla = formatItemLabel(context, detalle.aux1, false);
                break;


            // Codes outside 1 to 8 give a "type-state-text" form built from the fallback helpers.
            // For example, eventId 9, state 1 and text "x" produce "¿9?-¿9,1?-x".
            default:
                sRegla = getLocalizedTypeName(context, detalle.eventId) + "-" + getLocalizedState(context, detalle.eventId, detalle.state) + "-";

                if (detalle.eventId != 5)
                    sRegla += detalle.text;
                else
                    sRegla += getPerimeterNameFromId(context, detalle.text);
        }

        return sRegla;
    }

    /**
     * The initial value is the fallback "¿type,state?". Only states 0 and 1 of types 1 to 6
     * replace it: type 5 uses Exit/Enter and the others use Off/On. So (5, 0) gives "Exit" and (3,
     * 2) stays "¿3,2?".
     */
    public static String getEnglishState(int iTipoRegla, int iEstadoRegla)
    {
        String sRegla = "¿" + iTipoRegla + "," + iEstadoRegla + "?";

        switch (iTipoRegla)
        {
            case 3:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Off";
                        break;
                    case 1:
                        sRegla = "On";
                        break;
                }
                break;

            case 4:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Off";
                        break;
                    case 1:
                        sRegla = "On";
                        break;
                }
                break;

            case 2:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Off";
                        break;
                    case 1:
                        sRegla = "On";
                        break;
                }
                break;

            case 1:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Off";
                        break;
                    case 1:
                        sRegla = "On";
                        break;
                }
                break;

            case 5:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Exit";
                        break;
                    case 1:
                        sRegla = "Enter";
                        break;
                }
                break;

            case 6:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = "Off";
                        break;
                    case 1:
                        sRegla = "On";
                        break;
                }
                break;
        }

        return sRegla;
    }

    /**
     * Same mapping as getEnglishState but with localized labels. Type 5 uses the exit/enter
     * labels, and any unmatched pair keeps the "¿type,state?" fallback.
     */
    public static String getLocalizedState(Context context, int iTipoRegla, int iEstadoRegla)
    {
        String sRegla = "¿" + iTipoRegla + "," + iEstadoRegla + "?";

        switch (iTipoRegla)
        {
            case 3:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_off);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_on);
                        break;
                }
                break;

            case 4:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_off);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_on);
                        break;
                }
                break;

            case 2:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_off);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_on);
                        break;
                }
                break;

            case 1:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_off);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_on);
                        break;
                }
                break;

            case 5:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_exit);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_enter);
                        break;
                }
                break;

            case 6:
                switch (iEstadoRegla)
                {
                    case 0:
                        sRegla = context.getString(R.string.label_off);
                        break;
                    case 1:
                        sRegla = context.getString(R.string.label_on);
                        break;
                }
                break;
        }

        return sRegla;
    }

    /**
     * Returns true only when the text passes isInteger and a tbPerimetros row with that id exists.
     * Text that fails the check returns false without opening the database.
     */
    public static boolean hasPerimeter(Context context, String sIDPerimetro)
    {
        boolean bExiste = false;

        if (SoundProfileHelper.isInteger(sIDPerimetro))
        {
            int iIDPerimetro = Integer.parseInt(sIDPerimetro);

            WidgetDatabase oDB2 = new WidgetDatabase(context);
            Cursor c = oDB2.query("SELECT sNombre FROM tbPerimetros " + "WHERE iPerimetro=" + iIDPerimetro);

            // Every branch closes the database. The cursor is closed only when one was returned.
            if (c == null)
            {
                oDB2.closeDatabase();
            }
            else if (c.getCount() == 0)
            {
                c.close();
                oDB2.closeDatabase();
            }
            else
            {
                bExiste = true;

                c.close();
                oDB2.closeDatabase();
            }
        }

        return bExiste;
    }

    public static String buildSummaryHtml(Context context, ShortcutInfo2 iconDataObjectTmp)
    {
        // sSeparador is placed on both sides of each joining word, and sSeparador2 is the
        // localized "and".
        final String sSeparador = NawlM.AVqM;
        final String sSeparador2 = context.getString(R.string.message_and);
        // The summary starts with the item's label in bold. Everything after it is appended as
        // HTML, so callers must render it as HTML.
        String sSumario = "<b>" + iconDataObjectTmp.label + "</b></br>";
        String sRegla;
        TaskEvent detalle;
        int iCuantos = 0;

        // 1

        sRegla = "";

        // First pass: every condition except schedules (7) and profiles (8), joined with "and" in
        // list order.
        for (int i = 0; i < iconDataObjectTmp.actions.size(); ++i)
        {
            detalle = (TaskEvent) iconDataObjectTmp.actions.get(i);

            if (detalle.eventId == 7 || detalle.eventId == 8)
                continue;

            if (sRegla.length() > 0)
                sRegla += sSeparador + sSeparador2 + sSeparador;

            sRegla += describeRule(context, detalle);
            ++iCuantos;
        }

        // With no ordinary condition, the method returns the label plus the "nothing" message.
        // Schedules, profiles and the action are then not described at all.
        if (iCuantos == 0)
        {
            return sSumario + "<br>" + context.getString(R.string.notification_nothing);
        }

        // 2

        iCuantos = 0;

        // Second pass: schedules. The first schedule joins the existing text with "and". The
        // counter rises after each one, so later schedules are joined with "or".
        for (int i = 0; i < iconDataObjectTmp.actions.size(); ++i)
        {
            detalle = (TaskEvent) iconDataObjectTmp.actions.get(i);

            if (detalle.eventId == 7)
            {
                if (sRegla.length() > 0)
                {
                    if (iCuantos == 0)
                        sRegla += sSeparador + sSeparador2 + sSeparador;
                    else
                        sRegla += sSeparador + context.getString(R.string.message_or) + sSeparador;
                }

                sRegla += describeRule(context, detalle);
                ++iCuantos;
            }
        }

        // 3

        iCuantos = 0;

        // Third pass: profiles. Here the counter rises only when a separator is added. Tracing
        // conditions A, schedules S1 and S2, and profile P gives "A and S1 or S2 and P".
        for (int i = 0; i < iconDataObjectTmp.actions.size(); ++i)
        {
            detalle = (TaskEvent) iconDataObjectTmp.actions.get(i);

            if (detalle.eventId == 8)
            {
                if (sRegla.length() > 0)
                {
                    if (iCuantos == 0)
                        sRegla += sSeparador + sSeparador2 + sSeparador;
                    else
                        sRegla += sSeparador + context.getString(R.string.message_or) + sSeparador;
                    ++iCuantos;
                }
                sRegla += describeRule(context, detalle);
            }
        }

        // After the conditions comes a comma and the action. For the status-pair action, iconType
        // and colorIndex are passed to describeStatusPair as the two states. For the reminder and
        // app actions, iconName and iconPath hold their configuration strings.
        if (sRegla.length() > 0)
            sSumario += "<br>" + sRegla;

        // More info

        if (iconDataObjectTmp.actionType == -2147483646)
            sSumario += ", " + describeStatusPair(context, iconDataObjectTmp.iconType, iconDataObjectTmp.colorIndex);
        else if (iconDataObjectTmp.actionType == -2147483645)
            sSumario += ", " + describeReminder(context, iconDataObjectTmp.iconName);
        else if (iconDataObjectTmp.actionType == -2147483647)
            sSumario += ", " + context.getString(R.string.label_run_last_app);
        else if (iconDataObjectTmp.actionType == -2147483644)
            sSumario += ", " + describeApps(context, iconDataObjectTmp.iconPath, false);
        else
        {
            // Any actionType other than the four negative codes above is treated as a profile id
            // and resolved by getMenuItemName. An id missing from the loaded list shows "??".
            sRegla = getMenuItemName(iconDataObjectTmp.actionType);
            sSumario += ", " + context.getString(R.string.message_set_profile) + "  " + sRegla;
        }

        return sSumario;
    }

    /**
     * Returns the localized EjecutarApps events in string format.
     */
    public static String describeApps(Context context, String sConfiguracion, boolean bIncluirTitulo)
    {
        String sApps = "";
        int iTotal = 0;
        int iTipoConfig = 0;
        String sNombre = "";
        String sPaquete = "";

        // The iVersion key selects the configuration format. Version 0 produces an empty string.
        iTipoConfig = clsAjustesParser.getInt(sConfiguracion, "iVersion", 0);

        final String separator = ", ";
        String separatorAnd = " " + context.getString(R.string.message_and) + " ";

        switch (iTipoConfig)
        {
            case 0:
                break;

            case 1:

                // Se convierten los paquetes configurados en los nombres que se muestran
                // al usuario

                iTotal = clsAjustesParser.getInt(sConfiguracion, "iTotal", 0);

                // Entries are numbered from 1 to iTotal. An entry lacking either a name or a
                // package is skipped, but it still counts in iTotal, which drives the singular or
                // plural wording below.
                for (int i = 1; i <= iTotal; ++i)
                {
                    sNombre = clsAjustesParser.getString(sConfiguracion, "sNombre" + i, "");
                    sPaquete = clsAjustesParser.getString(sConfiguracion, "sPaquete" + i, "");

                    if (!sNombre.isEmpty() && !sPaquete.isEmpty())
                        sApps = sApps + "<b>" + sNombre + "</b>" + separator;
                }

                // This drops the trailing ", " and then passes the text to replaceLastOccurrence
                // to swap the final separator for the localized "and". Three names then read like
                // "A, B and C", each name in bold.
                sApps = SoundProfileHelper.replaceLastOccurrence(sApps.length() > 2 ? sApps.substring(0, sApps.length() - 2) : sApps, separator, separatorAnd);

                // A total of 0 forces an empty result. A total of 1 uses the single-app wording,
                // and larger totals use the plural wording. bIncluirTitulo chooses between the
                // title-style prefix and the sentence-style prefix.
                if (iTotal == 0)
                    sApps = "";
                else if (iTotal == 1)
                {
                    // 1 app
                    if (bIncluirTitulo)
                        sApps = context.getString(R.string.ui_11_launch_app2) + " " + sApps;
                    else
                        sApps = context.getString(R.string.msg_1_app_will_be_launched) + " " + sApps;
                }
                else
                {
                    // More than 1 app
                    if (bIncluirTitulo)
                        sApps = context.getString(R.string.ui_11_launch_apps2) + " " + sApps;
                    else
                        sApps = context.getString(R.string.msg_xx_apps_will_be_launched) + " " + sApps;
                }

                break;

            // An unknown version returns a diagnostic text that includes the raw configuration,
            // and also shows it as a toast.
            default:
                sApps = "EjecutarApps version not known in clsEstadoActual.\n" + sConfiguracion;
                SoundProfileHelper.showLongToast(context, sApps);
                break;
        }

        return sApps;
    }

    /**
     * Returns the stored power-source text only when iEstadoAlimentacion is non-zero. A zero
     * state, a missing row or no cursor all give "".
     */
    public static String getFoodText(Context context)
    {
        String sAlimentacion = "";

        WidgetDatabase oDB2 = new WidgetDatabase(context);

        Cursor c = oDB2.query("SELECT iEstadoAlimentacion, sAlimentacion FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
        }
        else if (c.moveToFirst() == false)
        {
            c.close();
            oDB2.closeDatabase();
        }
        else
        {
            if (c.getInt(c.getColumnIndexOrThrow("iEstadoAlimentacion")) == 0)
            {
                c.close();
                oDB2.closeDatabase();
            }
            else
            {
                sAlimentacion = c.getString(c.getColumnIndexOrThrow("sAlimentacion"));
                c.close();
                oDB2.closeDatabase();
            }
        }

        return sAlimentacion;
    }

    /**
     * Returns the raw iEstadoAlimentacion value, or -1 when there is no cursor or no row. -1
     * therefore means "unknown", as distinct from a stored 0.
     */
    public static int getFoodStatus(Context context)
    {
        int iEnchufado = -1;

        WidgetDatabase oDB2 = new WidgetDatabase(context);

        Cursor c = oDB2.query("SELECT iEstadoAlimentacion, sAlimentacion FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
        }
        else if (c.moveToFirst() == false)
        {
            c.close();
            oDB2.closeDatabase();
        }
        else
        {
            iEnchufado = c.getInt(c.getColumnIndexOrThrow("iEstadoAlimentacion"));
            c.close();
            oDB2.closeDatabase();
        }

        return iEnchufado;
    }

    public static boolean setFoodState(Context context, int newState, String newText)
    {
        // Single quotes in the text are doubled so the SQL string literal stays intact.
        // String.valueOf turns a null newText into the text "null".
        final String sSQL = "UPDATE tbEstadoActual SET iEstadoAlimentacion=" + newState + ", sAlimentacion='" + String.valueOf(newText).replace("'", "''") + "' WHERE iKey=1";
        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
            oDB2.closeDatabase();
        }
        else
            oDB2.closeDatabase();


        return bCorrecto;
    }

    /**
     * Gets the value for the key "bEsperandoReconexionWifi"
     */
    public static boolean isWaitingWifiReconnect(Context context)
    {
        boolean bEsperando = false;

        WidgetDatabase oDB2 = new WidgetDatabase(context);

        Cursor c = oDB2.query("SELECT bEsperandoReconexionWifi FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
        }
        else if (c.moveToFirst() == false)
        {
            c.close();
            oDB2.closeDatabase();
        }
        else
        {
            // Only a stored 1 counts as waiting; any other value reads as false.
            bEsperando = c.getInt(c.getColumnIndexOrThrow("bEsperandoReconexionWifi")) == 1 ? true : false;
            c.close();
            oDB2.closeDatabase();
        }

        return bEsperando;
    }


    /**
     * Sets the key "bEsperandoReconexionWifi"
     */
    public static boolean setWaitingWifiReconnect(Context context, boolean bEsperando)
    {
        // The flag is stored as 1 or 0, which matches how isWaitingWifiReconnect reads it.
        final String sSQL = "UPDATE tbEstadoActual SET bEsperandoReconexionWifi=" + (bEsperando ? 1 : 0) + " WHERE iKey=1";
        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            oDB2.closeDatabase();
        }
        else
            oDB2.closeDatabase();


        return bCorrecto;
    }

    public static boolean setEarphonesState(Context context, int newState)
    {
        // Only the headset state column of the single row is updated. The int is concatenated
        // directly into the SQL.
        final String sSQL = "UPDATE tbEstadoActual SET iEstadoAuricular=" + newState + " WHERE iKey=1";
        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
            oDB2.closeDatabase();
        }
        else
            oDB2.closeDatabase();


        return bCorrecto;
    }

    public static boolean setBluetoothState(Context context, int newState, String nameBluetoothDevice)
    {
        // A null device name is stored as empty text. Quotes are doubled so a name like O'Brien's
        // phone stays within its SQL literal.
        if (nameBluetoothDevice == null)
            nameBluetoothDevice = "";

        nameBluetoothDevice = nameBluetoothDevice.replace("'", "''");

        final String sSQL = "UPDATE tbEstadoActual SET iEstadoBluetooth=" + newState + PINjOvirBFHIif.olIv + nameBluetoothDevice + "' WHERE iKey=1";
        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
        }

        // The database is closed on both the success and failure paths.
        oDB2.closeDatabase();

        return bCorrecto;
    }

    public static boolean setPerimeterState(Context context, int newState, int iIDPerimetro)
    {
        // Both values are ints, so they go into the SQL unquoted. The state and the perimeter id
        // are written together in one statement.
        String sSQL = "UPDATE tbEstadoActual SET iEstadoPerimetro=" + newState + ", iPerimetro=" + iIDPerimetro + " WHERE iKey=1";

        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
            oDB2.closeDatabase();
        }
        else
            oDB2.closeDatabase();

        return bCorrecto;
    }

    /**
     * Returns the SSID network name
     */
    public static String getWifiName(Context context)
    {
        String sRed = "";
        WidgetDatabase oDB2 = new WidgetDatabase(context);
        Cursor c = oDB2.query("SELECT iEstadoWifi, sWifi FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
        }
        else if (c.moveToFirst() == false)
        {
            c.close();
            oDB2.closeDatabase();
        }
        else
        {
            // When the integer in the looked-up column is 0, the name stays empty even if sWifi
            // holds text.
            if (c.getInt(c.getColumnIndexOrThrow(QcznkhAJFwNv.TaIaVrGIBvHYOeq)) == 0)
            {
                c.close();
                oDB2.closeDatabase();
            }
            else
            {
                sRed = c.getString(c.getColumnIndexOrThrow("sWifi"));
                c.close();
                oDB2.closeDatabase();
            }
        }

        return sRed;
    }

    public static String getWifiNameLogged(Context context, FileLogger logger)
    {
        // Same lookup as getWifiName, but each outcome is written to logger, which must not be
        // null.
        logger.writeLine("ObtenerNombreWifi 1");

        String sRed = "";
        WidgetDatabase oDB2 = new WidgetDatabase(context);
        Cursor c = oDB2.query("SELECT iEstadoWifi, sWifi FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            logger.writeLine("c == null");
            oDB2.closeDatabase();
        }
        else if (c.moveToFirst() == false)
        {
            logger.writeLine("vacío");
            c.close();
            oDB2.closeDatabase();
        }
        else
        {
            // A zero wifi state returns "" and logs that reason instead of the stored name.
            if (c.getInt(c.getColumnIndexOrThrow("iEstadoWifi")) == 0)
            {
                logger.writeLine("iEstadoWifi == 0");
                c.close();
                oDB2.closeDatabase();
            }
            else
            {
                sRed = c.getString(c.getColumnIndexOrThrow("sWifi"));
                c.close();
                oDB2.closeDatabase();
                logger.writeLine("ObtenerNombreWifi fin " + "'" + sRed + "'");
            }
        }

        return sRed;
    }

    public static boolean saveWifiState(Context context, int newState, String newWifiName, FileLogger logger)
    {
        logger.writeLine("GuardarEstadoWifi 1");

        // newWifiName must not be null, because replace is called on it directly. The full
        // statement is logged before it runs.
        String sSQL = "UPDATE tbEstadoActual SET iEstadoWifi=" + newState + ", sWifi='" + newWifiName.replace("'", "''") + "' WHERE iKey=1";
        logger.writeLine("sSQL=" + sSQL);

        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            logger.writeLine("sError=" + sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            oDB2.closeDatabase();
            // Returning here skips the closing log line, so "GuardarEstadoWifi fin" appears only
            // after a successful update.
            return bCorrecto;
        }
        else
            oDB2.closeDatabase();


        logger.writeLine("GuardarEstadoWifi fin");
        return bCorrecto;
    }

    /**
     * Returns the WiFis around.
     */
    public static String getNearbyWifis(Context context)
    {
        String sResumen = "";

        WidgetDatabase oDB2 = new WidgetDatabase(context);

        Cursor c = oDB2.query("SELECT sWifisProximos FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
        }
        else
        {
            if (c.moveToFirst() == false)
            {
                c.close();
                oDB2.closeDatabase();
            }
            else
            {
                sResumen = c.getString(0);
                // A NULL column value becomes "", so callers always receive a non-null string.
                if (sResumen == null) sResumen = "";
                c.close();
                oDB2.closeDatabase();
            }
        }

        return sResumen;
    }

    public static boolean setNearbyWifis(Context context, String sCompleto)
    {
        // sCompleto must not be null. Quotes are doubled and the whole text is stored as one
        // value.
        String sSQL = "UPDATE tbEstadoActual SET sWifisProximos='" + sCompleto.replace("'", "''") + "' WHERE iKey=1";
        boolean bCorrecto = true;
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        if (!oDB2.execSql(sSQL))
        {
            bCorrecto = false;
            sUltimoError = oDB2.errorMessage;
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
            SoundProfileHelper.showLongToast(context, sUltimoError);
        }

        oDB2.closeDatabase();

        return bCorrecto;
    }

    /**
     * A plain holder for one snapshot of the current-state row, filled only by loadState. Its int
     * fields are the stored states, and its string fields are the stored names and texts.
     */
    static class CurrentState
    {
        public int estadoWifi;
        public String nombreWifi;
        public int estadoAlimentacion;
        public String textoAlimentacion;
        public int estadoBluetooth;
        public String nombreBluetooth;
        public int estadoAuricular;
    }

    public static CurrentState loadState(Context context)
    {
        WidgetDatabase oDB2 = new WidgetDatabase(context);

        // SELECT * is used, so every column read below must exist. Otherwise getColumnIndexOrThrow
        // throws IllegalArgumentException.
        Cursor c = oDB2.query("SELECT * FROM tbEstadoActual WHERE iKey=1");

        if (c == null)
        {
            oDB2.closeDatabase();
            return null;
        }
        else if (c.getCount() == 0)
        {
            // When the row is missing, it is inserted with key 1 and zero or empty values, but
            // this call still returns null. Data only appears on the next call. The UPDATE
            // statements in the setters change no rows until this row exists.
            oDB2.execSql("INSERT INTO tbEstadoActual (iKey, iEstadoWifi, sWifi, " + "iEstadoAlimentacion, iEstadoBluetooth, sBluetooth) VALUES (1, 0, '', 0, 0" + ", '')");
            c.close();
            oDB2.closeDatabase();
            return null;
        }
        else if (c.moveToFirst() == false)
        {
            c.close();
            oDB2.closeDatabase();
            return null;
        }
        else
        {
            // The snapshot is built only when a row was read. Every early return above yields
            // null, so callers must check for it.
            CurrentState oCurrent = new CurrentState();

            oCurrent.estadoWifi = c.getInt(c.getColumnIndexOrThrow("iEstadoWifi"));
            oCurrent.nombreWifi = c.getString(c.getColumnIndexOrThrow("sWifi"));
            oCurrent.estadoAlimentacion = c.getInt(c.getColumnIndexOrThrow("iEstadoAlimentacion"));
            oCurrent.textoAlimentacion = c.getString(c.getColumnIndexOrThrow("sAlimentacion"));
            oCurrent.estadoBluetooth = c.getInt(c.getColumnIndexOrThrow("iEstadoBluetooth"));
            oCurrent.nombreBluetooth = c.getString(c.getColumnIndexOrThrow("sBluetooth"));
            oCurrent.estadoAuricular = c.getInt(c.getColumnIndexOrThrow("iEstadoAuricular"));
            c.close();
            oDB2.closeDatabase();

            return oCurrent;
        }
    }


    /**
     * Localizes the description of a schedule rule.
     */
    public static String formatSchedule(Context context, int iDesde, int iHasta, String sWeek, boolean bAdmiteDesactivar)
    {
        String sResultado;
        String sFecha;
        String sHasta;
        Calendar fecha;
        int iVuelta;

        fecha = Calendar.getInstance();
        // Times are HHMM integers: 1730 splits into hour 17 and minute 30, and 930 into hour 9 and
        // minute 30. Only the hour and minute of the current-date Calendar are changed, and only
        // they appear in the output.
        iVuelta = iDesde / 100;
        fecha.set(Calendar.HOUR_OF_DAY, iVuelta);
        fecha.set(Calendar.MINUTE, iDesde - (iVuelta * 100));

        // The 24-hour or 12-hour AM/PM pattern follows the device's time-format setting. The end
        // time below is formatted the same way.
        if (DateFormat.is24HourFormat(context))
            sFecha = DateFormat.format("kk:mm", fecha.getTime()).toString();
        else
            sFecha = DateFormat.format("h:mm aa", fecha.getTime()).toString();
        iVuelta = iHasta / 100;
        fecha.set(Calendar.HOUR_OF_DAY, iVuelta);
        fecha.set(Calendar.MINUTE, iHasta - (iVuelta * 100));

        if (DateFormat.is24HourFormat(context))
            sHasta = DateFormat.format("kk:mm", fecha.getTime()).toString();
        else
            sHasta = DateFormat.format("h:mm aa", fecha.getTime()).toString();

        // bAdmiteDesactivar chooses between two "between X and Y" templates; both take the start
        // and end strings in that order.
        if (bAdmiteDesactivar)
            sResultado = String.format(context.getString(R.string.msg_between_ll_and_ll2), sFecha, sHasta);
        else
            sResultado = String.format(context.getString(R.string.msg_between_ll_and_ll), sFecha, sHasta);

        // The weekday mask must have exactly seven characters. A null mask or one of any other
        // length is treated as every day.
        sWeek = sWeek == null || sWeek.length() != 7 ? "1111111" : sWeek;

        // Whole-week masks are handled first. All ones adds nothing, and the all-zero mask and the
        // two specific patterns append fixed texts. Any other mask is spelled out day by day
        // below.
        if (sWeek.equals("0000000"))
            sResultado += wzmUz.hgamdcPjZQiWm;
        else if (sWeek.equals("1111111"))
        {
            // every day of the week
        }
        else if (sWeek.equals("1111100"))
            sResultado += " " + context.getString(R.string.message_from) + " " + context.getString(2131887440);
        else if (sWeek.equals("0000011"))
            sResultado += " " + context.getString(R.string.message_from) + " " + context.getString(2131887441);
        else
        {
            sFecha = "";

            // Position 0 is Sunday and position 6 is Saturday; only the character "1" selects a
            // day. For example, "0100010" selects Monday and Friday, which become the short labels
            // joined by the localized "and".
            for (int i = 0; i < 7; ++i)
            {
                if (sWeek.substring(i, i + 1).equals("1"))
                {
                    switch (i)
                    {
                        case 0:
                            sFecha += context.getString(R.string.short_label_sunday) + ", ";
                            break;
                        case 1:
                            sFecha += context.getString(R.string.short_label_monday) + ", ";
                            break;
                        case 2:
                            sFecha += context.getString(R.string.short_label_tuesday) + ", ";
                            break;
                        case 3:
                            sFecha += context.getString(R.string.short_label_wednesday) + ", ";
                            break;
                        case 4:
                            sFecha += context.getString(R.string.short_label_thursday) + ", ";
                            break;
                        case 5:
                            sFecha += context.getString(R.string.label_friday_short) + ", ";
                            break;
                        case 6:
                            sFecha += context.getString(R.string.short_label_saturday) + ", ";
                            break;
                    }
                }
            }

            // This trims the trailing ", " left by the loop before the last separator is swapped
            // for "and".
            if (sFecha.endsWith(", "))
                sFecha = sFecha.substring(0, sFecha.length() - 2);

            sFecha = SoundProfileHelper.replaceLastOccurrence(sFecha, ", ", " " + context.getString(R.string.message_and) + " ");

            sResultado += " " + context.getString(R.string.message_from) + " " + sFecha;
        }
        return sResultado;
    }

    /**
     * Returns the localized label of the profile with the given id.
     */
    public static String formatItemLabel(Context context, int iAlarma, boolean bResumido)
    {
        String sNombre;
        // The profile is loaded by id through SoundProfile.loadProfile. On failure, the label
        // becomes the unknown-profile message followed by the id in parentheses.
        SoundProfile l_perfil = new SoundProfile();

        if (!l_perfil.loadProfile(context, iAlarma))
            sNombre = context.getString(R.string.error_unknown_profile) + " (" + iAlarma + ")";
        else
            sNombre = l_perfil.profileName;

        // bResumido picks the short profile_xx template; otherwise the set_xx template is used.
        // Both receive the same name.
        String sFrase = bResumido ? String.format(context.getString(R.string.profile_xx), sNombre) : String.format(context.getString(R.string.set_xx), sNombre);
        return sFrase;
    }

    /**
     * Describes a reminder action
     */
    public static String describeReminder(Context context, String sConfig)
    {
        String sDescripcion = "";
        int iVolumen = -1;
        String sTexto = "";

        // The configuration's prefix selects its format. Versions 001 and 002 only return a
        // message, also shown as a toast. Only #003# is parsed, and any other prefix returns a
        // diagnostic text containing the raw configuration.
        if (sConfig.startsWith("#001#"))
        {
            String sMensaje = "Reminder version 001 is deprecated in clsEstadoActual";
            SoundProfileHelper.showLongToast(context, sMensaje);
            sDescripcion = sMensaje;
        }
        else if (sConfig.startsWith("#002#"))
        {
            String sMensaje = "Reminder version 002 is deprecated in clsEstadoActual";
            SoundProfileHelper.showLongToast(context, sMensaje);
            sDescripcion = sMensaje;
        }
        else if (sConfig.startsWith("#003#"))
        {

            clsAjustesParser.getBoolean(sConfig, "Enabled", false);
            // ReadAloud is a volume level, and a value below 1 means nothing is read aloud.
            iVolumen = clsAjustesParser.getInt(sConfig, "ReadAloud", -1);

            // Texto
            sTexto = clsAjustesParser.getString(sConfig, "Texto", "");
            sTexto = context.getString(R.string.message_notify_with_popup) + " '" + sTexto + "'";

            if (iVolumen >= 1)
            {
                int iVolumenActual = SoundProfileHelper.getMusicMaxVolume(context);
                // The level is shown as a whole-number percentage of the maximum music volume,
                // using integer division. For example, level 5 with a maximum of 15 gives 5*100/15
                // = 33%.
                sTexto += MHvSpWITBlRC.lICAQ + context.getString(R.string.label_read_aloud) + " " + (iVolumen * 100 / iVolumenActual) + "%";
            }

            sDescripcion = sTexto;

            // If the notification channel named by that resource is not enabled, a note about
            // notifications is appended.
            if (!SoundProfileHelper.isNotificationChannelEnabled(context, context.getString(R.string.noti_channel_gestion_text)))
                sDescripcion += " (" + context
                        .getString(R.string.ui_notifications) + ": " + context.getString(2131886238) + ")";
        }
        else
        {
            String sMensaje = "Reminder version not known in clsEstadoActual.\n" + sConfig;
            SoundProfileHelper.showLongToast(context, sMensaje);
            sDescripcion = sMensaje;
        }

        return sDescripcion;
    }


}
