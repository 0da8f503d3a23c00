package com.miletec.framework.util.tech.task;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

/**
 * Class to be used for per-frame scheduling needs.
 * Notifies registered tasks about time passed since the previous frame.
 */
public final class TasksScheduler {

  /** Mechanism used to notify objects about new frame for them. */
  private final ArrayList<PerFrameTask> tasks;

  /** Variable representing baseline value for duration of currently initialized frame. */
  private long previousTime = 0;

  /** Number of tasks which may be registered without expansion of internal collection. */
  private static final int INITIAL_TASKS_CAPACITY = 4;

  /** Maximum time of single frame which will be used for all tasks. */
  private final long maxFrameLength;

  /**
   * Creates instance of this class together with new internal collection which is linked to it.
   * 
   * @param maxFrameLength represents maximum length of time frame which is supported within internal
   *        tasks execution.
   */
  public TasksScheduler(final long maxFrameLength) {
    tasks = new ArrayList<PerFrameTask>(INITIAL_TASKS_CAPACITY);
    this.maxFrameLength = maxFrameLength;
  }

  /**
   * Allows to add new task to internal collection registered within particular scheduler.
   * 
   * @param task <code>Task</code> object which needs to be added.
   * @see PerFrameTask
   */
  public void addTask(final PerFrameTask task) {
    if (null == task) {
      Log.e("TasksScheduler.addTask", "attempt to add null task");
      return;
    }

    tasks.add(task);
  }

  /**
   * Method to be called several times per second to allow {@code TasksScheduler} objects internal tasks
   * to adjust own internal states. Frame duration value in milliseconds is not bigger than maximum 
   * duration value which is supported by object. The first call only records the start time.
   */
  public void performAllTask() {
    // Zero marks "no frame seen yet"; the first call only records a baseline, so tasks never get a
    // duration measured from time zero.
    if (0 == previousTime) {
      previousTime = SystemClock.uptimeMillis();
    } else {
      final long currentTime = SystemClock.uptimeMillis();
      // Clamping stops a long pause, such as the app in background, from producing one huge step.
      // Example: 700 ms since the last frame with a max of 100 gives 100.
      final long frameDuration = Math.min(maxFrameLength, currentTime - previousTime);
      // The size is read once, so tasks added during this pass run only from the next frame.
      final int size = tasks.size();
      for (int i = 0; i < size; ++i) {
        PerFrameTask source = tasks.get(i);
        source.perform(frameDuration);
      }
      // The baseline moves to this frame's time even when the duration was clamped, so the lost
      // time is dropped, not carried over.
      previousTime = currentTime;
    }
  }
}
