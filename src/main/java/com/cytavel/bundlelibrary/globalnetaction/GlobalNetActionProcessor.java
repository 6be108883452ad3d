/*
 * Process-wide singleton that passes each primary or secondary net action on to every registered
 * subscriber, and is itself such a subscriber. Registration ignores duplicates. Dispatch loops
 * over a copy of the list taken under the list's lock, so a subscriber may add or remove
 * subscribers during its callback without disturbing the loop.
 */
package com.cytavel.bundlelibrary.globalnetaction;

import com.cytavel.bundlelibrary.globalnetaction.interfaces.INetActionSubscriber;

import java.util.ArrayList;

public class GlobalNetActionProcessor implements INetActionSubscriber {

    private volatile ArrayList<INetActionSubscriber> subscribers = new ArrayList<>();
    private static volatile GlobalNetActionProcessor instance;

    private GlobalNetActionProcessor() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static GlobalNetActionProcessor getInstance() {
        if (instance == null) {
            instance = new GlobalNetActionProcessor();
        }
        return instance;
    }

    public void addSubscriber(INetActionSubscriber subscriber) {
        synchronized (subscribers) {
            if (subscribers == null) {
                subscribers = new ArrayList<>();
            }
            // contains uses equals, so registering the same subscriber twice keeps a single entry.
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    public void removeSubscriber(INetActionSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    /**
     * The copy is made under the lock, so iteration never sees a concurrent add or remove.
     */
    private ArrayList<INetActionSubscriber> snapshotSubscribers() {
        synchronized (subscribers) {
            return new ArrayList<>(subscribers);
        }
    }


    @Override
    public void onPrimaryNetAction() {
        if (subscribers == null || subscribers.isEmpty()) return;
        for (INetActionSubscriber subscriber : snapshotSubscribers()) {
            if (subscriber != null) subscriber.onPrimaryNetAction();
        }
    }

    @Override
    public void onSecondaryNetAction() {
        if (subscribers == null || subscribers.isEmpty()) return;
        for (INetActionSubscriber subscriber : snapshotSubscribers()) {
            if (subscriber != null) subscriber.onSecondaryNetAction();
        }
    }
}
