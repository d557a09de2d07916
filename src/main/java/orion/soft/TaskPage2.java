package orion.soft;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Step 2 of the task editor: the events (iEvento 1 wifi, 2 bluetooth, 3 power, 4 headset,
 * 5 geofence, 6 nearby wifi) that must all hold for the task to run. Each one is a TaskEvent in
 * actEditarTarea.taskState.actions with its state (iEstadoOnOff) and the name the event receiver
 * sends for it (sAux1). Steps 3 and 5 list their own kinds of row the same way.
 */
public class TaskPage2 extends Fragment {

    public ListView eventList;
    public TextView emptyText;
    /** The rows shown, in list order; each one is the very TaskEvent held in taskState.actions. */
    public ArrayList shownEvents = new ArrayList();

    public TaskPage2() {
    }

    int getStep() {
        return 2;
    }

    int getSubtitle() {
        return R.string.task_page_conditions;
    }

    boolean isShown(TaskEvent event) {
        return event.eventId >= 1 && event.eventId <= 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_page_list, container, false);
        TextView title = v.findViewById(R.id.task_page_title);
        title.setText(getString(R.string.task_page_step) + " " + getStep());
        TextView subtitle = v.findViewById(R.id.task_page_subtitle);
        subtitle.setText(getSubtitle());
        emptyText = v.findViewById(R.id.task_page_empty);
        eventList = v.findViewById(R.id.task_page_list);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick((TaskEvent) shownEvents.get(position));
            }
        });
        v.findViewById(R.id.task_page_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                onAddClick();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actEditarTarea.taskState == null) return;
        updateStepState(shownEvents.size());
    }

    /**
     * The task needs at least one event; with more than one, all of them must hold.
     */
    void updateStepState(int count) {
        actEditarTarea.dialogShown = count > 0;
        actEditarTarea.multipleEvents = count > 1;
    }

    void refreshList() {
        shownEvents = new ArrayList();
        ArrayList<CharSequence> lines = new ArrayList<>();
        if (actEditarTarea.taskState != null) {
            for (TaskEvent event : (ArrayList<TaskEvent>) actEditarTarea.taskState.actions) {
                if (!isShown(event)) continue;
                shownEvents.add(event);
                // Geofence descriptions carry HTML for a missing place.
                lines.add(Html.fromHtml(CurrentStateDb.describeRule(getContext(), event)));
            }
        }
        eventList.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, lines));
        emptyText.setVisibility(shownEvents.isEmpty() ? VISIBLE : GONE);
    }

    void addEvent(int eventId, int state, int aux1, int aux2, String text) {
        TaskEvent event = new TaskEvent();
        event.eventId = eventId;
        event.state = state;
        event.aux1 = aux1;
        event.aux2 = aux2;
        event.text = text;
        actEditarTarea.taskState.actions.add(event);
        refreshList();
    }

    void onRowClick(final TaskEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(Html.fromHtml(CurrentStateDb.describeRule(getContext(), event)));
        builder.setPositiveButton(getString(R.string.task_page_delete), (dialog, which) -> {
            actEditarTarea.taskState.actions.remove(event);
            refreshList();
        });
        builder.setNegativeButton(getString(R.string.task_page_cancel), null);
        builder.create().show();
    }

    /**
     * Asks for the kind of event, then its state, then its name.
     */
    void onAddClick() {
        String[] types = new String[6];
        for (int i = 0; i < 6; i++) types[i] = CurrentStateDb.getLocalizedTypeName(getContext(), i + 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.task_page_event_type));
        builder.setItems(types, (dialog, which) -> chooseState(which + 1));
        builder.create().show();
    }

    void chooseState(final int eventId) {
        // The first item is state 1 (on, connected, enter), the second state 0.
        String[] states = {CurrentStateDb.getLocalizedState(getContext(), eventId, 1),
                CurrentStateDb.getLocalizedState(getContext(), eventId, 0)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(CurrentStateDb.getLocalizedTypeName(getContext(), eventId));
        builder.setItems(states, (dialog, which) -> chooseName(eventId, which == 0 ? 1 : 0));
        builder.create().show();
    }

    /**
     * The name must be the text clsRecibidorDeEventos sends with the event, because the task is
     * found by comparing it with sAux1.
     */
    void chooseName(final int eventId, final int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(CurrentStateDb.getLocalizedTypeName(getContext(), eventId) + " - " + CurrentStateDb.getLocalizedState(getContext(), eventId, state));
        if (eventId == 4) {
            // The event service looks headset tasks up by an empty name, in either state.
            addEvent(eventId, state, -1, -1, "");
            return;
        } else if (eventId == 3) {
            final String[] sources = {"USB", "Wireless", "Normal-AC"};
            builder.setItems(sources, (dialog, which) -> addEvent(eventId, state, -1, -1, sources[which]));
        } else if (eventId == 5) {
            final ArrayList<String> names = new ArrayList<>();
            final ArrayList<Integer> ids = new ArrayList<>();
            WidgetDatabase db = new WidgetDatabase(getContext());
            Cursor c = db.query("SELECT iPerimetro, sNombre FROM tbPerimetros ORDER BY sNombre");
            if (c != null) {
                while (c.moveToNext()) {
                    ids.add(c.getInt(0));
                    names.add(c.getString(1));
                }
                c.close();
            }
            db.closeDatabase();
            if (ids.isEmpty()) {
                SoundProfileHelper.showMessageDialog(getActivity(), getString(R.string.task_page_no_geofences));
                return;
            }
            builder.setItems(names.toArray(new String[0]), (dialog, which) -> addEvent(eventId, state, -1, -1, "" + ids.get(which)));
        } else {
            // Wifi and nearby wifi offer the networks the receiver has logged; bluetooth is typed.
            final AutoCompleteTextView nameInput = new AutoCompleteTextView(getContext());
            nameInput.setHint(R.string.task_page_event_name);
            nameInput.setThreshold(1);
            if (eventId != 2) {
                ArrayList<String> wifis = new ArrayList<>();
                WidgetDatabase db = new WidgetDatabase(getContext());
                Cursor c = db.query("SELECT sNombre FROM tbNombresDeWifi ORDER BY lUltimoUso DESC");
                if (c != null) {
                    while (c.moveToNext()) wifis.add(c.getString(0));
                    c.close();
                }
                db.closeDatabase();
                nameInput.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, wifis));
            }
            builder.setView(nameInput);
            builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                String name = nameInput.getText().toString().trim();
                if (name.length() > 0) addEvent(eventId, state, -1, -1, name);
            });
            builder.setNegativeButton(getString(R.string.task_page_cancel), null);
        }
        builder.create().show();
    }
}
