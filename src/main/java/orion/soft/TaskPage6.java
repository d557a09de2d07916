package orion.soft;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Step 6 of the task editor: the task's summary, as the task list shows it, with Save and Cancel.
 * Save asks actEditarTarea to store the task ("Terminar") only when steps 1, 2 and 4 are complete;
 * Cancel sends "Cancelar", which asks before dropping changes.
 */
public class TaskPage6 extends Fragment {

    public TextView summaryText;

    public TaskPage6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_page_summary, container, false);
        TextView title = v.findViewById(R.id.task_page_title);
        title.setText(getString(R.string.task_page_step) + " 6 - " + getString(R.string.task_page_summary_title));
        summaryText = v.findViewById(R.id.task_page_summary);
        v.findViewById(R.id.task_page_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                String missing = getMissingSteps();
                if (missing.length() > 0) SoundProfileHelper.showMessageDialog(getActivity(), missing);
                else sendAction("Terminar");
            }
        });
        v.findViewById(R.id.task_page_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                sendAction("Cancelar");
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actEditarTarea.taskState == null) return;
        String missing = getMissingSteps();
        String summary = CurrentStateDb.buildSummaryHtml(getContext(), actEditarTarea.taskState);
        if (missing.length() > 0) summary += "<br><br><font color=red>" + missing.replace("\n", "<br>") + "</font>";
        summaryText.setText(Html.fromHtml(summary));
    }

    /**
     * Each page sets its flag on actEditarTarea when it is left.
     */
    String getMissingSteps() {
        String missing = "";
        if (!actEditarTarea.saveInProgress) missing += getString(R.string.task_page_missing_name) + "\n";
        if (!actEditarTarea.dialogShown) missing += getString(R.string.task_page_missing_event) + "\n";
        if (!actEditarTarea.dataLoaded) missing += getString(R.string.task_page_missing_action) + "\n";
        return missing.trim();
    }

    /**
     * actEditarTarea.uiHandler reads the action under the key "sAccion".
     */
    private void sendAction(String sAccion) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("sAccion", sAccion);
        msg.setData(bundle);
        actEditarTarea.uiHandler.sendMessage(msg);
    }
}
