package orion.soft;

public final class OwnerIndexRunnable implements Runnable {

   public final fragTareasYEventos$TaskIconRefreshThread owner;
   public final int index;

   public OwnerIndexRunnable(fragTareasYEventos$TaskIconRefreshThread owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final void run() {
      fragTareasYEventos$TaskIconRefreshThread.updateTaskIcon(this.owner, this.index);
   }
}
