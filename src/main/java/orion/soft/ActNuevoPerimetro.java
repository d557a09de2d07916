package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import q1.jOQ.PINjOvirBFHIif;

public class ActNuevoPerimetro extends Activity {
    public TextView latitudeEdit;
    public TextView longitudeEdit;
    public int perimeterId;
    public TextView nameEdit;
    public TextView radiusEdit;
    public TextView titleView;

    private int nextPerimeterId() {
        int perimeterId = 0;
        WidgetDatabase widgetDatabase = new WidgetDatabase(this);
        Cursor query = widgetDatabase.query("SELECT MAX(iPerimetro) FROM tbPerimetros");
        if (query != null && query.getCount() != 0) {
            query.moveToFirst();
            int i = query.getInt(0);
            query.close();
            perimeterId = i;
        }
        widgetDatabase.closeDatabase();
        return perimeterId + 1;
    }

    public void showMessageDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(getString(17039370), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    boolean validateForm() {
        String name = this.nameEdit.getText().toString().trim().replace("#", "");
        this.nameEdit.setText(name);
        if (name.length() == 0) {
            showMessageDialog(getString(2131886573));
            return false;
        }
        int radius;
        try {
            radius = Integer.parseInt(this.radiusEdit.getText().toString());
            this.radiusEdit.setText("" + radius);
        } catch (Exception e) {
            showMessageDialog(getString(2131886690));
            return false;
        }
        if (radius >= 50 && radius <= 5000) {
            try {
                double latitude = Double.parseDouble(this.latitudeEdit.getText().toString());
                double longitude = Double.parseDouble(this.longitudeEdit.getText().toString());
                if (!(latitude >= -90.0d && latitude <= 90.0d && longitude >= -180.0d && longitude <= 180.0d)) {
                    throw new IllegalArgumentException("Coordinates out of range: " + latitude + ", " + longitude);
                }
                // Built only to check that the coordinates are accepted
                new LatLng(latitude, longitude);
                return true;
            } catch (Exception e) {
                showMessageDialog(e.toString());
                return false;
            }
        }
        showMessageDialog(getString(2131886690));
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        requestWindowFeature(1);
        super.onCreate(bundle);
        setContentView(R.layout.ltnuevo_perimetro);
        setResult(0);
        this.nameEdit = (TextView) findViewById(R.id.editTextNombre);
        this.titleView = (TextView) findViewById(R.id.titleEdit);
        this.radiusEdit = (TextView) findViewById(R.id.editTextRadio);
        this.latitudeEdit = (TextView) findViewById(R.id.editTextLatitud);
        this.longitudeEdit = (TextView) findViewById(R.id.editTextLongitud);
        Intent intent = getIntent();
        if (intent != null) {
            this.perimeterId = intent.getIntExtra("iPerimetro", -1);
            this.nameEdit.setText(intent.getStringExtra("sNombre"));
            this.titleView.setText(getString(R.string.ModificaPerimetro));
            this.radiusEdit.setText("" + intent.getIntExtra("iRadio", -1));
            this.latitudeEdit.setText("" + intent.getDoubleExtra("dLatitud", 0.0d));
            this.longitudeEdit.setText("" + intent.getDoubleExtra(PINjOvirBFHIif.zsQxWDhBhICUMDT, 0.0d));
        }
    }

    public void onbutCancelar(View view) {
        finish();
    }

    public void onbutSalvar(View view) {
        if (validateForm()) {
            String obj = this.nameEdit.getText().toString();
            int parseInt = Integer.parseInt(this.radiusEdit.getText().toString());
            double parseDouble = Double.parseDouble(this.latitudeEdit.getText().toString());
            double parseDouble2 = Double.parseDouble(this.longitudeEdit.getText().toString());
            WidgetDatabase widgetDatabase = new WidgetDatabase(this);
            String replace = obj.replace("'", "''");
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE tbPerimetros SET sNombre='");
            sb.append(replace);
            sb.append("', ");
            sb.append(" dLatitud=");
            sb.append(parseDouble);
            sb.append(", dLongitud=");
            sb.append(parseDouble2);
            sb.append(", iRadio=");
            sb.append(parseInt);
            sb.append(" WHERE iPerimetro=");
            sb.append(this.perimeterId);
            String sb2 = sb.toString();
            int previousId = this.perimeterId;
            if (this.perimeterId == -1) {
                this.perimeterId = nextPerimeterId();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("INSERT INTO tbPerimetros (iPerimetro, sNombre, dLatitud, dLongitud, iRadio, ");
                sb3.append("bEnUsoEnAlgunaTarea, bActivo, iPrioridad");
                sb3.append(") VALUES (");
                sb3.append(this.perimeterId);
                sb3.append(", '");
                sb3.append(replace);
                sb3.append("'");
                sb3.append(", ");
                sb3.append(parseDouble);
                sb3.append(", ");
                sb3.append(parseDouble2);
                sb3.append(", ");
                sb3.append(parseInt);
                sb3.append(", 0, 0");
                sb3.append(", 0");
                sb3.append(")");
                sb2 = sb3.toString();
            }
            if (!widgetDatabase.execSql(sb2)) {
                showMessageDialog(widgetDatabase.errorMessage);
                this.perimeterId = previousId;
                widgetDatabase.closeDatabase();
                return;
            }
            widgetDatabase.closeDatabase();
            Intent intent = new Intent();
            intent.putExtra("iPerimetro", this.perimeterId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
