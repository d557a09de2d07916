/*
 * Lets the user pick one sound profile from a dropdown built from actMenuInicio.profiles, leaving
 * out profiles marked overLimit. An incoming iPerfil extra preselects a profile, and -1 means
 * none. showProfile keeps selectedProfile, the text field and its start icon in step. Done returns
 * selectedProfile under MiscStrings.profileKey with RESULT_OK, even when it is -1.
 */
package orion.soft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.data.messages.MiscStrings;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class actTareaAnadirLimitacionPorPerfil extends Activity {

    public Preferences settings = null;

    public FileLogger translationLoader;
    public TextView title;
    public ImageView titleIcon;

    public AutoCompleteTextView profileInput;
    public Button doneButton;

    /**
     * Filtered copy of the profiles; dropdown positions index into this same list, so the position
     * of a click maps straight to a profile.
     */
    public ArrayList profiles = new ArrayList();
    /**
     * Id of the chosen profile, or -1 for none; showProfile and selectProfile keep it current.
     */
    public int selectedProfile = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setResult(RESULT_CANCELED); // por defecto el resultado es cancelado

        setContentView(R.layout.act_planificador_limitacion_por_perfil);
        settings = clsServicio.getPreferences(this);
        translationLoader = new FileLogger(this, "actPlanificadorAnadir.txt");
        translationLoader.writeNewLine();

        title = findViewById(R.id.act_title_text);
        titleIcon = findViewById(R.id.act_title_icon);

        profileInput = findViewById(R.id.act_task_per_profile_spinner);
        doneButton = findViewById(R.id.buttonSelectProfile);

        doneButton.setOnClickListener(doneClickListener);
        // Tints the title icon white.
        titleIcon.setColorFilter(getResources().getColor(android.R.color.white));

        Intent data = getIntent();
        if (data != null) {
            selectedProfile = data.getIntExtra("iPerfil", -1);
        }

        selectProfile(selectedProfile);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionPorPerfil.this, adapterView);
            // The position indexes profiles, the same list the adapter was built on, so it picks
            // the clicked entry.
            SoundProfile selectedSoundProfile = (SoundProfile) profiles.get(position);
            showProfile(selectedSoundProfile);
        }
    };
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // May send -1 when nothing was chosen; the caller must handle that value.
            intent.putExtra(MiscStrings.profileKey, selectedProfile);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Rebuilds profiles on every call, skipping any profile with overLimit set. The adapter's
     * getView fills each row with the profile's name and icon resource.
     */
    void selectProfile(int profileId) {
        selectedProfile = profileId;

        profiles = new ArrayList();
        for (SoundProfile soundProfile : actMenuInicio.profiles) {
            if (soundProfile.overLimit) continue;
            this.profiles.add(soundProfile);
        }

        ArrayAdapter adapter = new ProfileArrayAdapter(this, R.layout.list_profile_spinneritem, R.id.textViewSpinnerItem, profiles) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile soundProfile = (SoundProfile) profiles.get(position);
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.textViewSpinnerItem);
                textView.setText(soundProfile.profileName);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageViewSpinnerItem);
                imageView.setImageResource(soundProfile.iconRes);
                return view;
            }
        };

        profileInput.setAdapter(adapter);
        profileInput.setOnItemClickListener(itemClickListener);

        // Searches by profileId. If no listed profile matches, showProfile is not called, and
        // selectedProfile keeps the id that was passed in.
        if (profileId != -1) {
            Iterator iterator = profiles.iterator();
            while (iterator.hasNext()) {
                SoundProfile temp = (SoundProfile) iterator.next();
                if (temp.profileId == profileId) {
                    SoundProfile selectedSoundProfile = temp;
                    showProfile(selectedSoundProfile);
                    break;
                }
            }
        } else {
            showProfile(null);
        }
    }

    void showProfile(SoundProfile profile) {
        // The TextInputLayout sits two levels above the AutoCompleteTextView in the view
        // hierarchy; its start icon shows the chosen profile.
        TextInputLayout profileBox = (TextInputLayout) profileInput.getParent().getParent();
        if (profile == null) {
            selectedProfile = -1;
            // Passing false to setText changes the text without starting a filter pass.
            profileInput.setText(getString(R.string.generalNothingSelected), false);

            profileBox.setStartIconDrawable(R.drawable.ic_menu_add);
        } else {
            selectedProfile = profile.profileId;
            profileInput.setText(profile.profileName, false);

            // When SoundProfileHelper.isBitmapResourceMissing returns true, the resource is used
            // as it is. Otherwise a small icon is scaled to 24 dp, which is 72 px at density 3.0
            // (72.5 truncated).
            if (SoundProfileHelper.isBitmapResourceMissing(this, profile.iconRes))
                profileBox.setStartIconDrawable(profile.iconRes);
            else {
                Preferences pref = clsServicio.getPreferences(this);
                int iResIcon = profile.getSmallIcon(pref, profile.iconRes);
                try {

                    Drawable img = getResources().getDrawable(iResIcon);
                    int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
                    profileBox.setStartIconDrawable(BitmapUtils.bitmapToDrawable(actTareaAnadirLimitacionPorPerfil.this, BitmapUtils.drawableToBitmapSized(img, size, size)));
                } catch (Exception ex) {
                    // Any failure while loading or scaling the icon is shown as a long toast, and
                    // the box keeps its previous icon.
                    SoundProfileHelper.showLongToast(this, ex.toString());
                }
            }
        }
    }


    /**
     * Its filter publishes nothing, so typing in the field never changes the adapter's contents
     * and the list always holds every listed profile.
     */
    private static abstract class ProfileArrayAdapter extends ArrayAdapter {

        public final Filter profileFilter = new Filter() {

            public final FilterResults emptyResults = new FilterResults();

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // No se filtra: siempre se devuelven resultados vacíos
                return emptyResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            }

        };
        public final List items;

        public ProfileArrayAdapter(Context context, int resource, int textViewResourceId, List items) {
            super(context, resource, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public Filter getFilter() {
            return this.profileFilter;
        }
    }

}
