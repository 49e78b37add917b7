// Stand-in for the Bukkit/Paper server API: BukkitTask: a task of the stand-in scheduler, run on ticks (or on a background thread when async).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable task;
    final long period;
    final boolean async;
    long nextRun;
    private volatile boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable task, long nextRun, long period, boolean async) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
        this.async = async;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
