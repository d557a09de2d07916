/*
 * Forwards an activity result to ConnectivitySettingsFragment.onLocationPermissionResult after
 * casting the raw result to Boolean.
 */
package orion.soft;

import androidx.activity.result.ActivityResultCallback;

public final class LocationResultCallback implements ActivityResultCallback {

   public final ConnectivitySettingsFragment target;

   public LocationResultCallback(ConnectivitySettingsFragment target) {
      this.target = target;
   }

   @Override
   public final void onActivityResult(Object result) {
      this.target.onLocationPermissionResult((Boolean) result);
   }
}
