/*
 * Edits or creates a perimeter (name, radius, latitude, longitude) stored in the tbPerimetros
 * table. onCreate fills the form from intent extras, with perimeterId -1 meaning a new record.
 * onbutSalvar validates the form, then builds an UPDATE, or for -1 an INSERT with the next id, and
 * on success returns that id in a result extra with RESULT_OK. Every failure shows a message
 * dialog and keeps the screen open.
 */
package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import q1.jOQ.PINjOvirBFHIif;

public class ActNuevoPerimetro extends Activity {
    public TextView latitudeEdit;
    public TextView longitudeEdit;
    /**
     * Is -1 when no iPerimetro extra was passed; it is replaced by the new id when an insert is
     * tried, and restored if the insert fails.
     */
    public int perimeterId;
    public TextView nameEdit;
    public TextView radiusEdit;
    public TextView titleView;

    /**
     * Returns one more than the highest stored iPerimetro, e.g. 7 when the maximum is 6; a null
     * cursor or one with no rows gives 1.
     */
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

    /**
     * Normalises fields in place while checking them: the name is trimmed and stripped of '#', and
     * the radius text is rewritten from its parsed value, e.g. "0120" becomes "120". Returns false
     * after showing a dialog for the first check that fails.
     */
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
        // The radius must be 50 to 5000 inclusive; a parse failure and an out-of-range radius show
        // the same message.
        if (radius >= 50 && radius <= 5000) {
            try {
                double latitude = Double.parseDouble(this.latitudeEdit.getText().toString());
                double longitude = Double.parseDouble(this.longitudeEdit.getText().toString());
                // Written as a negated range test so that NaN, which fails every comparison, is
                // rejected too.
                if (!(latitude >= -90.0d && latitude <= 90.0d && longitude >= -180.0d && longitude <= 180.0d)) {
                    throw new IllegalArgumentException("Coordinates out of range: " + latitude + ", " + longitude);
                }
                // Built only to check that the coordinates are accepted
                new LatLng(latitude, longitude);
                return true;
            } catch (Exception e) {
                // Parse errors and the range exception are shown with their raw toString text.
                showMessageDialog(e.toString());
                return false;
            }
        }
        showMessageDialog(getString(2131886690));
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // requestWindowFeature must be called before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.ltnuevo_perimetro);
        setResult(RESULT_CANCELED);
        this.nameEdit = (TextView) findViewById(R.id.editTextNombre);
        this.titleView = (TextView) findViewById(R.id.titleEdit);
        this.radiusEdit = (TextView) findViewById(R.id.editTextRadio);
        this.latitudeEdit = (TextView) findViewById(R.id.editTextLatitud);
        this.longitudeEdit = (TextView) findViewById(R.id.editTextLongitud);
        Intent intent = getIntent();
        // Extras are read even when absent: a plain intent gives id -1, radius text "-1" and
        // coordinates "0.0", and the title is set to the modify caption either way.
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
        // validateForm has already parsed and normalised these fields, so the parses below cannot
        // fail here.
        if (validateForm()) {
            String name = this.nameEdit.getText().toString();
            int radius = Integer.parseInt(this.radiusEdit.getText().toString());
            double latitude = Double.parseDouble(this.latitudeEdit.getText().toString());
            double longitude = Double.parseDouble(this.longitudeEdit.getText().toString());
            WidgetDatabase widgetDatabase = new WidgetDatabase(this);
            // Doubles single quotes so the name fits inside the quoted SQL string, e.g. it's is
            // written as it''s.
            String escapedName = name.replace("'", "''");
            StringBuilder updateSql = new StringBuilder();
            updateSql.append("UPDATE tbPerimetros SET sNombre='");
            updateSql.append(escapedName);
            updateSql.append("', ");
            updateSql.append(" dLatitud=");
            updateSql.append(latitude);
            updateSql.append(", dLongitud=");
            updateSql.append(longitude);
            updateSql.append(", iRadio=");
            updateSql.append(radius);
            updateSql.append(" WHERE iPerimetro=");
            updateSql.append(this.perimeterId);
            String sql = updateSql.toString();
            // Kept so a failed insert can put back -1, which makes the next save try the insert
            // again.
            int previousId = this.perimeterId;
            if (this.perimeterId == -1) {
                this.perimeterId = nextPerimeterId();
                StringBuilder insertSql = new StringBuilder();
                insertSql.append("INSERT INTO tbPerimetros (iPerimetro, sNombre, dLatitud, dLongitud, iRadio, ");
                insertSql.append("bEnUsoEnAlgunaTarea, bActivo, iPrioridad");
                insertSql.append(") VALUES (");
                insertSql.append(this.perimeterId);
                insertSql.append(", '");
                insertSql.append(escapedName);
                insertSql.append("'");
                insertSql.append(", ");
                insertSql.append(latitude);
                insertSql.append(", ");
                insertSql.append(longitude);
                insertSql.append(", ");
                insertSql.append(radius);
                // The last three columns, bEnUsoEnAlgunaTarea, bActivo and iPrioridad, all start
                // at 0.
                insertSql.append(", 0, 0");
                insertSql.append(", 0");
                insertSql.append(")");
                sql = insertSql.toString();
            }
            if (!widgetDatabase.execSql(sql)) {
                showMessageDialog(widgetDatabase.errorMessage);
                this.perimeterId = previousId;
                widgetDatabase.closeDatabase();
                return;
            }
            widgetDatabase.closeDatabase();
            Intent intent = new Intent();
            // The caller gets the id of the saved row, either the existing one or the newly
            // allocated one.
            intent.putExtra("iPerimetro", this.perimeterId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
