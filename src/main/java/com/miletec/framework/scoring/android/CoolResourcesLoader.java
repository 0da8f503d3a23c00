package com.miletec.framework.scoring.android;

import android.content.res.Resources;

/**
 * Looks resources up by name, so the scoring code works inside any application package.
 */
public class CoolResourcesLoader {

    /**
     * @return the ids of the named resources of the given type and package, in the order of the
     *         names; 0 for a name that is not found.
     */
    public static int[] loadResources(Resources resources, String packageName, String type, String[] names) {
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; ++i) {
            // getIdentifier gives 0 for a name with no resource of that type in that package, so a
            // missing name leaves 0 in its place.
            ids[i] = resources.getIdentifier(names[i], type, packageName);
        }
        return ids;
    }
}
