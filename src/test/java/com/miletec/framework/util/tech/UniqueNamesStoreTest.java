/*
 * Tests that the store hands out 20 distinct names, all from 0 to 31, gives a returned name back
 * on the next request and refuses to take back names outside that range.
 */
package com.miletec.framework.util.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class UniqueNamesStoreTest {

    @Test
    public void handsOutDistinctNamesAndTakesBackOnlyItsOwn() {
        UniqueNamesStore store = new UniqueNamesStore();
        HashSet<Integer> names = new HashSet<Integer>();
        for (int i = 0; i < 20; ++i) {
            assertTrue(names.add(store.getName()));
        }
        // 0 to 7 at first, then 8 to 15, then 16 to 31
        for (int name : names) {
            assertTrue(name >= 0 && name < 32);
        }

        store.returnName(5);
        assertEquals(5, store.getName());
        // -1 and 32 lie just outside the 0 to 31 range seen above.
        for (int foreign : new int[] {-1, 32}) {
            try {
                store.returnName(foreign);
                throw new AssertionError("took back " + foreign);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
