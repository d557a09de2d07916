/*
 * Posts loadTasksAndUi from a new thread onto the UI thread, so the rebuild runs after the current
 * UI callback has finished.
 */
package orion.soft;

public class TasksReloadThread extends Thread {
   public final fragTareasYEventos fragment;

   public TasksReloadThread(fragTareasYEventos fragment) {
      this.fragment = fragment;
   }

   private void reloadTasks() {
      this.fragment.loadTasksAndUi();
   }

   @Override
   public void run() {
      this.fragment.getActivity().runOnUiThread(() -> this.reloadTasks());
   }
}
