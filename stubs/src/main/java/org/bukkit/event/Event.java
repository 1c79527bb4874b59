// Stand-in for the Paper API: the base of every event. The cancelled flag lives here for the
// stand-in's brevity; only events that implement Cancellable are ever cancelled.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    /** The handlers of this event's class; an event of a plugin returns its own static list. */
    public HandlerList getHandlers() {
        return HandlerList.of(getClass());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
