/*
 * Lets callers look up one Property by its name or list every Property the holder supports.
 */
package com.miletec.lcauldron.logic.objects.properties;

import java.util.List;

public interface PropertyHolder {
	Property getProperty(String propertyName);
	List<Property> getListOfSupportedProperties();
}
