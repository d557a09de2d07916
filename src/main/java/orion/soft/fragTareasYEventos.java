package orion.soft;

import C.AJHj.CXtnv;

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

/**
 * Preference screen for tasks and events: a master switch, the task list, geofence management and
 * per-profile exclusions. Visibility, list rows and permission prompts are all rebuilt by
 * loadTasksAndUi.
 */
public class fragTareasYEventos extends androidx.preference.g_2 {
   public clsCustomPreferenceLongSummaryCategoryNoDivider tasksListCategory;
   public Preference addTaskPreference;
   public clsCustomPreferenceLongSummaryCategory geofencesCategory;
   public clsCustomPreferenceLongSummaryPreference manageGeofencesPreference;
   public clsCustomPreferenceLongSummaryCategory advancedUsersCategory;
   public SwitchPreferenceCompat tasksEventsSwitch;
   public FileLogger logger;
   public ProgressDialog progressDialog;
   public Preferences profileManager;
   public androidx.activity.result.c_2 locationPermissionLauncher;
   public androidx.activity.result.c_2 backgroundPermissionLauncher;
   public View rootView;
   public boolean needsRefresh = false;

   public fragTareasYEventos() {
      // Both launchers treat a grant the same way, by rebuilding the list, which also re-runs the
      // checks for any permission still missing. A refusal goes to the empty denial handlers.
      this.locationPermissionLauncher = this.y1(
         new b.c_2(),
         granted -> {
            if (granted) {
               loadTasksAndUi();
            } else {
               onLocationPermissionDenied();
            }
         }
      );
      this.backgroundPermissionLauncher = this.y1(
         new b.c_2(),
         granted -> {
            if (granted) {
               loadTasksAndUi();
            } else {
               onBackgroundPermissionDenied();
            }
         }
      );
      // The menu activity's current fragment is set as soon as this instance is constructed.
      actMenuInicio.currentFragment = this;
      this.profileManager = clsServicio.getPreferences(this.z());
   }

   private void ensureLocationEnabled() {
      checkLocationSettings();
   }

   /**
    * Only a status of 6 starts the resolution dialog, with request code 12345. Every other status
    * is ignored here, and a failed launch is shown as a toast.
    */
   private void checkLocationSettings() {
      LocationRequest request = LocationRequest.c();
      request.u(100);
      request.t(3600000L);
      request.s(request.h());
      k1.j_2.a_2 builder = new k1.j_2.a_2().a(request);
      builder.c(true);
      S0.f_2 client = new S0.f_2.a_2(this.r()).a(k1.i_2.a).d();
      client.d();
      k1.i_2.d.a(client, builder.b()).e(
         new S0.k_2() {
            @Override // S0.k_2
            public void a(S0.j_2 result) {
               this.handleResult((k1.k_2)result);
            }

            public void handleResult(k1.k_2 locationSettingsResult) {
               Status status = locationSettingsResult.a();
               locationSettingsResult.c();
               if (status.e() == 6) {
                  try {
                     status.j(fragTareasYEventos.this.r(), 12345);
                  } catch (IntentSender.SendIntentException e) {
                     SoundProfileHelper.showLongToast(fragTareasYEventos.this.z(), e.toString());
                  }
               }
            }
         }
      );
   }

   /**
    * These static accessors let the dialog listeners reach the launchers and the location check.
    */
   public static androidx.activity.result.c_2 getLocationPermissionLauncher(fragTareasYEventos fragTareasYEventos) {
      return fragTareasYEventos.locationPermissionLauncher;
   }

   public static androidx.activity.result.c_2 getBackgroundPermissionLauncher(fragTareasYEventos fragTareasYEventos) {
      return fragTareasYEventos.backgroundPermissionLauncher;
   }

   public static void runLocationCheck(fragTareasYEventos fragTareasYEventos) {
      fragTareasYEventos.ensureLocationEnabled();
   }

   /**
    * The action name travels under the 'sAccion' key of the message bundle.
    */
   private void sendMainMenuAction(String action) {
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("sAccion", action);
      message.setData(bundle);
      actMenuInicio.mainHandler.sendMessage(message);
   }

   /**
    * Pops only when the container's fragment manager holds more than one back-stack entry, so the
    * first entry is never popped here.
    */
   private void popBackStackIfNeeded() {
      androidx.fragment.app.x_2 manager = this.r().T().g0(2131296867).y();
      if (manager.o0() > 1) {
         manager.b1();
      }
   }

   /**
    * Despite the thread, the reload itself runs on the UI thread (see TasksReloadThread).
    */
   void reloadTasksAsync() {
      new TasksReloadThread(this).start();
   }

   @Override
   public void B0(Menu menu, MenuInflater inflater) {
      super.B0(menu, inflater);
   }

   /**
    * OK requests Bluetooth connect permission. loadTasksAndUi shows this when a profile needs that
    * permission and it is not held.
    */
   void showBatteryOptimizationDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131886960));
      builder.i(this.a0(2131886261) + "\n" + this.a0(2131886356));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               PermissionHelper.requestBluetoothConnectPermission(fragTareasYEventos.this.r());
            }
         }
      );
      builder.a().show();
   }

   @Override
   public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.C0(inflater, container, savedInstanceState);
      SoundProfileHelper.setAlternateActionBarHome(this.r());
      this.loadPreferences();
      return this.rootView;
   }

   /**
    * OK asks for overlay permission only if it is still missing when tapped, since it may have
    * been granted while the dialog was open.
    */
   void showAccessDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131886960));
      builder.i(this.a0(2131886261) + "\n" + this.a0(2131886541));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               if (!PermissionHelper.canDrawOverlays(fragTareasYEventos.this.r())) {
                  PermissionHelper.requestOverlayPermission(fragTareasYEventos.this.r());
               }
            }
         }
      );
      builder.a().show();
   }

   /**
    * Unlike showAccessDialog, OK requests overlay permission without checking it again first.
    */
   void showBackgroundAccessDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131887013));
      builder.i(this.a0(2131886360));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               PermissionHelper.requestOverlayPermission(fragTareasYEventos.this.r());
            }
         }
      );
      builder.a().show();
   }

   /**
    * The help button reopens this same rationale before opening the help page, so the rationale is
    * still there when the user comes back. The negative button only closes it.
    */
   void showBackgroundLocationRationale() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131886509));
      builder.i(this.a0(2131886446) + "\n\n" + this.a0(2131886703));
      builder.s(
         this.a0(2131886701),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.finishAndOpenPreview(fragTareasYEventos.this.r());
            }
         }
      );
      builder.l(
         this.a0(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.n(
         this.a0(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showBackgroundLocationRationale();
               SoundProfileHelper.openHelpPageForTopic(fragTareasYEventos.this.z(), "Permissions#background-location");
            }
         }
      );
      builder.a().show();
   }

   /**
    * The code is passed to the subscription screen as 'sSubscripcion', and the result returns to
    * t0 under request code 1234.
    */
   void showSubscriptionDialog(String title, String subscriptionCode) {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(title);
      builder.h(2131886559);
      builder.l(this.a0(2131886963), null);
      builder.s(
         this.a0(2131886473),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               Intent intent = new Intent(fragTareasYEventos.this.z(), actMostrarSubscripcionConcreta.class);
               intent.putExtra("sSubscripcion", subscriptionCode);
               fragTareasYEventos.this.startActivityForResult(intent, 1234);
            }
         }
      );
      builder.a().show();
   }

   /**
    * OK runs the location settings check. The help button shows an explanation but does not reopen
    * this dialog.
    */
   void showBackgroundPermissionDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.i(this.a0(2131886878));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.runLocationCheck(fragTareasYEventos.this);
            }
         }
      );
      builder.l(
         this.a0(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.r(), fragTareasYEventos.this.a0(2131886875));
            }
         }
      );
      builder.a().show();
   }

   /**
    * OK opens the system location settings and shows a toast. Nothing re-checks the setting when
    * the user returns.
    */
   void showLocationSettingsDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.i(this.a0(2131886447));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.S1(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
               SoundProfileHelper.showLongToast(fragTareasYEventos.this.z(), fragTareasYEventos.this.a0(2131886461));
            }
         }
      );
      builder.a().show();
   }

   /**
    * Help reopens this rationale first, so it remains after the explanation is closed.
    */
   void showLocationPermissionRationale() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131886509));
      builder.i(this.a0(2131886877) + "\n\n" + this.a0(2131886703));
      builder.s(
         this.a0(2131886701),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               SoundProfileHelper.finishAndOpenPreview(fragTareasYEventos.this.r());
            }
         }
      );
      builder.l(
         this.a0(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.n(
         this.a0(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showLocationPermissionRationale();
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.r(), fragTareasYEventos.this.a0(2131886875));
            }
         }
      );
      builder.a().show();
   }

   /**
    * Help shows an explanation whose dismissal reopens this dialog, so the prompt keeps coming
    * back until OK or the negative path is left some other way.
    */
   void showLocationNotAllowedDialog() {
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.i(this.a0(2131886880));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.runLocationCheck(fragTareasYEventos.this);
            }
         }
      );
      builder.l(
         this.a0(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               androidx.appcompat.app.b_2.a_2 innerBuilder = new androidx.appcompat.app.b_2.a_2(fragTareasYEventos.this.z());
               innerBuilder.i(fragTareasYEventos.this.a0(2131886875));
               innerBuilder.s(
                  fragTareasYEventos.this.a0(android.R.string.ok),
                  new DialogInterface.OnClickListener() {
                     @Override // android.content.DialogInterface$OnClickListener
                     public void onClick(DialogInterface dialog, int which) {
                     }
                  }
               );
               innerBuilder.p(
                  new DialogInterface.OnDismissListener() {
                     @Override // android.content.DialogInterface$OnDismissListener
                     public void onDismiss(DialogInterface dialog) {
                        fragTareasYEventos.this.showLocationNotAllowedDialog();
                     }
                  }
               );
               innerBuilder.a().show();
            }
         }
      );
      builder.a().show();
   }

   /**
    * Two stages. Without fine location it asks for fine location. Once fine location is held it
    * asks for background location instead and appends the package visibility text. In both, a
    * false return from the launcher request runs the denial handler at once. Help reopens the
    * dialog before showing the explanation.
    */
   void showLocationPermissionDialog() {
      String message;
      if (!PermissionHelper.hasFineLocationPermission(this.z())) {
         androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
         builder.w(this.a0(2131886509));
         builder.i(this.a0(2131886879));
         builder.s(
            this.a0(android.R.string.ok),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
                  if (!PermissionHelper.requestFineLocationWithLauncher(
                     fragTareasYEventos.this.r(), fragTareasYEventos.getLocationPermissionLauncher(fragTareasYEventos.this)
                  )) {
                     fragTareasYEventos.this.onLocationPermissionDenied();
                  }
               }
            }
         );
         builder.l(
            this.a0(android.R.string.cancel),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
               }
            }
         );
         builder.n(
            this.a0(2131886519),
            new DialogInterface.OnClickListener() {
               @Override // android.content.DialogInterface$OnClickListener
               public void onClick(DialogInterface dialog, int which) {
                  fragTareasYEventos.this.showLocationPermissionDialog();
                  SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.r(), fragTareasYEventos.this.a0(2131886875));
               }
            }
         );
         builder.o(
            new DialogInterface.OnCancelListener() {
               @Override // android.content.DialogInterface$OnCancelListener
               public void onCancel(DialogInterface dialog) {
               }
            }
         );
         builder.a().show();
         return;
      }

      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.w(this.a0(2131886509));
      message = this.a0(2131886879) + MHvSpWITBlRC.LwUxfU + PermissionHelper.getPackageVisibility(this.z());
      builder.i(message + MHvSpWITBlRC.LwUxfU + this.a0(2131886111));
      builder.s(
         this.a0(android.R.string.ok),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               if (!PermissionHelper.requestBackgroundLocationWithLauncher(
                  fragTareasYEventos.this.r(), fragTareasYEventos.getBackgroundPermissionLauncher(fragTareasYEventos.this)
               )) {
                  fragTareasYEventos.this.onBackgroundPermissionDenied();
               }
            }
         }
      );
      builder.l(
         this.a0(android.R.string.cancel),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
         }
      );
      builder.n(
         this.a0(2131886519),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.showLocationPermissionDialog();
               SoundProfileHelper.showMessageDialog(fragTareasYEventos.this.r(), fragTareasYEventos.this.a0(2131886875));
            }
         }
      );
      builder.o(
         new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface$OnCancelListener
            public void onCancel(DialogInterface dialog) {
            }
         }
      );
      builder.a().show();
   }

   /**
    * Adds one list row for the task. A task with no rows left in tbEstadoTarea is skipped without
    * a message.
    */
   void addTaskToList(int taskId) {
      ShortcutInfo2 task = this.loadTask(taskId);
      if (task == null) {
         return;
      }

      String summary = CurrentStateDb.buildSummaryHtml(this.z(), task);

      clsCustomPreferenceIconAndTextView preference = new clsCustomPreferenceIconAndTextView(this.z());
      // The key is the task id as text. TaskIconRefreshThread finds the row by this same key.
      preference.w0(taskId + "");
      preference.setData(task);
      preference.s0(2131231066);
      preference.setOnDeleteClickListener(
         new View.OnClickListener() {
            @Override // android.view.View$OnClickListener
            public void onClick(View view) {
               SoundProfileHelper.dimView(view);
               // Both buttons read the task from the row at click time, so they see whatever
               // setData last stored rather than the task captured here.
               ShortcutInfo2 task = (ShortcutInfo2)preference.getData();
               fragTareasYEventos.this.confirmDeleteTask(task);
            }
         }
      );
      preference.E0(Html.fromHtml(summary));
      preference.setOnEditClickListener(
         new View.OnClickListener() {
            @Override // android.view.View$OnClickListener
            public void onClick(View view) {
               SoundProfileHelper.dimView(view);
               ShortcutInfo2 task = (ShortcutInfo2)preference.getData();
               Intent intent = new Intent(fragTareasYEventos.this.z(), actEditarTarea.class);
               intent.putExtra("iTarea", task.id);
               // Request code 1235 routes the editor's result to the first branch of t0.
               fragTareasYEventos.this.startActivityForResult(intent, 1235);
            }
         }
      );
      this.tasksListCategory.Q0(preference);
   }

   @Override
   public boolean M0(MenuItem item) {
      // Only item id 16908332 saves settings, pops the back stack and returns false. Any other
      // item returns true without saving.
      if (item.getItemId() != 16908332) {
         return true;
      } else {
         this.applySettings();
         this.popBackStackIfNeeded();
         return false;
      }
   }

   /**
    * Returns -1 when the query fails (after a toast with the database error) or the task has no
    * quick-settings row. Otherwise returns iBluetooth from the first row. Each call opens and
    * closes its own database helper.
    */
   int queryBluetoothSetting(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.r());
      Cursor cursor = db.query("SELECT iBluetooth FROM tbTareaAjustesRapidos WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.z(), db.getErrorMessage());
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
    * Same contract as queryBluetoothSetting, for iWifi.
    */
   int queryWifiSetting(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.r());
      Cursor cursor = db.query("SELECT iWifi FROM tbTareaAjustesRapidos WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.z(), db.getErrorMessage());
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
    * Lists profiles excluded from tasks or with allowLocation at 0 or below, so it covers profiles
    * counted by both countNonTaskProfiles and countGeofenceOnlyProfiles. Trimming and joining
    * follow buildDisabledProfilesSummary, but the joining word is padded with plain spaces.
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

      profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", "");
      if (count == 0) {
         return this.a0(2131887402);
      } else if (count == 1) {
         return this.a0(2131887406) + " " + profilesList;
      } else {
         profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", " " + this.a0(2131887057) + " ");
         return this.a0(2131887408) + " " + profilesList;
      }
   }

   /**
    * Names of profiles excluded from tasks, each in bold red. Example with three profiles A, B, C
    * (tags left out): the loop builds "A, B, C, ", the first replace gives "A, B, C", and the
    * second turns the last ", " into the joining word, giving "A, B <word> C". Zero, one and
    * several names each get a different lead-in resource.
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
         return this.a0(2131887401);
      } else {
         String encodedPart = EUOwOYlI.hKhJ;
         if (count == 1) {
            return this.a0(2131887405) + encodedPart + profilesList;
         } else {
            profilesList = SoundProfileHelper.replaceLastOccurrence(profilesList, ", ", encodedPart + this.a0(2131887057) + encodedPart);
            return this.a0(2131887407) + encodedPart + profilesList;
         }
      }
   }

   /**
    * Returns the stored apps text for the task. Returns "" when the query fails (with a toast) or
    * no row exists.
    */
   String queryAppsToRun(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.z());
      Cursor cursor = db.query("SELECT sEjecutarApps FROM tbTareaEjecutarApps WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.z(), db.getErrorMessage());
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
    * Returns every geofence name, sorted case-insensitively and joined by commas, with the last
    * comma replaced by the joining word. Returns "" on query failure or an empty table, which
    * loadTasksAndUi reads as no geofences. A row that fails to read is logged, toasted and left
    * out, and the loop carries on.
    */
   String queryGeofenceNames() {
      this.logger.writeLine("ObtenerNombresDeGeoperimetros 1 ");
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.z());
      Cursor cursor = db.query("SELECT * FROM tbPerimetros ORDER BY sNombre COLLATE NOCASE ASC");
      if (cursor == null) {
         this.logger.writeLine(db.getErrorMessage());
         SoundProfileHelper.showLongToast(this.z(), db.getErrorMessage());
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
               SoundProfileHelper.showLongToast(this.z(), e.toString());
            }
         } while (cursor.moveToNext());

         cursor.close();
         db.closeDatabase();
         names = SoundProfileHelper.replaceLastOccurrence(names, ", ", " " + this.a0(2131887057) + " ");
         this.logger.writeLine(names);
         return names;
      }
   }

   /**
    * Counts profiles that take part in tasks but have allowLocation at 0 or below. No profile is
    * counted both here and in countNonTaskProfiles.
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
    * Same contract as queryAppsToRun, for the reminder text.
    */
   String queryReminder(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.z());
      Cursor cursor = db.query("SELECT sRecordatorio FROM tbTareaRecordatorios WHERE iTarea=" + taskId);
      if (cursor == null) {
         SoundProfileHelper.showLongToast(this.z(), db.getErrorMessage());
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
    * Saves settings and returns true. applySettingsAndContinue does the same but returns false.
    */
   public boolean applySettingsAndConsume() {
      this.applySettings();
      return true;
   }

   @Override
   public void W0() {
      super.W0();
      this.applySettings();
   }

   public boolean applySettingsAndContinue() {
      this.applySettings();
      return false;
   }

   @Override
   public void X0(View view, Bundle savedInstanceState) {
      // rootView is replaced by the view passed here, overwriting the one kept in C0.
      super.X0(view, savedInstanceState);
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
    * Deletes only the task's tbEstadoTarea rows. On failure the error is shown and the list is
    * left as it is. Cancel closes the dialog with no change.
    */
   void confirmDeleteTask(ShortcutInfo2 task) {
      String message = String.format(this.a0(2131887388), task.label);
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.z());
      builder.i(message);
      builder.s(
         this.a0(2131886452),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               fragTareasYEventos.this.deleteTaskState(task.id);
            }
         }
      );
      builder.l(
         this.a0(2131886963),
         new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         }
      );
      builder.a().show();
   }

   @Override
   public void d2(Bundle savedInstanceState, String rootKey) {
      this.n2(2132082714, rootKey);
      this.savePreferenceBoolean();
   }

   /**
    * Re-applies geofences for the active profile on a background thread. This happens only when
    * tasks and events are enabled and the profile's allowLocation is above 0. Otherwise, or when
    * there is no active profile, a toast explains why.
    */
   void refreshGeofences() {
      SoundProfile profile = this.profileManager.getActiveProfile(this.z());
      if (profile == null) {
         SoundProfileHelper.showLongToast(this.z(), this.a0(2131886865));
      } else if (this.profileManager.tasksAndEventsEnabled && profile.allowLocation > 0) {
         new ProfileActivationThread(this, profile).start();
      } else {
         SoundProfileHelper.showLongToast(this.z(), this.a0(2131886619));
      }
   }

   /**
    * Reads the switch from shared preferences (false when absent) and saves it. It then publishes
    * the same object to clsServicio and actMenuInicio.appSettings. The main menu refresh is
    * requested last, so it sees the new value.
    */
   void applySettings() {
      SharedPreferences preferences = androidx.preference.j_2.b(this.z());
      this.profileManager.tasksAndEventsEnabled = preferences.getBoolean("bTareasYEventos", false);
      this.profileManager.save();
      clsServicio.setPreferences(actMenuInicio.appSettings = this.profileManager);
      this.sendMainMenuAction("ActualizarMenuSegunValoresEnUso");
   }

   /**
    * The result returns to t0 under request code 1236.
    */
   void openGeofenceManager() {
      Intent intent = new Intent(this.z(), actGestionarGeoperimetrosGoogle.class);
      this.startActivityForResult(intent, 1236);
   }

   /**
    * Called again after each handled activity result. Each call looks the preferences up afresh,
    * re-attaches every listener and starts another list reload.
    */
   void loadPreferences() {
      androidx.preference.j_2.b(this.z());
      this.tasksEventsSwitch = (SwitchPreferenceCompat)d("bTareasYEventos");
      String summary = this.a0(2131886106) + " " + this.a0(2131887360);
      this.tasksEventsSwitch.H0(summary);
      // Returning true accepts the change. The reload is posted to the UI queue through
      // TasksReloadThread, so it runs after this listener has returned.
      this.tasksEventsSwitch.z0(
         new Preference.d_2() {
            @Override // androidx.preference.Preference$d_2
            public boolean a(Preference preference, Object newValue) {
               fragTareasYEventos.this.reloadTasksAsync();
               return true;
            }
         }
      );
      this.tasksEventsSwitch.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               if (fragTareasYEventos.this.tasksEventsSwitch.P0()) {
                  if (!fragTareasYEventos.this.profileManager.subTasksAndEvents) {
                     fragTareasYEventos.this.showSubscriptionDialog(fragTareasYEventos.this.a0(2131887360), "sp_tasks_and_events_year_01");
                     fragTareasYEventos.this.tasksEventsSwitch.Q0(false);
                     return true;
                  }
               }

               return false;
            }
         }
      );
      this.checkSubscriptionPromo();
      this.tasksListCategory = (clsCustomPreferenceLongSummaryCategoryNoDivider)d("ListaDeTareasYEventos");
      this.reloadTasksAsync();
      this.addTaskPreference = d("AnadirTarea");
      this.addTaskPreference.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               Intent intent = new Intent(fragTareasYEventos.this.z(), actEditarTarea.class);
               // A task id of -1 opens the editor for a new task.
               intent.putExtra("iTarea", -1);
               fragTareasYEventos.this.startActivityForResult(intent, 1235);
               return false;
            }
         }
      );
      this.geofencesCategory = (clsCustomPreferenceLongSummaryCategory)d("Geofences");
      this.manageGeofencesPreference = (clsCustomPreferenceLongSummaryPreference)d("GestionarPerimetros");
      this.manageGeofencesPreference.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               fragTareasYEventos.this.openGeofenceManager();
               return false;
            }
         }
      );
      Preference refreshGeofences = d("RefrescarGeoperimetros");
      refreshGeofences.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               fragTareasYEventos.this.refreshGeofences();
               return false;
            }
         }
      );
      this.advancedUsersCategory = (clsCustomPreferenceLongSummaryCategory)d("AdvancedUsers");
      // Both counts are zero only when every profile takes part in tasks and has allowLocation
      // above 0. In that case b1 gets 0; otherwise it gets 3.
      if (this.countNonTaskProfiles() != 0 || this.countGeofenceOnlyProfiles() != 0) {
         this.advancedUsersCategory.b1(3);
      } else {
         this.advancedUsersCategory.b1(0);
      }

      clsCustomPreferenceLongSummaryPreference disabledProfilesPref = (clsCustomPreferenceLongSummaryPreference)d("PerfilesExcluidos");
      disabledProfilesPref.E0(Html.fromHtml(this.buildDisabledProfilesSummary()));
      disabledProfilesPref.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               ProfileLocationPrefsFragment fragment = new ProfileLocationPrefsFragment();
               // Both exclusion screens replace the fragment in container 2131296867 and are added
               // to the back stack, which popBackStackIfNeeded later unwinds.
               fragTareasYEventos.this.O().o().q(2130771996, 2130771997, 2130771996, 2130772009)
                  .o(2131296867, fragment)
                  .f(CXtnv.vXYVRikkBOjHqIH)
                  .g();
               return false;
            }
         }
      );
      clsCustomPreferenceLongSummaryPreference geofenceProfilesPref = (clsCustomPreferenceLongSummaryPreference)d("PerfilesExcluidosDeGeoperimetros");
      geofenceProfilesPref.E0(Html.fromHtml(this.buildGeofenceProfilesSummary()));
      geofenceProfilesPref.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               GeofenceExclusionFragment fragment = new GeofenceExclusionFragment();
               fragTareasYEventos.this.O().o().q(2130771996, 2130771997, 2130771996, 2130772009)
                  .o(2131296867, fragment)
                  .f("Eoo")
                  .g();
               return false;
            }
         }
      );
      clsCustomPreferenceTextLink infoLink = (clsCustomPreferenceTextLink)d("MasInfoLink");
      infoLink.A0(
         new Preference.e_2() {
            @Override // androidx.preference.Preference$e_2
            public boolean a(Preference preference) {
               SoundProfileHelper.openHelpPageForTopic(fragTareasYEventos.this.z(), "TasksEvents1");
               return false;
            }
         }
      );
   }

   @Override
   public void t0(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1235) {
         if (resultCode == -1) {
            this.loadPreferences();
            // The edited row is highlighted by id. A missing id is read as -1 and skips the
            // highlight.
            if (data != null) {
               int taskId = data.getIntExtra("iTarea", -1);
               if (taskId != -1) {
                  this.refreshTaskIconAsync(taskId);
               }
            }

            if (data != null) {
               // When no task is found, including for a missing id, the rest is skipped after
               // logging.
               ShortcutInfo2 task = this.loadTask(data.getIntExtra("iTarea", -1));
               if (task == null) {
                  this.logger.writeLine("En onActivityResult oTarea == null");
                  return;
               }

               // When the saved task hasEndAction and the active profile allows both tasks and
               // location, the main menu is asked to reactivate the current profile.
               if (task.hasEndAction()) {
                  this.logger.writeLine("En onActivityResult tiene geoper\u00c3\u00admetros.");
                  SoundProfile profile = this.profileManager.getActiveProfile(this.z());
                  if (profile != null && profile.allowLocationTasks && profile.allowLocation > 0) {
                     this.logger.writeLine("Y el perfil actual permite Tarea&Eventos y Geoper\u00c3\u00admetros");
                     this.sendMainMenuAction("ReactivarPerfilActual");
                  }
               }
            }
         }
      } else if (requestCode == 1234) {
         if (resultCode == -1) {
            // Subscriptions are re-read first, so the check below sees a purchase that was just
            // made.
            this.profileManager.refreshSubscriptions();
            if (this.profileManager.subTasksAndEvents) {
               this.loadPreferences();
               this.tasksEventsSwitch.Q0(true);
            }
         }
      } else if (requestCode == 1236 && resultCode == -1) {
         this.loadPreferences();
         if (data != null) {
            boolean hasGeofenceChanges = data.getBooleanExtra("bHayCambiosEnGeoperimetros", false);
            this.logger.writeLine("bHayCambiosEnGeoperimetros=" + hasGeofenceChanges);
            // Geofences are re-applied only when the manager reports changes.
            if (hasGeofenceChanges) {
               this.refreshGeofences();
            }
         }
      }
   }

   /**
    * This is the same check the switch's click listener makes, here for a switch that is already
    * on when the screen loads.
    */
   void checkSubscriptionPromo() {
      if (this.tasksEventsSwitch.P0() && !this.profileManager.subTasksAndEvents) {
         this.showSubscriptionDialog(this.a0(2131887360), "sp_tasks_and_events_year_01");
         this.tasksEventsSwitch.Q0(false);
      }
   }

   /**
    * On success the matching list row is removed. The loop stops at the first row with that task
    * id.
    */
   void deleteTaskState(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.z());
      if (!db.execSql("DELETE FROM tbEstadoTarea WHERE iTarea=" + taskId)) {
         SoundProfileHelper.showMessageDialog(this.r(), db.errorMessage);
         db.closeDatabase();
      } else {
         db.closeDatabase();

         for (int i = 0; i < this.tasksListCategory.V0(); i++) {
            clsCustomPreferenceIconAndTextView pref = (clsCustomPreferenceIconAndTextView)this.tasksListCategory.U0(i);
            ShortcutInfo2 task = (ShortcutInfo2)pref.getData();
            if (task.id == taskId) {
               this.tasksListCategory.Z0(pref);
               break;
            }
         }
      }
   }

   void savePreferenceBoolean() {
      // commit writes synchronously, so the value is stored before this method returns.
      androidx.preference.j_2.b(this.z()).edit().putBoolean("bTareasYEventos", this.profileManager.tasksAndEventsEnabled).commit();
   }

   @Override
   public void y0(Bundle savedInstanceState) {
      super.y0(savedInstanceState);
      this.K1(true);
      // The logger is created here, so any method that logs must not run before this callback.
      this.logger = new FileLogger(this.z(), "fragTask_and_Events.txt");
      this.logger.initialize();
   }

   /**
    * Builds the task from every tbEstadoTarea row for the id. The first row supplies label and
    * type, and each row whose iEvento is not -1 adds one action. Returns null, without a toast, on
    * query failure or when there are no rows.
    */
   ShortcutInfo2 loadTask(int taskId) {
      ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.r());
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
         // -2147483646, -2147483645 and -2147483644 are Integer.MIN_VALUE + 2, + 3 and + 4. Each
         // pulls extra data from its own table.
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
               action.onOffState = cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoOnOff"));
               action.aux1 = cursor.getInt(cursor.getColumnIndexOrThrow("iAux1"));
               action.aux2 = cursor.getInt(cursor.getColumnIndexOrThrow("iAux2"));
               action.auxText = cursor.getString(cursor.getColumnIndexOrThrow("sAux1"));
               task.actions.add(action);
            }
         } while (cursor.moveToNext());

         cursor.close();
         db.closeDatabase();
         return task;
      }
   }

   /**
    * With the switch off, every section is hidden. Otherwise the list is cleared and rebuilt from
    * the distinct task ids in ascending order.
    */
   void loadTasksAndUi() {
      if (!this.tasksEventsSwitch.P0()) {
         this.tasksListCategory.I0(false);
         this.addTaskPreference.I0(false);
         this.advancedUsersCategory.I0(false);
         this.geofencesCategory.I0(false);
      } else {
         this.addTaskPreference.I0(true);
         this.advancedUsersCategory.I0(true);
         String geofenceNames = this.queryGeofenceNames();
         if (geofenceNames.length() == 0) {
            this.geofencesCategory.I0(false);
         } else {
            this.geofencesCategory.I0(true);
            this.manageGeofencesPreference.E0(geofenceNames);
         }

         this.tasksListCategory.Y0();
         ProfileDatabaseHelper db = new ProfileDatabaseHelper(this.r());
         Cursor cursor = db.query("SELECT DISTINCT iTarea FROM tbEstadoTarea ORDER BY iTarea");
         if (cursor == null) {
            db.closeDatabase();
         } else if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
         } else {
            // Ids are collected and the cursor closed before rows are added, because addTaskToList
            // opens further database connections for each task.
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

            // Permission checks run only when at least one task exists. With none, the list's
            // visibility stays as it was and no prompt appears.
            this.tasksListCategory.I0(true);
            this.addTaskPreference.I0(true);
            int sdkInt = Build.VERSION.SDK_INT;
            // Each requirement is checked on its own, so several dialogs can open one over another
            // in a single pass.
            if (this.profileManager.requiresLocationPermission()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.r())) {
                  this.showLocationPermissionDialog();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.r())) {
                  this.showLocationNotAllowedDialog();
               }
            }

            if (this.profileManager.requiresLocationAccess()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.r())) {
                  this.showLocationPermissionRationale();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.r())) {
                  this.showBackgroundPermissionDialog();
               }
            }

            if (this.profileManager.requiresBackgroundLocation()) {
               if (!PermissionHelper.hasBackgroundLocationPermission(this.r())) {
                  this.showBackgroundLocationRationale();
               }

               if (!SoundProfileHelper.isLocationEnabled(this.r())) {
                  this.showLocationSettingsDialog();
               }
            }

            if (this.profileManager.requiresBluetoothPermission()) {
               if (!PermissionHelper.hasBluetoothConnectPermission(this.r())) {
                  this.showBatteryOptimizationDialog();
               }

               if (!PermissionHelper.canDrawOverlays(this.z())) {
                  this.showAccessDialog();
               }
            }

            if (sdkInt >= 29 && !PermissionHelper.canDrawOverlays(this.z()) && this.profileManager.requiresOverlayPermission()) {
               this.showBackgroundAccessDialog();
            }
         }
      }
   }
}
