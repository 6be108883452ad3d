package com.uber.autodispose.rxlifecycle;

import androidx.lifecycle.Lifecycle;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Stand-in for AutoDispose's rxlifecycle interop (not served): a ScopeProvider that ends when the
 * lifecycle reaches the event matching the one current at subscription (create→destroy,
 * start→stop, resume→pause), or the given event.
 */
public final class RxLifecycleInterop {

    private RxLifecycleInterop() {
    }

    public static ScopeProvider from(final AndroidLifecycle provider) {
        return new ScopeProvider() {
            @Override
            public Completable requestScope() {
                return provider.lifecycle().take(1).flatMapCompletable(current ->
                        end(provider.lifecycle(), correspondingEnd(current)));
            }
        };
    }

    public static ScopeProvider from(final AndroidLifecycle provider, final Lifecycle.Event event) {
        return new ScopeProvider() {
            @Override
            public Completable requestScope() {
                return end(provider.lifecycle(), event);
            }
        };
    }

    private static Completable end(Observable<Lifecycle.Event> events, Lifecycle.Event end) {
        return events.filter(e -> e == end).take(1).ignoreElements();
    }

    static Lifecycle.Event correspondingEnd(Lifecycle.Event current) {
        switch (current) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            // ON_STOP maps to ON_DESTROY as in RxLifecycle, but here ON_DESTROY and ON_ANY do too,
            // whereas RxLifecycle throws an out-of-lifecycle error for them.
            default:
                return Lifecycle.Event.ON_DESTROY;
        }
    }
}
