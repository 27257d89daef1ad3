/*
 * reload runs the loader and then schedules itself again, all on the main looper, so loads never
 * overlap. pause removes the pending run, and resume restarts the chain at once. The disposed flag
 * keeps any later resume from restarting it.
 */
package org.zenvevex.neshan.map.layers;

import android.os.Handler;
import android.os.Looper;

import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.VectorLayer;

/**
 * A layer whose loader runs at once and again every interval while the layer is resumed. It starts
 * resumed; dispose() stops it for good.
 */
public class DynamicLayer extends VectorLayer implements ManagedLayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loader;
    private final long intervalMillis;
    private boolean disposed = false;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loader.run();
            handler.postDelayed(this, intervalMillis);
        }
    };

    public DynamicLayer(LocalVectorDataSource dataSource, Runnable loader, long intervalMillis) {
        super(dataSource);
        this.loader = loader;
        this.intervalMillis = intervalMillis;
        resume();
    }

    public void pause() {
        handler.removeCallbacks(reload);
    }

    public void resume() {
        // Removing the pending run first keeps resume from starting a second chain, which would
        // run the loader twice per interval.
        pause();
        if (!disposed) {
            handler.post(reload);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        pause();
    }
}
