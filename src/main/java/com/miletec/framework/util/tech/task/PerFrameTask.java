package com.miletec.framework.util.tech.task;

/**
 * Object capable to update its internal state during each new frame. This interface is to be used together
 * with {@link TasksScheduler} class. 
 */
public interface PerFrameTask {
  /**
   * Tells that particular represented object needs to adjust own internal state to reflect changes of 
   * context. It is notified about time which was passed since last notification of this type.
   * 
   * @param timePassed <code>long int</code> value representing period between last and current notifications.
   */
  void perform(long timePassed);
}
