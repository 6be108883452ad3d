package com.trello.lifecycle2.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Stand-in for rxlifecycle-android-lifecycle's AndroidLifecycle (the served 2.2.2 takes the old
 * android.arch LifecycleOwner): turns an androidx LifecycleOwner into a stream of its events.
 */
public final class AndroidLifecycle implements LifecycleEventObserver {

    private final BehaviorSubject<Lifecycle.Event> subject = BehaviorSubject.create();

    public static AndroidLifecycle createLifecycleProvider(LifecycleOwner owner) {
        AndroidLifecycle provider = new AndroidLifecycle();
        owner.getLifecycle().addObserver(provider);
        return provider;
    }

    private AndroidLifecycle() {
    }

    /**
     * Unlike the library class, this stub gives only the event stream; it has no bindToLifecycle
     * or bindUntilEvent.
     */
    public Observable<Lifecycle.Event> lifecycle() {
        return subject.hide();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        subject.onNext(event);
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}
