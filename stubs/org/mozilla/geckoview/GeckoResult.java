// Stand-in for GeckoView's GeckoResult, written from this project's callers: a one-shot result
// whose consumers run on the main looper once it is settled.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GeckoResult<T> {
    public interface Consumer<T> {
        void accept(T value);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T value;
    private Throwable error;

    public static <U> GeckoResult<U> fromValue(U value) {
        GeckoResult<U> result = new GeckoResult<>();
        result.complete(value);
        return result;
    }

    public synchronized void complete(T value) {
        settle(value, null);
    }

    public synchronized void completeExceptionally(Throwable error) {
        settle(null, error);
    }

    private void settle(T value, Throwable error) {
        if (complete) {
            throw new IllegalStateException("The result is already complete.");
        }
        complete = true;
        this.value = value;
        this.error = error;
        for (Runnable consumer : waiting) {
            main.post(consumer);
        }
        waiting.clear();
    }

    public void accept(Consumer<? super T> onValue) {
        accept(onValue, null);
    }

    /**
     * Nothing is returned here, unlike GeckoView, where accept returns a new GeckoResult that
     * completes after the consumer runs, so calls here cannot be chained.
     */
    public synchronized void accept(Consumer<? super T> onValue, Consumer<? super Throwable> onError) {
        Runnable consumer = () -> {
            if (error == null) {
                if (onValue != null) {
                    onValue.accept(value);
                }
            } else if (onError != null) {
                onError.accept(error);
            }
        };
        if (complete) {
            main.post(consumer);
        } else {
            waiting.add(consumer);
        }
    }
}
