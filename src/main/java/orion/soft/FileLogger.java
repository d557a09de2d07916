/*
 * Appends text to a log file under the app's external files directory, opening, writing and
 * closing the file on every call. Each constructor decides whether logging is on: unless a force
 * flag is true, it reads saveLog from preferences, and when that is false it leaves logFile null,
 * which makes every write method return at once. writeLine adds a timestamp and a newline, while
 * writeNewLine and writeText write raw text. Write failures go to showToast instead of being
 * thrown.
 */
package orion.soft;

import C.AJHj.CXtnv;

import android.content.Context;
import android.widget.Toast;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    public Context context;
    /**
     * Stays null when the constructor's logging check fails.
     */
    public File logFile = null;

    public void writeLine(String linea) {
        //copiamos la linea en al fichero de bitácora
        if (logFile == null)
            return;

        // The prefix is day, three-letter month, then time to the millisecond, followed by ": ".
        // Locale.US keeps the month name in English whatever the device language.
        linea = new SimpleDateFormat("ddMMM HH:mm:ss.SSS", Locale.US).format(new Date()) + ": " + linea + "\n";
        FileOutputStream streamFile;
        try {
            streamFile = new FileOutputStream(logFile, true);
            // Unlike writeNewLine and writeText, which use FileWriter's default charset, this
            // encodes as ISO-8859-1, so characters outside that set are written as '?'.
            try (OutputStreamWriter flujoSalida = new OutputStreamWriter(streamFile, StandardCharsets.ISO_8859_1)) {

                flujoSalida.append(linea);

                flujoSalida.close();
            }
        } catch (IOException e) {
            showToast(e.toString());
        }
    }

    public void writeNewLine() {
        if (logFile == null)
            return;

        try {
            FileWriter f = new FileWriter(logFile, true);
            try (BufferedWriter b = new BufferedWriter(f)) {
                b.write("\n");
                b.close();
            }

        } catch (IOException e) {
            showToast(e.toString());
        }
    }

    public void writeText(String s) {
        if (logFile == null)
            return;

        //copiamos el texto en al fichero de bitácora
        try {
            FileWriter f = new FileWriter(logFile, true);
            try (BufferedWriter b = new BufferedWriter(f)) {
                b.write(s);
                b.close();
            }

        } catch (IOException e) {
            showToast(e.toString());
        }

    }

    /**
     * No constructor assigns context, so nothing is shown unless a caller sets this public field.
     */
    public void showToast(String texto) {
        if (context != null)
            Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
    }

    public FileLogger(Context context, Preferences currentSettings) {
        if (!currentSettings.saveLog)
            return;

        // The directory name here comes from a constant rather than "Log".
        logFile = new File(context.getExternalFilesDir(CXtnv.xQtxdXRhUCsFsrY), "Main.txt");
    }

    //si te pasan las settings ahorras el recuperarlas del buffer
    public FileLogger(Context context, Preferences currentSettings, String fileName) {
        if (!currentSettings.saveLog)
            return;

        logFile = new File(context.getExternalFilesDir("Log"), fileName);
    }

    public FileLogger(Context context, String fileName) {
        if (!clsServicio.getPreferences(context).saveLog)
            return;

        logFile = new File(context.getExternalFilesDir("Log"), fileName);
    }

    /**
     * When force is true the saveLog check is skipped, so the file is used even when logging is
     * off in preferences.
     */
    public FileLogger(Context context, boolean force) {
        if (!force)
            if (!clsServicio.getPreferences(context).saveLog)
                return;

        logFile = new File(context.getExternalFilesDir("Log"), fGkKvRlbBPQg.JfwOnVjeGKt);
    }
    public FileLogger(Context context, String fileName, boolean force) {
        if (!force)
            if (!clsServicio.getPreferences(context).saveLog)
                return;

        logFile = new File(context.getExternalFilesDir("Log"), fileName);
    }
    public FileLogger(Context context) {
        if (!clsServicio.getPreferences(context).saveLog)
            return;
        logFile = new File(context.getExternalFilesDir("Log"), "Main.txt");
    }

}
