// Stand-in for rxlife's com.rxjava.rxlife.ObservableLife; no registry serves rxlife.
package com.rxjava.rxlife;

import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LifeObserver<T> observer = new LifeObserver<>(owner, onNext, onError, () -> { }, d -> { });
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observer;
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new LifeObserver<T>(owner,
                observer::onNext, observer::onError, observer::onComplete, observer::onSubscribe));
    }

    private static final class LifeObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, Disposable, LifecycleEventObserver {
        private static final Disposable DONE = Disposable.disposed();
        private final LifecycleOwner owner;
        private final Consumer<? super T> next;
        private final Consumer<? super Throwable> error;
        private final Action complete;
        private final Consumer<? super Disposable> start;

        LifeObserver(LifecycleOwner owner, Consumer<? super T> next, Consumer<? super Throwable> error,
                     Action complete, Consumer<? super Disposable> start) {
            this.owner = owner;
            this.next = next;
            this.error = error;
            this.complete = complete;
            this.start = start;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            try {
                start.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                d.dispose();
                onError(e);
                return;
            }
            onMain(this::attach);
        }

        private void attach() {
            if (isDisposed()) return;
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) dispose();
            else lifecycle.addObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void onNext(T t) {
            if (isDisposed()) return;
            try {
                next.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (getAndSet(DONE) == DONE) {
                RxJavaPlugins.onError(e);
                return;
            }
            detach();
            try {
                error.accept(e);
            } catch (Throwable x) {
                Exceptions.throwIfFatal(x);
                RxJavaPlugins.onError(new CompositeException(e, x));
            }
        }

        @Override
        public void onComplete() {
            if (getAndSet(DONE) == DONE) return;
            detach();
            try {
                complete.run();
            } catch (Throwable x) {
                Exceptions.throwIfFatal(x);
                RxJavaPlugins.onError(x);
            }
        }

        @Override
        public void dispose() {
            Disposable d = getAndSet(DONE);
            if (d == DONE) return;
            if (d != null) d.dispose();
            detach();
        }

        @Override
        public boolean isDisposed() {
            return get() == DONE;
        }

        private void detach() {
            onMain(() -> owner.getLifecycle().removeObserver(this));
        }

        private static void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else AndroidSchedulers.mainThread().scheduleDirect(r);
        }
    }
}
