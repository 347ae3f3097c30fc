/*
 * Runs on its own thread to shut a BaseEventUploader down, closing the upload channel, then the
 * event channel, then marking it stopped.
 */
package app.replay;

public final class StoreWriterThread extends Thread {

    public final BaseEventUploader store;

    public StoreWriterThread(BaseEventUploader baseEventUploader) {
        super();
        this.store = baseEventUploader;
    }

    @Override
    public final void run() {
        this.store.uploadChannel.close(null);
        this.store.eventChannel.close(null);
        // Set only after both channels are closed.
        this.store.stopped = true;
    }
}
