/*
 * Declares a public class with no members, so it holds no state and offers no behaviour.
 */
package com.miletec.lcauldron.logic.objects.properties;

public class PropertiesResolver {
}
