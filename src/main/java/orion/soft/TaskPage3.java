/*
 * Lists a task's time-window rows (event id 7) and lets the user add, edit or delete them. Adding
 * or editing opens actTareaAnadirLimitacionHoraria with buildEditorIntent under request code 1.
 * onActivityResult then copies the returned extras into the row with readEditorResult, and appends
 * the row to the task's actions only when it is new. editedEvent carries the row from the dialog's
 * Edit button to that result and is cleared afterwards, so the next result counts as an add.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Step 3 of the task editor: the time windows (iEvento 7) the task is limited to: iAux1 and iAux2
 * are the HHMM start and end, sAux1 the "1111100" weekday mask, edited in
 * actTareaAnadirLimitacionHoraria. The step is optional.
 */
public class TaskPage3 extends TaskPage2 {

    /** The row being edited in the editor activity, or null while adding. */
    public TaskEvent editedEvent;

    public TaskPage3() {
    }

    @Override
    int getStep() {
        return 3;
    }

    @Override
    int getSubtitle() {
        return R.string.task_page_time_windows;
    }

    @Override
    boolean isShown(TaskEvent event) {
        return event.eventId == 7;
    }

    @Override
    void updateStepState(int count) {
        actEditarTarea.navigating = true;
    }

    /**
     * A null event means a new window: every day, from 0 (00:00) to 2359 (23:59). An existing row
     * passes its own mask and hours, so the editor opens on them.
     */
    Intent buildEditorIntent(TaskEvent event) {
        Intent intent = new Intent(getContext(), actTareaAnadirLimitacionHoraria.class);
        intent.putExtra("sDias", event == null ? "1111111" : event.text);
        intent.putExtra("iHoraDeInicio", event == null ? 0 : event.aux1);
        intent.putExtra("iHoraDeFin", event == null ? 2359 : event.aux2);
        return intent;
    }

    /**
     * Rewrites the whole row and also forces eventId 7 and state 1, so an edited row is replaced
     * rather than merged. A missing hour extra reads as 0.
     */
    void readEditorResult(TaskEvent event, Intent data) {
        event.eventId = 7;
        event.state = 1;
        event.text = data.getStringExtra("sDias");
        event.aux1 = data.getIntExtra("iHoraDeInicio", 0);
        event.aux2 = data.getIntExtra("iHoraDeFin", 0);
    }

    @Override
    void onAddClick() {
        // A cancelled edit returns early in onActivityResult without clearing editedEvent.
        // Resetting it here keeps that earlier row from being overwritten by this add.
        editedEvent = null;
        startActivityForResult(buildEditorIntent(null), 1);
    }

    @Override
    void onRowClick(final TaskEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(Html.fromHtml(CurrentStateDb.describeRule(getContext(), event)));
        builder.setPositiveButton(getString(R.string.task_page_edit), (dialog, which) -> {
            editedEvent = event;
            startActivityForResult(buildEditorIntent(event), 1);
        });
        builder.setNegativeButton(getString(R.string.task_page_delete), (dialog, which) -> {
            actEditarTarea.taskState.actions.remove(event);
            refreshList();
        });
        builder.setNeutralButton(getString(R.string.task_page_cancel), null);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) return;
        // When editing, the row already in the actions list is changed in place, so it is not
        // added a second time.
        TaskEvent event = editedEvent != null ? editedEvent : new TaskEvent();
        readEditorResult(event, data);
        if (editedEvent == null) actEditarTarea.taskState.actions.add(event);
        editedEvent = null;
        refreshList();
    }
}
