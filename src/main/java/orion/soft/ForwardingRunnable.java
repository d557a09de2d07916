package orion.soft;

// Reenvía run() a VolumeCheckThread
    public final class ForwardingRunnable implements Runnable {

        public final VolumeCheckThread volumeCheckThread;

        public ForwardingRunnable(VolumeCheckThread service) {
            this.volumeCheckThread = service;
        }

        @Override
        public final void run() {
            // Every run passes the same held thread to updateWarnings.
            volumeCheckThread.updateWarnings();
        }

    }
