/*
 * Creates or edits a circular perimeter, made of a name, radius and centre coordinates, as a row
 * of tbPerimetros. onCreate fills the fields from intent extras, where an iPerimetro of -1 marks a
 * new perimeter. onbutSalvar runs validateInput, then either inserts a row with the id from
 * nextPerimetroId or updates the existing row. It returns the id as an extra with RESULT_OK, while
 * onbutCancelar finishes with the RESULT_CANCELED set at start.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.strings.StringConstants;

import org.apache.http.client.utils.strings.ClientUtilStrings;

public class actNuevoPerimetro_Nuevo extends Activity
{
	/**
	 * -1 while the perimeter is unsaved. onbutSalvar assigns the new id on insert.
	 */
	public int perimeterId;
	public TextView radioView;
	public TextView latitudeView;
	public TextView longitudeView;
	public TextView titleView;
	public TextView nameView;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nuevo_perimetro);
		setResult(Activity.RESULT_CANCELED);

		nameView = findViewById(R.id.edName);
		titleView = findViewById(R.id.tvTitle);
		radioView = findViewById(R.id.edRadio);
		latitudeView = findViewById(R.id.edLatitud);
		longitudeView = findViewById(R.id.edLongitud);

		Intent intent = getIntent();
		if (intent!=null)
		{
			// A missing extra gives -1, which sends onbutSalvar down the insert path.
			perimeterId = intent.getIntExtra("iPerimetro", -1);
			nameView.setText(intent.getStringExtra(StringConstants.nameKey));
			titleView.setText(getString(R.string.Nuevo_Perimetro));

			// A missing radius shows "-1", which validateInput rejects; missing coordinates show
			// "0.0".
			radioView.setText(""+intent.getIntExtra("iRadio", -1));
			latitudeView.setText(""+intent.getDoubleExtra("dLatitud", 0));
			longitudeView.setText(""+intent.getDoubleExtra("dLongitud", 0));
		}
	}


	/**
	 * Checks the fields in order: name, radius, then coordinates. It writes normalised text back
	 * into the fields. At the first failure it shows a dialog and returns false.
	 */
	boolean validateInput()
	{
		int Radio;
		double dLatitud;
		double dLongitud;
		String perimeterName;

		// Trims the name and removes every '#', e.g. " Home#1 " becomes "Home1". Writing it back
		// makes the saved name match the shown one.
		perimeterName = nameView.getText().toString().trim().replace("#", "");
		nameView.setText(perimeterName);
		if (perimeterName.length()==0)
		{
			SoundProfileHelper.showMessageDialog(this, getString(R.string.Tiene_que_dar_un_Nombre));
			return false;
		}

		try
		{
			Radio = Integer.parseInt(radioView.getText().toString());
			// Normalises the text, e.g. "0300" becomes "300".
			radioView.setText(""+Radio);
		}
		catch(Exception e)
		{
			SoundProfileHelper.showMessageDialog(this, getString(R.string.text_invalid_radio));
			return false;
		}
		// The radius must lie between 50 and 5000 inclusive, so 49 or 5001 is rejected.
		if (Radio<50 || Radio>5000)
		{
			SoundProfileHelper.showMessageDialog(this, getString(R.string.text_invalid_radio));
			return false;
		}

		try
		{
			dLatitud = Double.parseDouble(latitudeView.getText().toString());
			dLongitud = Double.parseDouble(longitudeView.getText().toString());
			// Out-of-range coordinates throw into the same catch as parse errors, which shows the
			// exception text in a dialog.
			if (!(dLatitud >= -90 && dLatitud <= 90 && dLongitud >= -180 && dLongitud <= 180))
				throw new IllegalArgumentException("latitude must be between -90 and 90, longitude between -180 and 180");
			new LatLng(dLatitud, dLongitud);
		}
		catch (Exception e)
		{
			SoundProfileHelper.showMessageDialog(this, e.toString());
			return false;
		}

		return true;
	}


	public void onbutCancelar(View v)
	{
		SoundProfileHelper.setSelectableBackground(this, v);
		finish();
	}


	/**
	 * Returns the highest stored iPerimetro plus one, e.g. 7 gives 8. A null or empty cursor
	 * leaves id at 0, so the result is 1.
	 */
	private int nextPerimetroId()
	{
		int id;
		WidgetDatabase dbHelper;
		Cursor cursor;

		dbHelper = new WidgetDatabase(this);
		cursor = dbHelper.query("SELECT MAX(iPerimetro) FROM tbPerimetros");
		id = 0;
		if (cursor!=null && cursor.getCount()!=0)
		{
			cursor.moveToFirst();
			id = cursor.getInt(0);
			cursor.close();
		}

		dbHelper.closeDatabase();
		id = id+1;
		return id;
	}


	public void onbutSalvar(View v)
	{
		int Radio;
		double dLatitud;
		double dLongitud;
		String perimeterName;
		String sql;
		// Kept so a failed write restores -1, and a retry takes the insert path again.
		int previousId = perimeterId;
		Intent intent;
		WidgetDatabase dbHelper;

		SoundProfileHelper.setSelectableBackground(this, v);
		if (!validateInput())
			return;
		// Rereads the fields that validateInput just normalised, so these parses succeed.
		perimeterName = nameView.getText().toString();
		Radio = Integer.parseInt(radioView.getText().toString());
		dLatitud = Double.parseDouble(latitudeView.getText().toString());
		dLongitud = Double.parseDouble(longitudeView.getText().toString());
		dbHelper = new WidgetDatabase(this);
		// Doubles single quotes so the name fits inside a SQL string literal, e.g. O'Neil becomes
		// O''Neil.
		perimeterName = perimeterName.replace("'", "''");
		if (perimeterId==-1)
		{
			perimeterId = nextPerimetroId();
			// New rows start with bEnUsoEnAlgunaTarea, bActivo and iPrioridad all set to 0.
			sql = "INSERT INTO tbPerimetros (iPerimetro, sNombre, dLatitud, dLongitud, iRadio, " +
					"bEnUsoEnAlgunaTarea, bActivo, iPrioridad) VALUES (" + perimeterId +
					", '" + perimeterName + "', " + dLatitud + ClientUtilStrings.listSeparator + dLongitud + ClientUtilStrings.listSeparator +
					Radio + ", 0, 0, 0)";
		}

		else
		{
			// The update changes only the name, centre and radius, and leaves the flags and
			// priority as they were.
			sql = "UPDATE tbPerimetros " +
					"SET sNombre='" + perimeterName + "'," +
					"  dLatitud=" + dLatitud + ", " +
					"dLongitud=" + dLongitud + ", " +
					"iRadio=" + Radio +
					" WHERE iPerimetro=" + perimeterId;
		}

		if (!dbHelper.execSql(sql))
		{
			SoundProfileHelper.showMessageDialog(this, dbHelper.errorMessage);
			perimeterId = previousId;
			dbHelper.closeDatabase();
		}

		else
		{
			dbHelper.closeDatabase();
			intent = new Intent();
			// The caller receives the saved perimeter's id, which is newly assigned for inserts.
			intent.putExtra("iPerimetro", perimeterId);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
