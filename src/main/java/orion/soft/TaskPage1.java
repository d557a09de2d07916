/*
 * Keeps a name field and the shared task state in step, writing the field into the state on pause
 * and reading it back on resume.
 */
package orion.soft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Step 1 of the task editor: the task's name, stored in actEditarTarea.taskState.label
 * (sDescripcion). Leaving the page sets actEditarTarea.saveInProgress to whether a name was given.
 */
public class TaskPage1 extends Fragment {

    /**
     * Set in onCreateView, which runs before onResume and onPause, so both can use it.
     */
    public EditText nameText;

    public TaskPage1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_page_name, container, false);
        TextView title = v.findViewById(R.id.task_page_title);
        title.setText(getString(R.string.task_page_step) + " 1");
        nameText = v.findViewById(R.id.task_page_name);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actEditarTarea.taskState == null) return;
        // Trimming makes a name of only spaces count as empty: "  " becomes "", so saveInProgress
        // turns false.
        actEditarTarea.taskState.label = nameText.getText().toString().trim();
        actEditarTarea.saveInProgress = actEditarTarea.taskState.label.length() > 0;
        SoundProfileHelper.hideKeyboard(getContext(), nameText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is refilled from the shared state each time, so it shows the trimmed stored
        // name.
        if (actEditarTarea.taskState != null) nameText.setText(actEditarTarea.taskState.label);
    }
}
