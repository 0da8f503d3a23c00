/*
 * Callback applied to each element, as DelayedModificationList.visitElements does.
 */
package com.miletec.framework.util.tech.containers;

public interface Visitor<T>
{
	void visit(T element);
}
