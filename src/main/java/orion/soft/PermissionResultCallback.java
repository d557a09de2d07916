package orion.soft;

/**
 * Forwards the result of actMenuInicio's permission launcher to actMenuInicio.
 */
public final class PermissionResultCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {
    @Override
    public final void onActivityResult(Boolean isGranted) {
        actMenuInicio.evaluateFlagStatic(isGranted);
    }
}
