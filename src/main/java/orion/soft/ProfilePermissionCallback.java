/*
 * Forwards an activity result to the profile editor: the result object is cast to Boolean and
 * passed, with the stored fragment, to fragEditarUnPerfil's static handler.
 */
package orion.soft;

import androidx.activity.result.ActivityResultCallback;

public final class ProfilePermissionCallback implements ActivityResultCallback {
    public final fragEditarUnPerfil fragment;

    public ProfilePermissionCallback(fragEditarUnPerfil fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object granted) {
        fragEditarUnPerfil.onDndPermissionResult(fragment, (Boolean) granted);
    }
}
