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
        xc.x_2.a_2.a(baseEventUploader.uploadChannel, null, 1, null);
        xc.x_2.a_2.a(baseEventUploader.eventChannel, null, 1, null);
        baseEventUploader.stopped = true;
    }
}
