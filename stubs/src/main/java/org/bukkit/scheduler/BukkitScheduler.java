package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's BukkitScheduler, not Paper: the server calls {@link #tick()} on its main
 * thread, 20 times a second; sync tasks run there, async ones on a thread pool.
 */
public class BukkitScheduler {

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private long currentTick;

    private static final class Task {
        final Runnable runnable;
        final boolean async;
        final long period;
        long next;

        Task(Runnable runnable, boolean async, long next, long period) {
            this.runnable = runnable;
            this.async = async;
            this.next = next;
            this.period = period;
        }
    }

    /**
     * The plugin argument is ignored and nothing is returned in this stub, unlike Bukkit, which
     * rejects a disabled plugin and returns the scheduled BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, false, currentTick + delay, period));
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, true, currentTick + delay, period));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(task);
    }

    /** One server tick: runs or hands on every task that is due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.next > currentTick) continue;
            // A negative period keeps the task running every tick here, unlike Bukkit, which runs
            // it once.
            task.next += task.period;
            if (task.async) {
                async.execute(task.runnable);
                continue;
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "A scheduled task failed", e);
            }
        }
    }

    /** Drops every timer and waits for the async tasks under way. */
    public void shutdown() throws InterruptedException {
        tasks.clear();
        async.shutdown();
        async.awaitTermination(10, TimeUnit.SECONDS);
    }
}
