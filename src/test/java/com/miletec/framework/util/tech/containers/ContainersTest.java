/*
 * Tests three containers: ArrayListCleaner with a validator that marks negatives invalid,
 * DelayedModificationList whose additions and deletions take effect only at acceptChanges, and
 * FixedSizeIntArray's removal rules.
 */
package com.miletec.framework.util.tech.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ContainersTest {

    private static final Validator<Integer> NEGATIVE = new Validator<Integer>() {
        @Override
        public boolean invalid(Integer object) {
            return object < 0;
        }
    };

    private static List<Integer> cleaned(Integer... elements) {
        ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(elements));
        boolean removed = ArrayListCleaner.removeInvalidObjects(list, NEGATIVE);
        // The return value must be true exactly when some element was negative, so an empty or
        // all-positive list gives false.
        assertEquals(Arrays.asList(elements).stream().anyMatch(e -> e < 0), removed);
        // Sorting makes the check ignore the order of the survivors.
        Collections.sort(list);
        return list;
    }

    @Test
    public void arrayListCleanerRemovesExactlyTheInvalidElements() {
        assertEquals(Arrays.asList(), cleaned(-1, -2, -3));
        assertEquals(Arrays.asList(1, 2, 3), cleaned(3, 1, 2));
        assertEquals(Arrays.asList(1, 2), cleaned(1, 2, -3));
        assertEquals(Arrays.asList(1, 2, 3), cleaned(-1, 1, -2, -3, 2, -4, -5, 3, -6));
        assertEquals(Arrays.asList(), cleaned());
    }

    @Test
    public void delayedModificationListChangesOnlyOnAccept() {
        DelayedModificationList<String> list = new DelayedModificationList<String>();
        final StringBuilder seen = new StringBuilder();
        Visitor<String> visitor = new Visitor<String>() {
            @Override
            public void visit(String element) {
                seen.append(element);
            }
        };
        list.addElement("a");
        list.addElement("b");
        list.visitElements(visitor);
        // Additions are still pending, so nothing is visited.
        assertEquals("", seen.toString());

        list.acceptChanges();
        list.deleteElement("a");
        list.addElement("a");
        list.visitElements(visitor);
        // Deleting and re-adding a are both pending, so the list is still a, b.
        assertEquals("ab", seen.toString());

        // deletions go first, then additions
        list.acceptChanges();
        list.visitElements(visitor);
        // After accept, a is deleted, then added again at the end, so the visit appends b, a.
        assertEquals("abba", seen.toString());
    }

    @Test
    public void fixedSizeIntArrayRemovesInOrderOrFromTheLast() {
        FixedSizeIntArray array = new FixedSizeIntArray(5);
        for (int i = 1; i <= 5; ++i) {
            array.add(i * 10);
        }
        // Removing by index keeps order: 10 20 30 40 50 becomes 10 30 40 50.
        array.remove(1);
        assertEquals("10 30 40 50", contents(array));
        // Removing by value moves the last element into the gap: 10 at the front is replaced by
        // 50.
        array.removeFirstOccurrence(10);
        assertEquals("50 30 40", contents(array));
        array.removeFirstOccurrence(99);
        assertEquals("50 30 40", contents(array));
        // Index 2 is the last of 50 30 40, so only 40 goes.
        array.remove(2);
        assertEquals("50 30", contents(array));
        // With two elements left, -1 and 2 are both out of range.
        for (int index : new int[] {-1, 2}) {
            try {
                array.remove(index);
                throw new AssertionError("removed index " + index);
            } catch (IllegalArgumentException expected) {
            }
        }
        // pop takes the last element, 30, leaving 50.
        assertEquals(30, array.pop());
        assertTrue(array.nonEmpty());
        array.clear();
        assertFalse(array.nonEmpty());
    }

    private static String contents(FixedSizeIntArray array) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.size(); ++i) {
            text.append(i == 0 ? "" : " ").append(array.get(i));
        }
        return text.toString();
    }
}
