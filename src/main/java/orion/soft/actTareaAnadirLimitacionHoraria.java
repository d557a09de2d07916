/*
 * Lets the user edit a time limitation: seven weekday rows toggle their checkboxes, and two rows
 * open time pickers for the start and end. Incoming Intent extras fill the form: sDias is a
 * 7-character 0/1 string starting with Monday, and iHoraDeInicio and iHoraDeFin are times encoded
 * as hour*100+minute. The hour and minute of each time are kept as tags on the two time TextViews.
 * onCreate, the pickers and the save handler all share that state. Save checks the input and
 * returns the same three extras with RESULT_OK.
 */
package orion.soft;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class actTareaAnadirLimitacionHoraria extends Activity {

    public Preferences settings = null;

    /**
     * FileLogger bound to the file actPlanificadorAnadir.txt; onCreate writes a new line to it.
     */
    public FileLogger utilidadTraducciones;
    public TextView texto;
    public ImageView icono;
    /**
     * Horizontal strip that holds the weekday rows; scheduleScroll and ScrollDelayThread scroll it
     * to the Sunday and Monday rows.
     */
    public HorizontalScrollView scrollDias;
    public LinearLayout lunes;
    public LinearLayout martes;
    public LinearLayout miercoles;
    public LinearLayout jueves;
    public LinearLayout viernes;
    public LinearLayout sabado;
    public LinearLayout domingo;
    /**
     * The checkboxes hold the selection; Monday through Sunday map to positions 0 through 6 of
     * sDias, both when reading and when saving.
     */
    public CheckBox checkLunes;
    public CheckBox checkMartes;
    public CheckBox checkMiercoles;
    public CheckBox checkJueves;
    public CheckBox checkViernes;
    public CheckBox checkSabado;
    public CheckBox checkDomingo;
    public LinearLayout horaInicio;
    /**
     * Holds two tags, R.id.horaHora and R.id.horaMinuto, so the save handler and the picker read
     * integers instead of parsing the displayed text.
     */
    public TextView horaInicioTextView;
    public LinearLayout horaFin;
    public TextView horaFinTextView;

    public Button guardar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any exit other than a valid save, such as the back button, reports a
        // cancel.
        setResult(RESULT_CANCELED); // por defecto el resultado es cancelado

        setContentView(R.layout.act_planificador_limitacion_horaria);
        settings = clsServicio.getPreferences(this);

        utilidadTraducciones = new FileLogger(this, "actPlanificadorAnadir.txt");
        utilidadTraducciones.writeNewLine();
        texto = findViewById(R.id.act_title_text);
        icono = findViewById(R.id.act_title_icon);
        scrollDias = findViewById(R.id.weekdaysScroll);
        lunes = findViewById(R.id.rowMonday);
        martes = findViewById(R.id.rowTuesday);
        miercoles = findViewById(R.id.rowWednesday);
        jueves = findViewById(R.id.rowThursday);
        viernes = findViewById(R.id.rowFriday);
        sabado = findViewById(R.id.rowSaturday);
        domingo = findViewById(R.id.rowSunday);
        checkLunes = findViewById(R.id.checkBoxMonday);
        checkMartes = findViewById(R.id.checkBoxTuesday);
        checkMiercoles = findViewById(R.id.checkBoxWednesday);
        checkJueves = findViewById(R.id.checkBoxThursday);
        checkViernes = findViewById(R.id.checkBoxFriday);
        checkSabado = findViewById(R.id.checkBoxSaturday);
        checkDomingo = findViewById(R.id.checkBoxSunday);
        horaInicio = findViewById(R.id.rowBeginTime);
        horaInicioTextView = findViewById(R.id.textViewAddTimeLimitationBeginTime);
        horaFin = findViewById(R.id.rowEndTime);
        horaFinTextView = findViewById(R.id.textViewAddTimeLimitationEndTime);
        guardar = findViewById(R.id.buttonAddTimeLimitationSave); // Guardar

        //Define los controladores de eventos de clic
        guardar.setOnClickListener(_btnGuardar_Clic);
        horaInicio.setOnClickListener(_horaInicio_Clic);
        horaFin.setOnClickListener(_horaFin_Clic);

        // Each row click flips its checkbox's current state, so tapping anywhere on the row acts
        // like tapping the box.
        lunes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkLunes.setChecked(!checkLunes.isChecked());
            }
        });
        martes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkMartes.setChecked(!checkMartes.isChecked());
            }
        });
        miercoles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkMiercoles.setChecked(!checkMiercoles.isChecked());
            }
        });
        jueves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkJueves.setChecked(!checkJueves.isChecked());
            }
        });
        viernes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkViernes.setChecked(!checkViernes.isChecked());
            }
        });
        sabado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkSabado.setChecked(!checkSabado.isChecked());
            }
        });
        domingo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(actTareaAnadirLimitacionHoraria.this, view);
                checkDomingo.setChecked(!checkDomingo.isChecked());
            }
        });
        icono.setColorFilter(android.graphics.Color.WHITE);

        //Si esta actividad es halada por la aplicación atravéz del Intent, obtener datos de actividad y usarlos para establecer valores de inicio.
        Intent data = getIntent();
        // When extras are absent, the getIntExtra defaults of 0 make both times 0:00.
        if (data != null) {
            String sDias = data.getStringExtra("sDias");
            int iHoraDeInicio = data.getIntExtra("iHoraDeInicio", 0);
            int iHoraDeFin = data.getIntExtra("iHoraDeFin", 0);
            //sDias
            if (sDias.length() == 7) {
                for (int i = 0; i < 7; i++) {
                    boolean isChecked = sDias.substring(i, i + 1).equals("1");
                    switch (i) {
                        case 0: {
                            this.checkLunes.setChecked(isChecked);
                            break;
                        }
                        case 1: {
                            this.checkMartes.setChecked(isChecked);
                            break;
                        }
                        case 2: {
                            this.checkMiercoles.setChecked(isChecked);
                            break;
                        }
                        case 3: {
                            this.checkJueves.setChecked(isChecked);
                            break;
                        }
                        case 4: {
                            this.checkViernes.setChecked(isChecked);
                            break;
                        }
                        case 5: {
                            this.checkSabado.setChecked(isChecked);
                            break;
                        }
                        case 6: {
                            this.checkDomingo.setChecked(isChecked);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            //iHoraDeInicio
            int horaInicioHora = iHoraDeInicio / 100;
            int horaInicioMinuto = iHoraDeInicio - (horaInicioHora * 100);
            this.horaInicioTextView.setText(SoundProfileHelper.formatTimeOffset(horaInicioHora, horaInicioMinuto));
            // The tags are written along with the text so the save handler and the picker see the
            // same values that are displayed.
            this.horaInicioTextView.setTag(R.id.horaHora, horaInicioHora);
            this.horaInicioTextView.setTag(R.id.horaMinuto, horaInicioMinuto);
            //iHoraDeFin
            int horaFinHora = iHoraDeFin / 100;
            int horaFinMinuto = iHoraDeFin - (horaFinHora * 100);
            this.horaFinTextView.setText(SoundProfileHelper.formatTimeOffset(horaFinHora, horaFinMinuto));
            this.horaFinTextView.setTag(R.id.horaHora, horaFinHora);
            this.horaFinTextView.setTag(R.id.horaMinuto, horaFinMinuto);
        }

        // Runs after every view has been looked up, because the posted runnable and the thread use
        // scrollDias and the day rows.
        scheduleScroll();
    }

    /**
     * Static entry point that lets other classes reach the private scrollToSavedDay.
     */
    public static void runScrollToSavedDay(actTareaAnadirLimitacionHoraria activity) {
        activity.scrollToSavedDay();
    }

    /**
     * The posted TimeLimitRunnable runs on the UI thread once scrollDias handles its queue. The
     * thread's animated scroll to Monday starts on the UI thread at least 400 ms later.
     */
    void scheduleScroll() {
        scrollDias.post(new TimeLimitRunnable(this));
        Thread threadWaiter = new ScrollDelayThread(this);
        threadWaiter.start();
    }

    /**
     * Jumps at once, with no animation, to the Sunday row's x offset inside the strip, as computed
     * by getRelativeX.
     */
    private void scrollToSavedDay() {
        int x = SoundProfileHelper.getRelativeX(scrollDias, domingo, 0);
        scrollDias.scrollTo(x, 0);
    }

    public View.OnClickListener _btnGuardar_Clic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds the day string in the same Monday-first order that onCreate decodes, so a
            // round trip keeps the selection; Monday, Wednesday and Friday give "1010100".
            String sDias = "";
            sDias += checkLunes.isChecked() ? "1" : "0";
            sDias += checkMartes.isChecked() ? "1" : "0";
            sDias += checkMiercoles.isChecked() ? "1" : "0";
            sDias += checkJueves.isChecked() ? "1" : "0";
            sDias += checkViernes.isChecked() ? "1" : "0";
            sDias += checkSabado.isChecked() ? "1" : "0";
            sDias += checkDomingo.isChecked() ? "1" : "0";

            // With no day checked, a dialog is shown and the activity stays open with no result
            // set.
            if (sDias.equals("0000000")) {
                SoundProfileHelper.showMessageDialog(actTareaAnadirLimitacionHoraria.this, getString(R.string.taskLimitationTimeEditActivityWeekdayMissing));
            } else {
                // Re-encodes the tags as hour*100+minute: 7:30 becomes 730.
                int iHoraInicio = ((int) horaInicioTextView.getTag(R.id.horaHora) * 100) + ((int) horaInicioTextView.getTag(R.id.horaMinuto));
                int iHoraFin = ((int) horaFinTextView.getTag(R.id.horaHora) * 100) + ((int) horaFinTextView.getTag(R.id.horaMinuto));

                // Start must be strictly before end, so equal times are rejected, and so is a
                // range that crosses midnight: 22:00 to 06:00 gives 2200 >= 600.
                if (iHoraInicio >= iHoraFin) {
                    SoundProfileHelper.showMessageDialog(actTareaAnadirLimitacionHoraria.this, getString(R.string.taskLimitationTimeEditActivityBeginTimeLessThanEndTime));
                } else {
                    // Returns the same extra keys that onCreate reads, so the caller can pass them
                    // back in to edit again.
                    Intent intent = new Intent();
                    intent.putExtra("sDias", sDias);
                    intent.putExtra("iHoraDeInicio", iHoraInicio);
                    intent.putExtra("iHoraDeFin", iHoraFin);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };
    public View.OnClickListener _horaInicio_Clic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int hora;
            int minuto;
            // Opens the picker on the stored time when both tags exist; otherwise it opens on the
            // current time of day.
            if (horaInicioTextView.getTag(R.id.horaHora) != null && horaInicioTextView.getTag(R.id.horaMinuto) != null) {
                hora = (int) horaInicioTextView.getTag(R.id.horaHora);
                minuto = (int) horaInicioTextView.getTag(R.id.horaMinuto);
            } else {
                Calendar now = Calendar.getInstance();
                hora = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
                minuto = now.get(Calendar.MINUTE);
            }


            // The picker's 12- or 24-hour display follows the device setting; the values it
            // returns are always 0 to 23 hours.
            boolean is24HourView = DateFormat.is24HourFormat(actTareaAnadirLimitacionHoraria.this);
            TimePickerDialog timePickerDialog = new TimePickerDialog(actTareaAnadirLimitacionHoraria.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hora, int minuto) {
                    // Updates the text and both tags together, so a later save uses the time just
                    // picked.
                    horaInicioTextView.setText(SoundProfileHelper.formatTimeOffset(hora, minuto));
                    horaInicioTextView.setTag(R.id.horaHora, hora);
                    horaInicioTextView.setTag(R.id.horaMinuto, minuto);
                }
            }, hora, minuto, is24HourView);
            timePickerDialog.setTitle(getString(R.string.taskLimitationTimeEditActivityBeginTime));
            timePickerDialog.show();
        }
    };
    public View.OnClickListener _horaFin_Clic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int hora;
            int minuto;
            // Same seeding rule as the start picker: the stored tags if both are set, otherwise
            // the current time.
            if (horaFinTextView.getTag(R.id.horaHora) != null && horaFinTextView.getTag(R.id.horaMinuto) != null) {
                hora = (int) horaFinTextView.getTag(R.id.horaHora);
                minuto = (int) horaFinTextView.getTag(R.id.horaMinuto);
            } else {
                Calendar now = Calendar.getInstance();
                hora = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
                minuto = now.get(Calendar.MINUTE);
            }

            boolean is24HourView = DateFormat.is24HourFormat(actTareaAnadirLimitacionHoraria.this);

            TimePickerDialog timePickerDialog = new TimePickerDialog(actTareaAnadirLimitacionHoraria.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hora, int minuto) {
                    // clear() resets every field, and then adding the picked hours and minutes
                    // gives a Date at that time of day, which is formatted with the kk:mm pattern
                    // instead of formatTimeOffset.
                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    cal.add(Calendar.HOUR_OF_DAY, hora);
                    cal.add(Calendar.MINUTE, minuto);
                    String hhmm = DateFormat.format("kk:mm", cal.getTime()).toString();

                    horaFinTextView.setText(hhmm);
                    horaFinTextView.setTag(R.id.horaHora, hora);
                    horaFinTextView.setTag(R.id.horaMinuto, minuto);
                }
            }, hora, minuto, is24HourView);
            timePickerDialog.setTitle(getString(R.string.taskLimitationTimeEditActivityEndTime));
            timePickerDialog.show();
        }
    };
}
