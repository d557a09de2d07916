/*
 * Settings screen that picks a profile's wallpaper action from the list sAccionDeWallpaper: 0
 * nothing, 1 a background color, 2 an image. setupPreferences wires the screen and shows the color
 * or image category to match the mode, both at start and whenever the list changes. An image
 * reaches the shared temp path as PNG, either from the system picker through onActivityResult or
 * from the current system wallpaper through saveCurrentWallpaper. applyWallpaperPreference runs
 * from the options menu and from onWallpaperPreferenceSelected. It turns the chosen mode into the
 * stored iFondo and sFondo values.
 */
package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class WallpaperSettingsFragment extends PreferenceFragmentCompat
{
    /**
     * settings comes from clsServicio in the constructor, and only its sdkVersion is read here.
     * clickAnimation fades a tapped image down to 10% opacity.
     */
    public Preferences settings;
    public FileLogger logger;
    public View rootView;
    public clsCustomPreferenceImageView wallpaperImage = null;
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.1f);

    /**
     * Registers this instance as actMenuInicio.currentFragment as soon as it is constructed.
     */
    public WallpaperSettingsFragment() {
        actMenuInicio.currentFragment = this;
        Context context = this.getContext();
        this.settings = clsServicio.getPreferences(context);
    }

    /**
     * Pops the child back stack of the fragment found under that id, but only when it holds more
     * than one entry, so the first entry is never removed.
     */
    private void popBackStack() {
        final int id = 2131296867;
        final FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager().findFragmentById(id).getChildFragmentManager();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if(backStackCount > 1) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Only a BitmapDrawable is handled. Any other drawable throws ClassCastException, which
     * saveCurrentWallpaper catches and shows as a toast.
     */
    private Bitmap toBitmap(final Drawable drawable) {
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * Divides by the smaller of the two rounded ratios, so both sides stay at or above roughly the
     * requested size. It returns 1 when the image already fits. Example: 6000×4000 with 1000×1000
     * requested gives widthRatio 6 and heightRatio 4, so the result is 4. For 3000×1500 with
     * 2160×2160, both ratios round to 1.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round(height / (float) reqHeight);
            final int widthRatio = Math.round(width / (float) reqWidth);
            inSampleSize = widthRatio;
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            }
        }
        return inSampleSize;
    }
    /**
     * Any other item id is consumed with no effect. For the handled id, the mode is saved before
     * the screen is left, so the choice survives closing.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if(menuItem.getItemId() != 16908332) {
            return true;
        }
        this.applyWallpaperPreference();
        this.popBackStack();
        return true;
    }

    /**
     * Puts the list selection and the color into the bundle for setupPreferences to restore.
     * iFondo is taken from the parsed sAccionDeWallpaper rather than the applied iFondo, so a
     * restored screen reopens on the mode still being edited. The getInt result is discarded.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.getInt("iFondo", 0);
        String sfondo = prefs.getString("sFondo", "");
        String scolordefondo = prefs.getString("sColorDeFondo", "");
        String saccionwall = prefs.getString("sAccionDeWallpaper", "");
        bundle.putInt("iFondo", Integer.parseInt(saccionwall));
        bundle.putString("sFondo", sfondo);
        bundle.putString("sColorDeFondo", scolordefondo);
        bundle.putString("sAccionDeWallpaper", saccionwall);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {

        super.onViewCreated(view, bundle);
        this.rootView = view;
    }

    /**
     * Passes the saved state on so setupPreferences can tell a fresh start (null bundle) from a
     * restore.
     */
    @Override
    public void onCreatePreferences(final Bundle bundle, final String rootKey) {
        final int preferencesResId = 2132082709;
        this.setPreferencesFromResource(preferencesResId, rootKey);
        this.setupPreferences(bundle);
    }

    /**
     * On a fresh start, the mode and value come from the last applied iFondo and sFondo. On a
     * restore they come from the bundle and are first written back to preferences, and the color
     * is dropped unless the mode is 1.
     */
    void setupPreferences(final Bundle bundle) {
        final Context context = this.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String profileName = prefs.getString("sNombre", "xxx");
        ((actMenuInicio)this.getActivity()).setTitleSafely(profileName);
        this.wallpaperImage = (clsCustomPreferenceImageView)this.findPreference("ImagenDeWallpaper");
        int fondo;
        String defolor;
        if (bundle == null) {
            fondo = prefs.getInt("iFondo", 0);
            defolor = prefs.getString("sFondo", "");
        }
        else {
            final String accion = bundle.getString("sAccionDeWallpaper", "0");
            prefs.edit().putString("sAccionDeWallpaper", accion).commit();
            fondo = Integer.parseInt(accion);
            defolor = bundle.getString("sColorDeFondo", "");
            prefs.edit().putString("sColorDeFondo", defolor).commit();
            if (!accion.equals("1")) {
                defolor = "";
            }
        }
        // The list listener captures this value. A value of ten characters or fewer, such as the
        // empty string, counts as no image and shows the default picture. A longer value is loaded
        // as a file path.
        final String currentFondo = defolor;
        ((ListPreference) this.findPreference("sAccionDeWallpaper")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object o) {

                PreferenceCategory colorCategory = (PreferenceCategory)findPreference("ColorDeFondo");
                PreferenceCategory fondoCategory = (PreferenceCategory)findPreference("FondoActual");
                // Runs on each list change. 0 hides both categories, and 1 shows only the color
                // category. 2 shows only the image category and makes a tap on the image open the
                // picker. Any other value just shows a toast. Returning true lets the new value be
                // stored.
                final int selected = Integer.parseInt(o.toString());
                if (selected != 0) {
                    if (selected != 1) {
                        if (selected != 2) {
                            SoundProfileHelper.showLongToast(getContext(), "sAccionDeWallpaper not known '" + o.toString() + "'");
                        }
                        else {
                            colorCategory.setVisible(false);
                            fondoCategory.setVisible(true);
                            if (currentFondo.length() <= 10) {
                                wallpaperImage.setImageResource(2131230979);
                            }
                            else {
                                wallpaperImage.setImagePath(currentFondo, 200, 200);
                            }
                            wallpaperImage.setCaption(getString(2131886264));
                            wallpaperImage.setOnImageClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    view.startAnimation(clickAnimation);

                                    openImagePicker();
                                }
                            });

                        }
                    }
                    else {
                        colorCategory.setVisible(true);
                        fondoCategory.setVisible(false);
                    }
                }
                else {
                    colorCategory.setVisible(false);
                    fondoCategory.setVisible(false);
                }
                return true;
            }
        });
        // ListPreference.setValue does not call the change listener, so the block below sets the
        // initial visibility itself. On a restore the list already holds its value, so it is not
        // set again.
        if (bundle == null) {
            ((ListPreference) this.findPreference("sAccionDeWallpaper")).setValue(fondo + "");
        }
        final PreferenceCategory preferenceCategory = (PreferenceCategory)this.findPreference("ColorDeFondo");
        final PreferenceCategory preferenceCategory2 = (PreferenceCategory)this.findPreference("FondoActual");
        // Follows the same rules as the listener, with two differences. Mode 2 previews the temp
        // wallpaper file rather than the captured value. Mode 1 also selects the stored color in
        // its list.
        if (fondo != 0) {
            if (fondo != 1) {
                if (fondo != 2) {
                    SoundProfileHelper.showLongToast(this.getContext(), "iFondo not known '" + fondo + "'");
                }
                else {
                    preferenceCategory.setVisible(false);
                    preferenceCategory2.setVisible(true);
                    this.wallpaperImage.setImagePath(SoundProfileHelper.getWallpaperTempPath(this.getContext()), 200, 200);
                    this.wallpaperImage.setCaption(this.getString(2131886264));
                    this.wallpaperImage.setOnImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            view.startAnimation(clickAnimation);
                            openImagePicker();
                        }
                    });
                }
            }
            else {
                preferenceCategory.setVisible(true);
                ((ListPreference) this.findPreference("sColorDeFondo")).setValue(defolor);
                preferenceCategory2.setVisible(false);
            }
        }
        else {
            preferenceCategory.setVisible(false);
            preferenceCategory2.setVisible(false);
        }
        // The option to copy the current system wallpaper is offered only below API 33 and hidden
        // from 33 on.
        if (Build.VERSION.SDK_INT < 33) {
            ((Preference) this.findPreference("ObtenerFondoActual")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    showCurrentWallpaperDialog();
                    return false;
                }
            });
        }
        else {
            ((Preference) this.findPreference("ObtenerFondoActual")).setVisible(false);
        }
        ((clsCustomPreferenceTextLink) this.findPreference("MasInfoLink")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                SoundProfileHelper.openHelpPage(getContext(), "Wallpaper");
                return false;
            }
        });
    }
    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    void openImagePicker() {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");

        startActivityForResult(Intent.createChooser(intent, getString(2131887267)), 1);
    }
    /**
     * Copies the system wallpaper into the temp file as PNG and refreshes the preview. From
     * sdkVersion 28 on, read-storage permission is needed first. Without it, the method stores a
     * flag in preferences, requests the permission and returns without copying. Any existing temp
     * file is deleted before writing.
     */
    public void saveCurrentWallpaper() {
        final Drawable drawable;
        final Bitmap bitmap;
        final File file;
        final String absolutePath;

        if (settings.sdkVersion >= 28) {
            if (!PermissionHelper.hasReadStoragePermission(getActivity())) {
                PreferenceHelper.storeBoolean(getContext(), "bEstamosSolicitandoPermisoParaObtenerElCurrentWallpaper", true);

                PermissionHelper.requestReadStoragePermission(getActivity());
                return;
            }
        }
        drawable = WallpaperManager.getInstance(this.getContext().getApplicationContext()).getDrawable();
        try {
            bitmap = this.toBitmap(drawable);
        }
        catch (Exception e) {
            SoundProfileHelper.showLongToast(this.getContext(), e.toString());
            return;
        }
        file = new File(SoundProfileHelper.getWallpaperTempPath(this.getContext()));
        file.delete();
        try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        }
        catch (Exception e) {
            SoundProfileHelper.showLongToast(this.getContext(), e.toString());
            return;
        }
        absolutePath = file.getAbsolutePath();
        this.wallpaperImage.setImagePath(absolutePath, 200, 200);
        this.wallpaperImage.refreshImage();
        SoundProfileHelper.showLongToast(this.getContext(), this.getString(2131887208));
    }

    /**
     * Decodes the picked image into the temp wallpaper file and then previews that file.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // A cancelled pick leaves the current image untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO 1");

            final Uri data = intent.getData();

            logger.writeLine("selectedImageUri: '" + data + "'");

            final File file = new File(SoundProfileHelper.getWallpaperTempPath(this.getContext()));

            try {
                logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KKa");

                final ParcelFileDescriptor fileDescriptor = this.getActivity().getContentResolver().openFileDescriptor(data, "r");
                final FileDescriptor fileDescriptor2 = fileDescriptor.getFileDescriptor();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads the same descriptor twice. The first pass reads only the bounds. The
                // second decodes with a sample size aimed at twice the screen width on each side;
                // a 1080-pixel screen, for example, requests 2160×2160. Any exception resets the
                // preview to the default image and shows the error.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor2, null, options);
                final int requiredSize = SoundProfileHelper.getScreenWidth(getActivity()) * 2;
                options.inSampleSize = calculateInSampleSize(options, requiredSize, requiredSize);
                options.inDensity = 72;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor2, null, options);
                fileDescriptor.close();
                try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                // recycle after compress frees the pixel memory. The preview is then reloaded from
                // the written file.
                bitmap.recycle();
                logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KK fin");

            }
            catch (Exception ex) {
                logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KitaKat error: " + ex.toString());
                this.wallpaperImage.setImageResource(2131230979);
                SoundProfileHelper.showLongToast(this.getContext(), ex.toString());
                return;
            }
            this.wallpaperImage.setImagePath(SoundProfileHelper.getWallpaperTempPath(this.getContext()), 200, 200);
            this.wallpaperImage.refreshImage();
        }
    }

    public boolean onWallpaperPreferenceSelected() {
        this.applyWallpaperPreference();
        return true;
    }

    /**
     * Enabling the options menu lets onOptionsItemSelected receive items. The logger that
     * onActivityResult uses is created here, so it exists only after onCreate has run.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
        this.logger = new FileLogger(this.getContext(), "fragEditarUnPerfil_Wallpaper.txt");
    }
    /**
     * Confirmation dialog: the positive button copies the current wallpaper, and the negative one
     * only closes the dialog.
     */
    public void showCurrentWallpaperDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setMessage(this.getString(2131887194));
        builder.setPositiveButton(this.getString(2131886964), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                saveCurrentWallpaper();
            }
        });
        builder.setNegativeButton(this.getString(2131887193), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }
    /**
     * Mode 0 stores iFondo 0 and an empty sFondo. Mode 1 stores iFondo 1 and the color chosen in
     * sColorDeFondo. Mode 2 stores iFondo 2 and the temp path, or falls back to the mode 0 values
     * with a message when no temp file exists. Each commit writes synchronously before the next
     * one.
     */
    void applyWallpaperPreference() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String accion = prefs.getString("sAccionDeWallpaper", "0");
        final int selected = Integer.parseInt(accion);
        if (selected != 0) {
            if (selected != 1) {
                if (selected != 2) {
                    SoundProfileHelper.showLongToast(this.getContext(), "sAccionDeWallpaper not known '" + accion + "'");
                }
                else {
                    final String wallpaperTempPath = SoundProfileHelper.getWallpaperTempPath(this.getContext());
                    if (!SoundProfileHelper.fileExists(wallpaperTempPath)) {
                        prefs.edit().putInt("iFondo", 0).commit();
                        prefs.edit().putString("sFondo", "").commit();
                        SoundProfileHelper.showLongToast(this.getContext(), this.getString(2131886264));
                    }
                    else {
                        prefs.edit().putInt("iFondo", 2).commit();
                        prefs.edit().putString("sFondo", wallpaperTempPath).commit();
                    }
                }
            }
            else {
                prefs.edit().putInt("iFondo", 1).commit();
                final String color = ((ListPreference)this.findPreference("sColorDeFondo")).getValue();
                prefs.edit().putString("sFondo", color).commit();
            }
        }
        else {
            prefs.edit().putInt("iFondo", 0).commit();
            prefs.edit().putString("sFondo", "").commit();
        }
    }
}
