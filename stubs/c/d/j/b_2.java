package c.d.j;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Replacement (download manager): its executors. */
public class b_2 {
    /** Downloads. */
    public final ExecutorService a = Executors.newCachedThreadPool();
    /** Background work. */
    public final Executor b = Executors.newSingleThreadExecutor();
    /** The main thread. */
    public final Executor c = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
}
