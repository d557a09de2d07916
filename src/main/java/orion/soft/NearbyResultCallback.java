/*
 * Forwards an activity result to ConnectivitySettingsFragment.onNearbyPermissionResult after
 * casting the raw result to Boolean.
 */
package orion.soft;

import androidx.activity.result.ActivityResultCallback;

public final class NearbyResultCallback implements ActivityResultCallback {

   public final ConnectivitySettingsFragment target;

   public NearbyResultCallback(ConnectivitySettingsFragment target) {
      this.target = target;
   }

   @Override
   public final void onActivityResult(Object result) {
      this.target.onNearbyPermissionResult((Boolean) result);
   }
}
