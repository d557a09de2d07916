package orion.soft;

import android.content.Intent;

import com.bumptech.glide.load.data.messages.MiscStrings;

/**
 * Step 5 of the task editor: the profiles (iEvento 8, profile id in iAux1) of which one must be
 * active for the task to run, picked in actTareaAnadirLimitacionPorPerfil. The step is optional.
 */
public class TaskPage5 extends TaskPage3 {

    public TaskPage5() {
    }

    @Override
    int getStep() {
        return 5;
    }

    @Override
    int getSubtitle() {
        return R.string.task_page_profiles;
    }

    @Override
    boolean isShown(TaskEvent event) {
        return event.eventId == 8;
    }

    @Override
    void updateStepState(int count) {
        actEditarTarea.changesPending = true;
    }

    @Override
    Intent buildEditorIntent(TaskEvent event) {
        Intent intent = new Intent(getContext(), actTareaAnadirLimitacionPorPerfil.class);
        intent.putExtra("iPerfil", event == null ? -1 : event.aux1);
        return intent;
    }

    @Override
    void readEditorResult(TaskEvent event, Intent data) {
        event.eventId = 8;
        event.state = 1;
        event.aux1 = data.getIntExtra(MiscStrings.profileKey, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Confirming with no profile chosen adds nothing.
        if (data != null && data.getIntExtra(MiscStrings.profileKey, -1) == -1) return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
