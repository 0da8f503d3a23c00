/*
 * Predicate that marks objects for removal, as used by ArrayListCleaner.
 */
package com.miletec.framework.util.tech.containers;

public interface Validator<T>
{
	boolean invalid(T object);
}
