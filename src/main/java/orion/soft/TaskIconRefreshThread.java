/*
 * Posts a colour animation to the UI thread for the task row whose preference key is the task id
 * as a string, the key addTaskToList assigns. If no row has that key, nothing happens.
 */
package orion.soft;

public class TaskIconRefreshThread extends Thread {
   public final fragTareasYEventos fragment;
   public final int taskId;

   public TaskIconRefreshThread(fragTareasYEventos fragment, int taskId) {
      this.fragment = fragment;
      this.taskId = taskId;
   }

   private void markTaskIcon(int taskId) {
      clsCustomPreferenceIconAndTextView pref = (clsCustomPreferenceIconAndTextView)this.fragment.tasksListCategory.findPreference(taskId + "");
      if (pref != null) {
         pref.startColorAnimation(this.fragment.getActivity(), 5);
      }
   }

   @Override
   public void run() {
      this.fragment.getActivity().runOnUiThread(() -> this.markTaskIcon(this.taskId));
   }
}
