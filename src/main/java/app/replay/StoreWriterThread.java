package app.replay;

public final class StoreWriterThread extends Thread {

    public final BaseEventUploader store;

    public StoreWriterThread(BaseEventUploader baseEventUploader) {
        super();
        this.store = baseEventUploader;
    }

    @Override
    public final void run() {
        BaseEventUploader baseEventUploader = this.store;
        baseEventUploader.uploadChannel.close(null);
        baseEventUploader.eventChannel.close(null);
        baseEventUploader.stopped = true;
    }
}
