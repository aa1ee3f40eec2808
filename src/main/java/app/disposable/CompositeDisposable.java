/*
 * Holds a set of Event objects and disposes them together from any thread: each mutation checks
 * the volatile disposed flag lock-free, then re-checks it inside synchronized(this). Once
 * disposed, the container stays disposed and disposes anything added later. dispose() and clear()
 * detach the set under the lock and call disposeAll outside it, so the held events' dispose code
 * never runs while the monitor is held.
 */
package app.disposable;

import checks.ObjectHelper;

import containers.EventContainer;

import errors.FatalErrors;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Event, EventContainer {
    /**
     * Created on first add; null means empty, either never used or just emptied by clear or
     * dispose.
     */
    OpenHashSet<Event> disposables;
    volatile boolean disposed;

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(Event disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Event> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<Event>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the container is already disposed, so the argument is disposed at once
        // and false says it was not kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Event disposable) {
        // Disposes only what delete actually removed; an event not held is left alone.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Removes the argument without disposing it; false when it was not held or this container is
     * disposed. A null argument throws.
     */
    @Override
    public boolean delete(Event disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Event> set = disposables;
            return set != null && set.remove(disposable);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Event> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Set before the lock is released so a concurrent add sees it and disposes its
            // argument instead of storing it.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Disposes the current contents while keeping this container usable.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        OpenHashSet<Event> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(OpenHashSet<Event> set) {
        if (set == null) {
            return;
        }
        // The instanceof test below also skips the null slots in the array returned by keys().
        Object[] array = set.keys();

        List<Throwable> errors = null;

        for (Object o : array) {
            if (o instanceof Event) {
                try {
                    ((Event) o).dispose();
                } catch (Throwable ex) {
                    // Errors that throwIfFatal treats as fatal escape immediately; any other
                    // failure is collected so the remaining events are still disposed.
                    FatalErrors.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is rethrown on its own, passed through ExceptionHelper.wrapOrThrow;
            // two or more are bundled into one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
