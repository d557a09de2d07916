/*
 * Captures a TaskIconRefreshThread and an index so that markTaskIcon(index) can run later as a
 * Runnable.
 */
package orion.soft;

public final class OwnerIndexRunnable implements Runnable {

   public final TaskIconRefreshThread owner;
   public final int index;

   public OwnerIndexRunnable(TaskIconRefreshThread owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final void run() {
      this.owner.markTaskIcon(this.index);
   }
}
