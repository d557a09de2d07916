/*
 * Final step of the shortcut editor. It shows either a notice that earlier steps are unfinished or
 * a live preview (icon, label, description) of the shortcut held in actEditarShortcut.oShortcut,
 * which every button here edits in place. The icon picker, the two colour pickers and the image
 * chooser are started with startActivityForResult under request codes 1 to 4. onActivityResult
 * writes what they return into that shared shortcut and redraws the preview. Saving does not
 * finish anything itself: it posts a "Terminar" action message to actEditarShortcut.uiHandler.
 * onResume checks completeness each time the page becomes visible.
 */
package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class ShortcutEditorFragment2 extends Fragment {
    /**
     * Copied from the "param1" and "param2" arguments in onCreate; both stay null when the
     * fragment has no arguments.
     */
    public String firstParam;
    public String secondParam;
    /**
     * View references filled in onCreateView; refreshPanels and updateIconPreview use them, so
     * those methods need the view to exist first.
     */
    public ScrollView scrollView;
    public TextView incompleteText;
    public LinearLayout readyPanel;
    public LinearLayout iconPanel;
    public TextView descriptionText;
    public ImageView iconImage;
    public TextView titleText;
    public TextView iconButton;
    public TextView textColorButton;
    public TextView backgroundColorButton;
    public TextView resetButton;
    public TextView imageButton;
    public TextView editTitleButton;
    public TextView saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            firstParam=getArguments().getString("param1");
            secondParam=getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.shortcuts_editorpaso4, container, false);
        TextView myText=(TextView)rootView.findViewById(R.id.txtHeaderShortcut);
        // Header text is the editing label followed by this step's number, 4.
        myText.setText(getString(R.string.shortcut__editing)+" 4");

        scrollView=rootView.findViewById(R.id.scrollView);
        incompleteText=rootView.findViewById(R.id.txtIncompleteShortcut);
        readyPanel=rootView.findViewById(R.id.linCompleteShortcut);
        // Both panels start hidden, so neither shows until refreshPanels in onResume chooses one.
        incompleteText.setVisibility(View.GONE);
        readyPanel.setVisibility(View.GONE);
        iconPanel=rootView.findViewById(R.id.LinLlegidoCorrectamente);
        descriptionText=rootView.findViewById(R.id.txtDescripcionCatacteristicas);
        iconImage=rootView.findViewById(R.id.imgIconoShortcut);
        titleText=rootView.findViewById(R.id.txtTituloShortcut);
        iconButton=rootView.findViewById(2131296650);
        textColorButton=rootView.findViewById(2131296649);
        backgroundColorButton=rootView.findViewById(2131296648);
        resetButton=rootView.findViewById(2131296687);
        imageButton=rootView.findViewById(2131296645);
        editTitleButton=rootView.findViewById(2131296651);
        saveButton=rootView.findViewById(R.id.txtGuardarShortcut);

        // The listener fields are set by field initializers when the fragment is constructed, so
        // they are already non-null when the buttons are wired here.
        iconButton.setOnClickListener(iconListener);
        textColorButton.setOnClickListener(colorListener);
        backgroundColorButton.setOnClickListener(secondColorListener);
        resetButton.setOnClickListener(resetListener);
        imageButton.setOnClickListener(imageListener);
        editTitleButton.setOnClickListener(titleListener);
        saveButton.setOnClickListener(saveListener);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears actEditarShortcut.fourthFlag every time this page is paused.
        clearEditingFlag();
    }

    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment) {
        super.onPrimaryNavigationFragmentChanged(isPrimaryNavigationFragment);
        // Reads actEditarShortcut.oShortcut.text, so a shortcut must be loaded whenever the
        // primary navigation state changes.
        SoundProfileHelper.showLongToast(getContext(),"onPrimaryNavigationFragmentChanged Step 1 para tarea "+actEditarShortcut.oShortcut.text+", isPrimaryNavigationFragment="+isPrimaryNavigationFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a picker or from an earlier step updates which
        // panel is shown.
        refreshPanels();
    }

    /**
     * Always returns true, so finishEditing always sends its message.
     */
    boolean canComplete() {
        return true;
    }

    void refreshPanels(){
        // All three earlier flags must be true. If any is false, for example firstFlag true and
        // secondFlag false, the incomplete notice shows and thirdFlag is reset to false, so step
        // three also reads as unfinished until it is set again.
        if (!actEditarShortcut.firstFlag || !actEditarShortcut.secondFlag || !actEditarShortcut.thirdFlag) {
            incompleteText.setVisibility(View.VISIBLE);
            readyPanel.setVisibility(View.GONE);
            actEditarShortcut.thirdFlag=false;
            return;
        }
        incompleteText.setVisibility(View.GONE);
        readyPanel.setVisibility(View.VISIBLE);
        // The preview is built only when every flag passed.
        updateIconPreview();
    }

    void updateIconPreview(){
        // Rebuilds icon, label and description from the current oShortcut; each edit calls this so
        // the preview matches the shared shortcut.
        Icon icon = actEditarShortcut.oShortcut.buildIcon(getContext());
        iconImage.setImageIcon(icon);
        String sLabel=actEditarShortcut.oShortcut.buildLabel(getContext());
        titleText.setText(sLabel);
        // Passes false here, whereas the shortcut list passes true for its row summaries.
        String sDescription=actEditarShortcut.oShortcut.buildDescription(getContext(),false);
        // The description is HTML markup, so it is rendered through Html.fromHtml rather than set
        // as plain text.
        descriptionText.setText(Html.fromHtml(sDescription));
    }

    void showTitleDialog(){
        androidx.appcompat.app.AlertDialog.Builder myBuilder=new androidx.appcompat.app.AlertDialog.Builder(getContext());

        myBuilder.setTitle(getString(R.string.write_message_title));
        // Prefilled with the current shortcut text; it is wrapped in a FrameLayout below because
        // the margins in FrameLayout.LayoutParams only apply inside such a parent.
        final EditText input = new EditText(getActivity());
        input.setText(actEditarShortcut.oShortcut.text);
        FrameLayout.LayoutParams lParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin=getResources().getDimensionPixelSize(R.dimen.dialog_margin_width);
        lParams.rightMargin=getResources().getDimensionPixelSize(R.dimen.dialog_margin_width);
        input.setLayoutParams(lParams);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(input);
        myBuilder.setView(container);

        myBuilder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // OK hides the keyboard, stores the typed text in oShortcut and redraws the
                // preview; Cancel leaves the text unchanged.
                SoundProfileHelper.hideKeyboard(getContext(),input);
                actEditarShortcut.oShortcut.text=input.getText().toString();
                updateIconPreview();
            }
        });
        myBuilder.setNegativeButton(getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        myBuilder.show();
        // Focus is requested after show so the field is ready for typing.
        input.requestFocus();//Ponemos el foco en el campo de texto
    }

    void finishEditing(){
        if (!canComplete()) return;
        sendActionMessage("Terminar");
    }

    private void sendActionMessage(String sAction){
        // The action travels in the bundle under the key "sAccion", so the handler must read that
        // key.
        Message myMessage=new Message();
        Bundle myBundle=new Bundle();
        myBundle.putString("sAccion",sAction);
        myMessage.setData(myBundle);
        // uiHandler is a static field of actEditarShortcut and must be set before Save is tapped.
        actEditarShortcut.uiHandler.sendMessage(myMessage);
    }

    private void clearEditingFlag(){
        actEditarShortcut.fourthFlag=false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the icon picker; its "iResourceId" extra defaults to -1, so a missing id
        // changes nothing, and a valid id replaces iconResId.
        if (requestCode==1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data!=null){
                    int iNewIconResId=data.getIntExtra("iResourceId",-1);
                    if (iNewIconResId!=-1){
                        actEditarShortcut.oShortcut.iconResId=iNewIconResId;
                        updateIconPreview();
                    }
                }
            }//result_ok
            return;
        }
        // Requests 2 and 3 both come from actColorPicker; -2 is the default for a missing
        // "iColor", and only other values are applied, to iconColor here and to backgroundColor
        // below.
        if (requestCode==2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data!=null){
                    int iNewColor=data.getIntExtra("iColor",-2);
                    String sNewColor=data.getStringExtra("sColor");
                    if (iNewColor!=-2){
                        actEditarShortcut.oShortcut.iconColor=iNewColor;
                        updateIconPreview();
                    }
                }
            }//result_ok
            return;
        }
        if (requestCode==3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data!=null){
                    int iNewBackgroundColor=data.getIntExtra("iColor",-2);
                    String sNewBackgroundColor=data.getStringExtra("sColor");
                    if (iNewBackgroundColor!=-2){
                        actEditarShortcut.oShortcut.backgroundColor=iNewBackgroundColor;
                        updateIconPreview();
                    }
                }
            }//result_ok
            return;
        }
        // Request 4 is the image chooser; the picked image is copied as PNG into the app's
        // external "Shortcuts" folder as Shortcut<id>.img, for example Shortcut7.img for shortcut
        // 7.
        if (requestCode==4) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // Cleared first and set again only after the PNG is written, so a failed copy
                // leaves no custom icon path.
                actEditarShortcut.oShortcut.customIconPath="";
                File filename=new File(getContext().getExternalFilesDir("Shortcuts"),"Shortcut"+actEditarShortcut.oShortcut.shortcutId+".img");
                ParcelFileDescriptor parcelFileDescriptor=null;
                FileOutputStream filePNG=null;
                try {
                    parcelFileDescriptor =getContext().getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    final BitmapFactory.Options options=new BitmapFactory.Options();
                    // With inJustDecodeBounds set, this first decode only fills in the image's
                    // width and height in options and returns no bitmap.
                    options.inJustDecodeBounds = true;//No carreguem el bitmap a memòria, només en llegim les dimensions
                    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);// Step 1, decode bitmap with inSampleSize=1 to check dimensions
                    // Calcula la inSampleSize adequada
                    options.inSampleSize=BitmapUtils.calculateInSampleSize(options, 300, 300);
                    options.inDensity=72;
                    // Bounds-only mode is turned off so the second decode produces a real bitmap
                    // at the chosen sample size.
                    options.inJustDecodeBounds= false;
                    image= BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);// Step 2: decode bitmap with inSampleSize set
                    parcelFileDescriptor.close();
                    filePNG=new FileOutputStream(filename);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    image.compress(Bitmap.CompressFormat.PNG, 100, filePNG);
                    filePNG.close();
                    image.recycle();
                    actEditarShortcut.oShortcut.customIconPath=filename.getAbsolutePath();
                }catch (Exception e){
                    SoundProfileHelper.showLongToast(getContext(),e.toString());
                    actEditarShortcut.oShortcut.customIconPath="";
                }finally {
                    try { if (filePNG!=null) filePNG.close(); } catch (Exception e2) {}
                    try { if (parcelFileDescriptor!=null) parcelFileDescriptor.close(); } catch (Exception e2) {}
                }
                // The preview is redrawn whether or not the copy succeeded, so it reflects the
                // path that ended up in oShortcut.
                updateIconPreview();
            }
        }
    }

    public View.OnClickListener saveListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dims the button as feedback, then sends the finish message.
            SoundProfileHelper.dimView(v);
            finishEditing();
        }
    };

    public View.OnClickListener iconListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            // Passes the current icon resource id as "iIconoSeleccionado"; the picker's answer
            // returns as request 1.
            Intent myIntent=new Intent(getContext(), actSeleccionarIcono.class);
            myIntent.putExtra("iIconoSeleccionado",actEditarShortcut.oShortcut.iconResId);
            startActivityForResult(myIntent,1);
        }
    };

    public View.OnClickListener colorListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            // When SoundProfileHelper.isBitmapResourceMissing returns false for the current icon,
            // the user gets the no_icon_colouring message instead of the picker.
            if (!SoundProfileHelper.isBitmapResourceMissing(getContext(),actEditarShortcut.oShortcut.iconResId)){
                SoundProfileHelper.showMessageDialog(getActivity(),getString(R.string.no_icon_colouring));
                return;
            }
            Intent myIntent=new Intent(getContext(), actColorPicker.class);
            startActivityForResult(myIntent,2);
        }
    };

    public View.OnClickListener secondColorListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            Intent myIntent=new Intent(getContext(), actColorPicker.class);
            // Same picker as the text colour button, but request 3 routes the result to
            // backgroundColor.
            startActivityForResult(myIntent,3);
        }
    };

    public View.OnClickListener resetListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            // -2 is the same value onActivityResult treats as "no colour", written here to reset
            // the background colour.
            actEditarShortcut.oShortcut.backgroundColor=-2;
            updateIconPreview();
        }
    };

    public View.OnClickListener imageListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            Intent myIntent=new Intent();
            myIntent.setType("image/*");
            myIntent.setAction(Intent.ACTION_GET_CONTENT);
            // Lets the user pick any image type through a chooser; the result returns as request
            // 4.
            startActivityForResult(Intent.createChooser(myIntent, getString(R.string.selecciona_imagen)),4);
        }
    };

    public View.OnClickListener titleListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);
            // The dialog edits oShortcut.text and redraws the preview when confirmed.
            showTitleDialog();
        }
    };

}
