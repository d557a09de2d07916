/*
 * Shows the tasks stored in tbEstadoTarea as rows of a preference screen, behind the
 * bTareasYEventos switch. onCreatePreferences inflates the screen, then onCreateView calls
 * loadPreferences, which wires the listeners and posts loadTasksAndUi; that method builds one row
 * per task through loadTask and addTaskToList and then opens permission dialogs for active task
 * kinds. The task editor, geofence manager and subscription screens come back through
 * onActivityResult as request codes 1235, 1236 and 1234, and each one reloads the screen.
 * applySettings copies the switch into the shared profileManager, saves it and notifies the main
 * menu's handler.
 */
package orion.soft;

import C.AJHj.CXtnv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

public class fragTareasYEventos extends androidx.preference.PreferenceFragmentCompat {
   /**
    * One row per task, keyed by the task id as a string and tagged with its ShortcutInfo2.
    * loadTasksAndUi clears and rebuilds it, and deleteTaskState removes single rows.
    */
   public clsCustomPreferenceLongSummaryCategoryNoDivider tasksListCategory;
   public Preference addTaskPreference;
   public clsCustomPreferenceLongSummaryCategory geofencesCategory;
   public clsCustomPreferenceLongSummaryPreference manageGeofencesPreference;
   public clsCustomPreferenceLongSummaryCategory advancedUsersCategory;
   public SwitchPreferenceCompat tasksEventsSwitch;
   public FileLogger logger;
   /**
    * Set and cleared only by ProfileActivationThread, and only on the UI thread.
    */
   public ProgressDialog progressDialog;
   /**
    * Shared settings object. applySettings writes autoLocationTasks into it and publishes it to
    * clsServicio and actMenuInicio.appSettings. The subscription result reloads it from storage.
    */
   public Preferences profileManager;
   public androidx.activity.result.ActivityResultLauncher locationPermissionLauncher;
   public androidx.activity.result.ActivityResultLauncher backgroundPermissionLauncher;
   public View rootView;
   /**
    * Reset to false only when loadTasksAndUi finds at least one task id.
    */
   public boolean needsRefresh = false;

   public fragTareasYEventos() {
      // Both launchers are registered in the constructor because the Activity Result API requires
      // registration before the fragment is created. When permission is granted, the list is
      // rebuilt, and the rebuild runs the permission checks again. When it is refused, the denial
      // handler runs, and it does nothing.
      this.locationPermissionLauncher = this.registerForActivityResult(
         new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
         granted -> {
            if (granted) {
               loadTasksAndUi();
            } else {
               onLocationPermissionDenied();
            }
         }
      );
      this.backgroundPermissionLauncher = this.registerForActivityResult(
         new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
         granted -> {
            if (granted) {
               loadTasksAndUi();
            } else {
               onBackgroundPermissionDenied();
            }
         }
      );
      // Publishes this instance through a static field, so code holding actMenuInicio can reach
      // the live fragment.
      actMenuInicio.currentFragment = this;
      this.profileManager = clsServicio.getPreferences(this.getContext());
   }

   private void ensureLocationEnabled() {
      checkLocationSettings();
   }

   /**
    * Asks Google Play services whether the device's location settings satisfy a request. If the
    * answer needs a resolution, the system settings dialog is started. Its result is delivered to
    * the activity with code 12345; this fragment's onActivityResult has no branch for that code.
    */
   private void checkLocationSettings() {
      LocationRequest request = LocationRequest.create();
      request.setPriority(100);
      // 3,600,000 ms is one hour. Setting the fastest interval equal to it means no faster updates
      // are asked for.
      request.setInterval(3600000L);
      request.setFastestInterval(request.getInterval());
      com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(request);
      builder.setAlwaysShow(true);
      com.google.android.gms.common.api.GoogleApiClient client = new com.google.android.gms.common.api.GoogleApiClient.Builder(this.getActivity()).addApi(com.google.android.gms.location.LocationServices.API).build();
      // The client is made fresh for each check and disconnected in the callback, so no client
      // outlives one result.
      client.connect();
      com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(client, builder.build()).setResultCallback(
         new com.google.android.gms.common.api.ResultCallback() {
            @Override // com.google.android.gms.common.api.ResultCallback
            public void onResult(com.google.android.gms.common.api.Result result) {
               client.disconnect();
               this.handleResult((com.google.android.gms.location.LocationSettingsResult)result);
            }

            public void handleResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
               Status status = locationSettingsResult.getStatus();
               locationSettingsResult.getLocationSettingsStates();
               // Only status code 6 is acted on. Any other status, success included, ends the
               // check silently.
               if (status.getStatusCode() == 6) {
                  try {
                     status.startResolutionForResult(fragTareasYEventos.this.getActivity(), 12345);
                  } catch (IntentSender.SendIntentException e) {
                     // If the resolution intent cannot be sent, the exception text is shown as a
                     // toast and the settings stay as they were.
                     SoundProfileHelper.showLongToast(fragTareasYEventos.this.getContext(), e.toString());
                  }
               }
            }
         }
      );
   }

   /**
    * Static accessors that the anonymous dialog listeners use to reach this instance's launchers
    * and location check.
    */
   public static androidx.activity.result.ActivityResultLauncher getLocationPermissionLauncher(fragTareasYEventos fragTareasYEventos) {
      return fragTareasYEventos.locationPermissionLauncher;
   }

   public static androidx.activity.result.ActivityResultLauncher getBackgroundPermissionLauncher(fragTareasYEventos fragTareasYEventos) {
      return fragTareasYEventos.backgroundPermissionLauncher;
   }

   public static void runLocationCheck(fragTareasYEventos fragTareasYEventos) {
      fragTareasYEventos.ensureLocationEnabled();
   }

   /**
    * Packs the action name under the key "sAccion" into a Message for actMenuInicio.mainHandler.
    * That handler processes it later, not inside this call. This file sends
    * "ActualizarMenuSegunValoresEnUso" and "ReactivarPerfilActual".
    */
   private void sendMainMenuAction(String action) {
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("sAccion", action);
      message.setData(bundle);
      actMenuInicio.mainHandler.sendMessage(message);
   }

   /**
    * Finds the container fragment by id in the activity's manager and pops its child back stack
    * only when it holds more than one entry. The first entry therefore stays.
    */
   private void popBackStackIfNeeded() {
      androidx.fragment.app.FragmentManager manager = this.getActivity().getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();
      if (manager.getBackStackEntryCount() > 1) {
         manager.popBackStack();
      }
   }

   /**
    * The reload is deferred through TasksReloadThread. The switch's new value is stored only after
    * the change listener returns true, and loadPreferences has not yet assigned addTaskPreference
    * and the other fields when it calls this. The posted rebuild sees both.
    */
   void reloadTasksAsync() {
      new TasksReloadThread(this).start();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
   }

   /**
    * Despite the method name, its OK button asks for the Bluetooth connect permission.
    * loadTasksAndUi shows this dialog when a quick-settings task is active and that permission is
    * missing.
    */
   void showBatteryOptimizationDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131886960));
      builder.setMessage(this.getString(2131886261) + "\n" + this.getString(2131886356));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               PermissionHelper.requestBluetoothConnectPermission(fragTareasYEventos.this.getActivity());
            }
         }
      );
      builder.create().show();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // super builds the list from the preferences inflated in onCreatePreferences.
      // loadPreferences must come after it so findPreference returns the inflated entries.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      SoundProfileHelper.setAlternateUpIndicator(this.getActivity());
      this.loadPreferences();
      return this.rootView;
   }

   /**
    * The overlay permission is checked again when OK is pressed, so if it was granted in the
    * meantime, no request is made.
    */
   void showAccessDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131886960));
      builder.setMessage(this.getString(2131886261) + "\n" + this.getString(2131886541));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               if (!PermissionHelper.canDrawOverlays(fragTareasYEventos.this.getActivity())) {
                  PermissionHelper.requestOverlayPermission(fragTareasYEventos.this.getActivity());
               }
            }
         }
      );
      builder.create().show();
   }

   /**
    * Requests the overlay permission without checking again. Its only caller already found the
    * permission missing.
    */
   void showBackgroundAccessDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131887013));
      builder.setMessage(this.getString(2131886360));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               PermissionHelper.requestOverlayPermission(fragTareasYEventos.this.getActivity());
            }
         }
      );
      builder.create().show();
   }

   /**
    * Restarts the app on the positive button; the negative button only closes. The neutral button
    * opens a new copy of this dialog before opening the "Permissions#background-location" help
    * page, so the choice is still there when the user comes back.
    */
   void showBackgroundLocationRationale() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131886509));
      builder.setMessage(this.getString(2131886446) + "\n\n" + this.getString(2131886703));
      builder.setPositiveButton(
         this.getString(2131886701),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.restartApp(fragTareasYEventos.this.getActivity());
            }
         }
      );
      builder.setNegativeButton(
         this.getString(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.setNeutralButton(
         this.getString(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showBackgroundLocationRationale();
               SoundProfileHelper.openHelpPage(fragTareasYEventos.this.getContext(), "Permissions#background-location");
            }
         }
      );
      builder.create().show();
   }

   /**
    * The positive button opens the subscription screen with the subscription code under
    * "sSubscripcion" and request code 1234. onActivityResult then reloads profileManager and
    * switches the feature on if the subscription became active. The negative button has no
    * listener and just dismisses.
    */
   void showSubscriptionDialog(String title, String subscriptionCode) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(title);
      builder.setMessage(2131886559);
      builder.setNegativeButton(this.getString(2131886963), null);
      builder.setPositiveButton(
         this.getString(2131886473),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               Intent intent = new Intent(fragTareasYEventos.this.getContext(), actMostrarSubscripcionConcreta.class);
               intent.putExtra("sSubscripcion", subscriptionCode);
               fragTareasYEventos.this.startActivityForResult(intent, 1234);
            }
         }
      );
      builder.create().show();
   }

   /**
    * Shown when an event of kind 6 is active and location is off. OK runs the Play services
    * settings check; the other button shows an explanatory message.
    */
   void showBackgroundPermissionDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setMessage(this.getString(2131886878));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.runLocationCheck(fragTareasYEventos.this);
            }
         }
      );
      builder.setNegativeButton(
         this.getString(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.getActivity(), fragTareasYEventos.this.getString(2131886875));
            }
         }
      );
      builder.create().show();
   }

   /**
    * Opens the system location settings screen and shows a hint toast. No result is awaited, so
    * the list does not reload when the user returns.
    */
   void showLocationSettingsDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setMessage(this.getString(2131886447));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
               SoundProfileHelper.showLongToast(fragTareasYEventos.this.getContext(), fragTareasYEventos.this.getString(2131886461));
            }
         }
      );
      builder.create().show();
   }

   /**
    * Same layout as showBackgroundLocationRationale. Here the neutral button reopens this dialog
    * and shows a message dialog instead of the help page.
    */
   void showLocationPermissionRationale() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131886509));
      builder.setMessage(this.getString(2131886877) + "\n\n" + this.getString(2131886703));
      builder.setPositiveButton(
         this.getString(2131886701),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.restartApp(fragTareasYEventos.this.getActivity());
            }
         }
      );
      builder.setNegativeButton(
         this.getString(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.setNeutralButton(
         this.getString(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showLocationPermissionRationale();
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.getActivity(), fragTareasYEventos.this.getString(2131886875));
            }
         }
      );
      builder.create().show();
   }

   /**
    * The extra button opens an information dialog whose dismiss listener reopens this dialog,
    * however it is dismissed. The cycle ends only when OK is pressed or this outer dialog is
    * dismissed.
    */
   void showLocationNotAllowedDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setMessage(this.getString(2131886880));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.runLocationCheck(fragTareasYEventos.this);
            }
         }
      );
      builder.setNegativeButton(
         this.getString(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               androidx.appcompat.app.AlertDialog.Builder innerBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragTareasYEventos.this.getContext());
               innerBuilder.setMessage(fragTareasYEventos.this.getString(2131886875));
               innerBuilder.setPositiveButton(
                  fragTareasYEventos.this.getString(android.R.string.ok),
                  new DialogInterface.OnClickListener() {
                     @Override // android.content.DialogInterface$OnClickListener
                     public void onClick(DialogInterface dialog, int which) {
                     }
                  }
               );
               innerBuilder.setOnDismissListener(
                  new DialogInterface.OnDismissListener() {
                     @Override // android.content.DialogInterface$OnDismissListener
                     public void onDismiss(DialogInterface dialog) {
                        fragTareasYEventos.this.showLocationNotAllowedDialog();
                     }
                  }
               );
               innerBuilder.create().show();
            }
         }
      );
      builder.create().show();
   }

   /**
    * Asks for location access in two stages. Without fine location it requests that first;
    * otherwise it requests background location. A granted request rebuilds the list, and the
    * rebuild calls this method again while background permission is still missing, so fine
    * permission leads into the background request.
    */
   void showLocationPermissionDialog() {
      String message;
      if (!PermissionHelper.hasFineLocationPermission(this.getContext())) {
         androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
         builder.setTitle(this.getString(2131886509));
         builder.setMessage(this.getString(2131886879));
         builder.setPositiveButton(
            this.getString(android.R.string.ok),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
                  // A false return means no request was launched, so the denial handler is called
                  // directly instead of through the launcher.
                  if (!PermissionHelper.requestFineLocationWithLauncher(
                     fragTareasYEventos.this.getActivity(), fragTareasYEventos.getLocationPermissionLauncher(fragTareasYEventos.this)
                  )) {
                     fragTareasYEventos.this.onLocationPermissionDenied();
                  }
               }
            }
         );
         builder.setNegativeButton(
            this.getString(android.R.string.cancel),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
               }
            }
         );
         builder.setNeutralButton(
            this.getString(2131886519),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
                  // Reopens this dialog first and then shows the message dialog over it, so
                  // closing the message returns to the permission choice.
                  fragTareasYEventos.this.showLocationPermissionDialog();
                  SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.getActivity(), fragTareasYEventos.this.getString(2131886875));
               }
            }
         );
         // Pressing back only closes the dialog; nothing is requested.
         builder.setOnCancelListener(
            new DialogInterface.OnCancelListener() {
               @Override // android.content.DialogInterface$OnCancelListener
               public void onCancel(DialogInterface dialog) {
               }
            }
         );
         builder.create().show();
         return;
      }

      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setTitle(this.getString(2131886509));
      // The background branch adds the package-visibility text from PermissionHelper and a further
      // string to the message, joined by the same separator constant.
      message = this.getString(2131886879) + MHvSpWITBlRC.LwUxfU + PermissionHelper.getPackageVisibility(this.getContext());
      builder.setMessage(message + MHvSpWITBlRC.LwUxfU + this.getString(2131886111));
      builder.setPositiveButton(
         this.getString(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               if (!PermissionHelper.requestBackgroundLocationWithLauncher(
                  fragTareasYEventos.this.getActivity(), fragTareasYEventos.getBackgroundPermissionLauncher(fragTareasYEventos.this)
               )) {
                  fragTareasYEventos.this.onBackgroundPermissionDenied();
               }
            }
         }
      );
      builder.setNegativeButton(
         this.getString(android.R.string.cancel),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.setNeutralButton(
         this.getString(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showLocationPermissionDialog();
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.getActivity(), fragTareasYEventos.this.getString(2131886875));
            }
         }
      );
      builder.setOnCancelListener(
         new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface$OnCancelListener
            public void onCancel(DialogInterface dialog) {
            }
         }
      );
      builder.create().show();
   }

   /**
    * loadTask returns null when the task has no rows or the query fails, and then no row is added.
    * The key is the id as a string, which TaskIconRefreshThread looks up. Tapping the icon asks to
    * delete the task; tapping the text opens the editor with request code 1235.
    */
   void addTaskToList(int taskId) {
      ShortcutInfo2 task = this.loadTask(taskId);
      if (task == null) {
         return;
      }

      String summary = CurrentStateDb.buildSummaryHtml(this.getContext(), task);

      clsCustomPreferenceIconAndTextView preference = new clsCustomPreferenceIconAndTextView(this.getContext());
      preference.setKey(taskId + "");
      preference.setTag(task);
      preference.setIcon(2131231066);
      preference.setIconClickListener(
         new View.OnClickListener() {
            @Override // android.view.View$OnClickListener
            public void onClick(View view) {
               SoundProfileHelper.dimView(view);
               // Both buttons read the task from the row at click time, so they see whatever
               // setTag last stored rather than the task captured here.
               ShortcutInfo2 task = (ShortcutInfo2)preference.getTag();
               fragTareasYEventos.this.confirmDeleteTask(task);
            }
         }
      );
      preference.setSummary(Html.fromHtml(summary));
      preference.setTextClickListener(
         new View.OnClickListener() {
            @Override // android.view.View$OnClickListener
            public void onClick(View view) {
               SoundProfileHelper.dimView(view);
               ShortcutInfo2 task = (ShortcutInfo2)preference.getTag();
               Intent intent = new Intent(fragTareasYEventos.this.getContext(), actEditarTarea.class);
               intent.putExtra("iTarea", task.id);
               fragTareasYEventos.this.startActivityForResult(intent, 1235);
            }
         }
      );
      // Rows are appended in call order. loadTasksAndUi calls this in ascending id order, so the
      // list is sorted by task id.
      this.tasksListCategory.addPreference(preference);
   }

   /**
    * The item with the id below saves the settings, pops the child back stack and returns false,
    * so default handling continues. Every other item returns true with no action.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() != 16908332) {
         return true;
      } else {
         this.applySettings();
         this.popBackStackIfNeeded();
         return false;
      }
   }

   /**
    * Returns -1 when the query fails, after a toast with the database error, or when the task has
    * no row. Otherwise it returns iBluetooth from the first row. The id is an int, so only digits
    * go into the SQL.
    */
   int queryBluetoothSetting(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getActivity());
      Cursor cursor = db.query("SELECT iBluetooth FROM tbTareaAjustesRapidos WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.getContext(), db.getErrorMessage());
         db.closeDatabase();
         return -1;
      } else if (cursor.getCount() == 0) {
         cursor.close();
         db.closeDatabase();
         return -1;
      } else {
         cursor.moveToFirst();
         int value = cursor.getInt(0);
         cursor.close();
         db.closeDatabase();
         return value;
      }
   }

   /**
    * Same -1 convention as queryBluetoothSetting, reading iWifi instead. loadTask stores the
    * result in iconType.
    */
   int queryWifiSetting(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getActivity());
      Cursor cursor = db.query("SELECT iWifi FROM tbTareaAjustesRapidos WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.getContext(), db.getErrorMessage());
         db.closeDatabase();
         return -1;
      } else if (cursor.getCount() == 0) {
         cursor.close();
         db.closeDatabase();
         return -1;
      } else {
         cursor.moveToFirst();
         int value = cursor.getInt(0);
         cursor.close();
         db.closeDatabase();
         return value;
      }
   }

   /**
    * Counts profiles that either disallow location tasks or have allowLocation at or below zero,
    * and builds their red, bold names the same way as buildDisabledProfilesSummary. One of three
    * resource texts is chosen for zero, one, or more names.
    */
   String buildGeofenceProfilesSummary() {
      String profilesList = "";
      int count = 0;

      for (SoundProfile profile : actMenuInicio.profiles) {
         // Profiles that allow tasks and locations are skipped
         if (!profile.allowLocationTasks || profile.allowLocation <= 0) {
            ++count;
            profilesList = profilesList + "<b><font color=\"red\">" + profile.profileName + NawlM.MbFhphnlyuhVk;
         }
      }

      // Removes the last ", " in the built string. The two-or-more branch then turns the next
      // remaining last ", " into the joining word.
      profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", "");
      if (count == 0) {
         return this.getString(2131887402);
      } else if (count == 1) {
         return this.getString(2131887406) + " " + profilesList;
      } else {
         profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", " " + this.getString(2131887057) + " ");
         return this.getString(2131887408) + " " + profilesList;
      }
   }

   /**
    * With two excluded profiles, Home and Work, the loop yields both names in red bold tags
    * followed by ", ". The first replacement drops the trailing ", ". Because count is 2, the ", "
    * between Home and Work becomes the joining word with encodedPart on both sides. Resource
    * 2131887407 and encodedPart are then put in front.
    */
   String buildDisabledProfilesSummary() {
      String profilesList = "";
      int count = 0;

      for (SoundProfile profile : actMenuInicio.profiles) {
         if (!profile.allowLocationTasks) {
            ++count;
            profilesList = profilesList + "<b><font color=\"red\">" + profile.profileName + "</font></b>, ";
         }
      }

      profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", "");
      if (count == 0) {
         return this.getString(2131887401);
      } else {
         String encodedPart = EUOwOYlI.hKhJ;
         if (count == 1) {
            return this.getString(2131887405) + encodedPart + profilesList;
         } else {
            profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", encodedPart + this.getString(2131887057) + encodedPart);
            return this.getString(2131887407) + encodedPart + profilesList;
         }
      }
   }

   /**
    * Returns an empty string for a failed query, after a toast, or when there is no row. Otherwise
    * it returns sEjecutarApps, which loadTask stores in iconPath.
    */
   String queryAppsToRun(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getContext());
      Cursor cursor = db.query("SELECT sEjecutarApps FROM tbTareaEjecutarApps WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.getContext(), db.getErrorMessage());
         db.closeDatabase();
         return "";
      } else if (cursor.getCount() == 0) {
         cursor.close();
         db.closeDatabase();
         return "";
      } else {
         cursor.moveToFirst();
         String apps = cursor.getString(0);
         cursor.close();
         db.closeDatabase();
         return apps;
      }
   }

   /**
    * Joins every geofence name, sorted case-insensitively, with ", ", then turns the last ", "
    * into the joining word. For example, Beach, home and Office become "Beach, home" plus the word
    * plus "Office". A row that throws is logged, shown as a toast and skipped, while the loop goes
    * on. An empty result hides the geofence category.
    */
   String queryGeofenceNames() {
      this.logger.writeLine("ObtenerNombresDeGeoperimetros 1 ");
      WidgetDatabase db = new WidgetDatabase(this.getContext());
      Cursor cursor = db.query("SELECT * FROM tbPerimetros ORDER BY sNombre COLLATE NOCASE ASC");
      if (cursor == null) {
         this.logger.writeLine(db.getErrorMessage());
         SoundProfileHelper.showLongToast(this.getContext(), db.getErrorMessage());
         db.closeDatabase();
         return "";
      } else if (cursor.getCount() == 0) {
         this.logger.writeLine("No hay datos");
         cursor.close();
         db.closeDatabase();
         return "";
      } else {
         String names = "";
         cursor.moveToFirst();

         do {
            try {
               String name = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
               if (names.length() != 0) {
                  names = names + ", " + name;
               } else {
                  names = name;
               }
            } catch (Exception e) {
               this.logger.writeLine(e.toString());
               SoundProfileHelper.showLongToast(this.getContext(), e.toString());
            }
         } while (cursor.moveToNext());

         cursor.close();
         db.closeDatabase();
         names = SoundProfileHelper.replaceLastOccurrence(names, ", ", " " + this.getString(2131887057) + " ");
         this.logger.writeLine(names);
         return names;
      }
   }

   /**
    * Counts profiles that allow location tasks but have allowLocation at or below zero.
    * loadPreferences uses this, with countNonTaskProfiles, to decide how the advanced group opens.
    */
   int countGeofenceOnlyProfiles() {
      int count = 0;

      for (SoundProfile profile : actMenuInicio.profiles) {
         if (profile.allowLocationTasks && profile.allowLocation <= 0) {
            ++count;
         }
      }

      return count;
   }

   int countNonTaskProfiles() {
      int count = 0;

      for (SoundProfile profile : actMenuInicio.profiles) {
         if (!profile.allowLocationTasks) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Returns sRecordatorio, or an empty string for a failed query or a missing row. loadTask
    * stores it in iconName.
    */
   String queryReminder(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getContext());
      Cursor cursor = db.query("SELECT sRecordatorio FROM tbTareaRecordatorios WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.getContext(), db.getErrorMessage());
         db.closeDatabase();
         return "";
      } else if (cursor.getCount() == 0) {
         cursor.close();
         db.closeDatabase();
         return "";
      } else {
         cursor.moveToFirst();
         String reminder = cursor.getString(0);
         cursor.close();
         db.closeDatabase();
         return reminder;
      }
   }

   /**
    * Saves like applySettings; it differs from applySettingsAndContinue only in returning true
    * instead of false.
    */
   public boolean applySettingsAndConsume() {
      this.applySettings();
      return true;
   }

   /**
    * Saving on every stop carries the switch state into profileManager even when the screen is
    * left without the home item.
    */
   @Override
   public void onStop() {
      super.onStop();
      this.applySettings();
   }

   public boolean applySettingsAndContinue() {
      this.applySettings();
      return false;
   }

   /**
    * Replaces the view stored by onCreateView with the view the framework actually attached.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.rootView = view;
   }

   void refreshTaskIconAsync(int taskId) {
      new TaskIconRefreshThread(this, taskId).start();
   }

   // Nothing to do when the location permission is refused
   void onLocationPermissionDenied() {
   }

   // Nothing to do when the background location permission is refused
   void onBackgroundPermissionDenied() {
   }

   /**
    * The message is the resource string formatted with task.label. Confirming deletes the task's
    * tbEstadoTarea rows and its list row. Cancelling closes the dialog and changes nothing.
    */
   void confirmDeleteTask(ShortcutInfo2 task) {
      String message = String.format(this.getString(2131887388), task.label);
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext());
      builder.setMessage(message);
      builder.setPositiveButton(
         this.getString(2131886452),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.deleteTaskState(task.id);
            }
         }
      );
      builder.setNegativeButton(
         this.getString(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         }
      );
      builder.create().show();
   }

   /**
    * Writes profileManager's flag under bTareasYEventos, the key the switch persists to and
    * applySettings reads. commit() writes synchronously, so the value is stored before this method
    * returns.
    */
   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.setPreferencesFromResource(2132082714, rootKey);
      this.savePreferenceBoolean();
   }

   void refreshGeofences() {
      // applySettings copies the switch into autoLocationTasks, which restoreGeofences reads too.
      this.applySettings();
      SoundProfile profile = this.profileManager.getActiveProfile(this.getContext());
      if (profile == null) {
         SoundProfileHelper.showLongToast(this.getContext(), this.getString(2131886865));
      } else if (this.profileManager.autoLocationTasks && profile.allowLocation > 0) {
         new ProfileActivationThread(this, profile).start();
      } else {
         SoundProfileHelper.showLongToast(this.getContext(), this.getString(2131886619));
      }
   }

   /**
    * The default is false when the key has never been written. The same profileManager object is
    * saved, set as actMenuInicio.appSettings and handed to clsServicio. Only then is the main menu
    * told to update, so it reads the new values.
    */
   void applySettings() {
      SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.getContext());
      this.profileManager.autoLocationTasks = preferences.getBoolean("bTareasYEventos", false);
      this.profileManager.saveAll();
      clsServicio.setPreferences(actMenuInicio.appSettings = this.profileManager);
      this.sendMainMenuAction("ActualizarMenuSegunValoresEnUso");
   }

   /**
    * Request code 1236. The result may carry bHayCambiosEnGeoperimetros, which onActivityResult
    * uses to decide whether to refresh geofences.
    */
   void openGeofenceManager() {
      Intent intent = new Intent(this.getContext(), actGestionarGeoperimetrosGoogle.class);
      this.startActivityForResult(intent, 1236);
   }

   /**
    * Runs from onCreateView and again after each successful activity result. Each set*Listener
    * call replaces the earlier listener, so repeated runs do not add duplicate handlers.
    */
   void loadPreferences() {
      androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.getContext());
      this.tasksEventsSwitch = (SwitchPreferenceCompat)findPreference("bTareasYEventos");
      String summary = this.getString(2131886106) + " " + this.getString(2131887360);
      this.tasksEventsSwitch.setTitle(summary);
      this.tasksEventsSwitch.setOnPreferenceChangeListener(
         new Preference.OnPreferenceChangeListener() {
            @Override // androidx.preference.Preference$OnPreferenceChangeListener
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               fragTareasYEventos.this.reloadTasksAsync();
               return true;
            }
         }
      );
      // This listener runs after the switch has toggled, so isChecked is already the new value.
      // Turning the switch on without a subscription opens the offer and sets it back off before
      // the posted reload runs, so the list stays hidden.
      this.tasksEventsSwitch.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               if (fragTareasYEventos.this.tasksEventsSwitch.isChecked()) {
                  if (!fragTareasYEventos.this.profileManager.subTasksAndEvents) {
                     fragTareasYEventos.this.showSubscriptionDialog(fragTareasYEventos.this.getString(2131887360), "sp_tasks_and_events_year_01");
                     fragTareasYEventos.this.tasksEventsSwitch.setChecked(false);
                     return true;
                  }
               }

               return false;
            }
         }
      );
      // Covers a switch that was stored as on while no subscription is active. It is turned off
      // before the first list rebuild runs.
      this.checkSubscriptionPromo();
      this.tasksListCategory = (clsCustomPreferenceLongSummaryCategoryNoDivider)findPreference("ListaDeTareasYEventos");
      this.reloadTasksAsync();
      this.addTaskPreference = findPreference("AnadirTarea");
      this.addTaskPreference.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               Intent intent = new Intent(fragTareasYEventos.this.getContext(), actEditarTarea.class);
               // -1 tells the editor to create a new task instead of editing one.
               intent.putExtra("iTarea", -1);
               fragTareasYEventos.this.startActivityForResult(intent, 1235);
               return false;
            }
         }
      );
      this.geofencesCategory = (clsCustomPreferenceLongSummaryCategory)findPreference("Geofences");
      this.manageGeofencesPreference = (clsCustomPreferenceLongSummaryPreference)findPreference("GestionarPerimetros");
      this.manageGeofencesPreference.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               fragTareasYEventos.this.openGeofenceManager();
               return false;
            }
         }
      );
      Preference refreshGeofences = findPreference("RefrescarGeoperimetros");
      refreshGeofences.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               fragTareasYEventos.this.refreshGeofences();
               return false;
            }
         }
      );
      this.advancedUsersCategory = (clsCustomPreferenceLongSummaryCategory)findPreference("AdvancedUsers");
      // The advanced group shows three children at first when any profile would appear in its two
      // summaries. Otherwise it starts fully collapsed.
      if (this.countNonTaskProfiles() != 0 || this.countGeofenceOnlyProfiles() != 0) {
         this.advancedUsersCategory.setInitialExpandedChildrenCount(3);
      } else {
         this.advancedUsersCategory.setInitialExpandedChildrenCount(0);
      }

      clsCustomPreferenceLongSummaryPreference disabledProfilesPref = (clsCustomPreferenceLongSummaryPreference)findPreference("PerfilesExcluidos");
      disabledProfilesPref.setSummary(Html.fromHtml(this.buildDisabledProfilesSummary()));
      disabledProfilesPref.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               ProfileLocationPrefsFragment fragment = new ProfileLocationPrefsFragment();
               // Replaces the content container with the profile exclusion screen and adds the
               // change to the back stack, so back returns here.
               fragTareasYEventos.this.getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                  .replace(2131296867, fragment)
                  .addToBackStack(CXtnv.vXYVRikkBOjHqIH)
                  .commit();
               return false;
            }
         }
      );
      clsCustomPreferenceLongSummaryPreference geofenceProfilesPref = (clsCustomPreferenceLongSummaryPreference)findPreference("PerfilesExcluidosDeGeoperimetros");
      geofenceProfilesPref.setSummary(Html.fromHtml(this.buildGeofenceProfilesSummary()));
      geofenceProfilesPref.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               GeofenceExclusionFragment fragment = new GeofenceExclusionFragment();
               fragTareasYEventos.this.getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                  .replace(2131296867, fragment)
                  .addToBackStack("Eoo")
                  .commit();
               return false;
            }
         }
      );
      clsCustomPreferenceTextLink infoLink = (clsCustomPreferenceTextLink)findPreference("MasInfoLink");
      infoLink.setOnPreferenceClickListener(
         new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference$OnPreferenceClickListener
            public boolean onPreferenceClick(Preference preference) {
               SoundProfileHelper.openHelpPage(fragTareasYEventos.this.getContext(), "TasksEvents1");
               return false;
            }
         }
      );
   }

   /**
    * Each branch acts only on RESULT_OK, except that an unknown request code is ignored. For 1235
    * the id is read twice; if it is -1, loadTask finds no row, and the method logs and returns
    * before the profile check.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1235) {
         if (resultCode == Activity.RESULT_OK) {
            this.loadPreferences();
            if (data != null) {
               int taskId = data.getIntExtra("iTarea", -1);
               if (taskId != -1) {
                  this.refreshTaskIconAsync(taskId);
               }
            }

            if (data != null) {
               ShortcutInfo2 task = this.loadTask(data.getIntExtra("iTarea", -1));
               if (task == null) {
                  this.logger.writeLine("En onActivityResult oTarea == null");
                  return;
               }

               // Only tasks with an end action whose active profile allows both tasks and location
               // ask the main menu to reactivate the current profile.
               if (task.hasEndAction()) {
                  this.logger.writeLine("En onActivityResult tiene geoper\u00c3\u00admetros.");
                  SoundProfile profile = this.profileManager.getActiveProfile(this.getContext());
                  if (profile != null && profile.allowLocationTasks && profile.allowLocation > 0) {
                     this.logger.writeLine("Y el perfil actual permite Tarea&Eventos y Geoper\u00c3\u00admetros");
                     this.sendMainMenuAction("ReactivarPerfilActual");
                  }
               }
            }
         }
      } else if (requestCode == 1234) {
         // Reloads settings from storage before the subscription flag is read, since the
         // subscription screen may have changed it.
         if (resultCode == Activity.RESULT_OK) {
            this.profileManager.load();
            if (this.profileManager.subTasksAndEvents) {
               this.loadPreferences();
               this.tasksEventsSwitch.setChecked(true);
            }
         }
      } else if (requestCode == 1236 && resultCode == Activity.RESULT_OK) {
         this.loadPreferences();
         if (data != null) {
            boolean hasGeofenceChanges = data.getBooleanExtra("bHayCambiosEnGeoperimetros", false);
            this.logger.writeLine("bHayCambiosEnGeoperimetros=" + hasGeofenceChanges);
            // Geofences are refreshed only when the manager reports changes; otherwise the screen
            // is only rebuilt.
            if (hasGeofenceChanges) {
               this.refreshGeofences();
            }
         }
      }
   }

   void checkSubscriptionPromo() {
      if (this.tasksEventsSwitch.isChecked() && !this.profileManager.subTasksAndEvents) {
         this.showSubscriptionDialog(this.getString(2131887360), "sp_tasks_and_events_year_01");
         this.tasksEventsSwitch.setChecked(false);
      }
   }

   /**
    * If the delete fails, the error is shown and the list is left as it is. On success only the
    * first row whose tag id matches is removed. The ids come from SELECT DISTINCT, so at most one
    * row matches.
    */
   void deleteTaskState(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getContext());
      if (!db.execSql("DELETE FROM tbEstadoTarea WHERE iTarea=" + taskId)) {
         SoundProfileHelper.showMessageDialog(this.getActivity(), db.errorMessage);
         db.closeDatabase();
      } else {
         db.closeDatabase();

         for (int i = 0; i < this.tasksListCategory.getPreferenceCount(); i++) {
            clsCustomPreferenceIconAndTextView pref = (clsCustomPreferenceIconAndTextView)this.tasksListCategory.getPreference(i);
            ShortcutInfo2 task = (ShortcutInfo2)pref.getTag();
            if (task.id == taskId) {
               this.tasksListCategory.removePreference(pref);
               break;
            }
         }
      }
   }

   void savePreferenceBoolean() {
      androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().putBoolean("bTareasYEventos", this.profileManager.autoLocationTasks).commit();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      this.logger = new FileLogger(this.getContext(), "fragTask_and_Events.txt");
      this.logger.writeNewLine();
   }

   /**
    * Returns null, without a toast, when the query fails or the task has no rows. Each
    * tbEstadoTarea row holds one event of the task, and the first row also supplies the
    * description and iPerfil. Rows whose iEvento is -1 add no event, so a task with rows -1 and 3
    * gets one action.
    */
   ShortcutInfo2 loadTask(int taskId) {
      WidgetDatabase db = new WidgetDatabase(this.getActivity());
      Cursor cursor = db.query("SELECT * FROM tbEstadoTarea WHERE iTarea=" + taskId);
      if (cursor == null) {
         db.closeDatabase();
         return null;
      } else if (cursor.getCount() == 0) {
         cursor.close();
         db.closeDatabase();
         return null;
      } else {
         ShortcutInfo2 task = new ShortcutInfo2();
         task.id = taskId;
         cursor.moveToFirst();
         task.label = cursor.getString(cursor.getColumnIndexOrThrow("sDescripcion"));
         task.actionType = cursor.getInt(cursor.getColumnIndexOrThrow("iPerfil"));
         // The three action types are Integer.MIN_VALUE plus 2, 3 and 4. Each one fills different
         // fields from its own table.
         if (task.actionType == -2147483646) {
            task.iconType = this.queryWifiSetting(task.id);
            task.colorIndex = this.queryBluetoothSetting(task.id);
         }

         if (task.actionType == -2147483645) {
            task.iconName = this.queryReminder(task.id);
         }

         if (task.actionType == -2147483644) {
            task.iconPath = this.queryAppsToRun(task.id);
         }

         do {
            TaskEvent action = new TaskEvent();
            action.eventId = cursor.getInt(cursor.getColumnIndexOrThrow("iEvento"));
            if (action.eventId != -1) {
               action.state = cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoOnOff"));
               action.aux1 = cursor.getInt(cursor.getColumnIndexOrThrow("iAux1"));
               action.aux2 = cursor.getInt(cursor.getColumnIndexOrThrow("iAux2"));
               action.text = cursor.getString(cursor.getColumnIndexOrThrow("sAux1"));
               task.actions.add(action);
            }
         } while (cursor.moveToNext());

         cursor.close();
         db.closeDatabase();
         return task;
      }
   }

   /**
    * With the switch off, four groups are hidden and nothing is queried. Otherwise the task rows
    * are cleared and rebuilt. The permission checks run only when at least one task exists. Each
    * failed check opens its own dialog, so several can stack. For example, an active event of kind
    * 1 with no background permission and location off opens two dialogs, and the location one is
    * shown last.
    */
   void loadTasksAndUi() {
      if (!this.tasksEventsSwitch.isChecked()) {
         this.tasksListCategory.setVisible(false);
         this.addTaskPreference.setVisible(false);
         this.advancedUsersCategory.setVisible(false);
         this.geofencesCategory.setVisible(false);
      } else {
         this.addTaskPreference.setVisible(true);
         this.advancedUsersCategory.setVisible(true);
         String geofenceNames = this.queryGeofenceNames();
         if (geofenceNames.length() == 0) {
            this.geofencesCategory.setVisible(false);
         } else {
            this.geofencesCategory.setVisible(true);
            this.manageGeofencesPreference.setSummary(geofenceNames);
         }

         // Clearing first means a failed or empty query leaves an empty list, not stale rows.
         this.tasksListCategory.removeAll();
         WidgetDatabase db = new WidgetDatabase(this.getActivity());
         Cursor cursor = db.query("SELECT DISTINCT iTarea FROM tbEstadoTarea ORDER BY iTarea");
         if (cursor == null) {
            db.closeDatabase();
         } else if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
         } else {
            // Ids are copied and the cursor closed before addTaskToList runs, because that method
            // opens its own WidgetDatabase for every id.
            int[] taskIds = new int[cursor.getCount()];
            int counter = 0;
            cursor.moveToFirst();

            do {
               taskIds[counter++] = cursor.getInt(0);
            } while (cursor.moveToNext());

            cursor.close();
            db.closeDatabase();
            this.needsRefresh = false;

            for (int id : taskIds) {
               this.addTaskToList(id);
            }

            this.tasksListCategory.setVisible(true);
            this.addTaskPreference.setVisible(true);
            int sdkInt = Build.VERSION.SDK_INT;
            if (this.profileManager.hasEventTask1Active()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.getActivity())) {
                  this.showLocationPermissionDialog();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.getActivity())) {
                  this.showLocationNotAllowedDialog();
               }
            }

            if (this.profileManager.hasEventTask6Active()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.getActivity())) {
                  this.showLocationPermissionRationale();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.getActivity())) {
                  this.showBackgroundPermissionDialog();
               }
            }

            if (this.profileManager.hasPendingEventTask()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.getActivity())) {
                  this.showBackgroundLocationRationale();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.getActivity())) {
                  this.showLocationSettingsDialog();
               }
            }

            if (this.profileManager.hasActiveQuickSettingsTask()) {
               if (!PermissionHelper.hasBluetoothConnectPermission(this.getActivity())) {
                  this.showBatteryOptimizationDialog();
               }

               if (!PermissionHelper.canDrawOverlays(this.getContext())) {
                  this.showAccessDialog();
               }
            }

            // This dialog needs API level 29 or higher, a missing overlay permission and an active
            // special task, all three together.
            if (sdkInt >= 29 && !PermissionHelper.canDrawOverlays(this.getContext()) && this.profileManager.hasSpecialTask()) {
               this.showBackgroundAccessDialog();
            }
         }
      }
   }
}
