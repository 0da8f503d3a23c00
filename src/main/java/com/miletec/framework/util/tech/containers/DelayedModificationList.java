/*
 * Buffers additions and deletions so the visible list changes only when acceptChanges runs.
 * Changes requested during visitElements go to the buffers and do not affect that pass.
 * acceptChanges applies deletions before additions, so an element added and deleted in the same
 * batch stays in the list.
 */
package com.miletec.framework.util.tech.containers;

import java.util.ArrayList;

public final class DelayedModificationList<T>
{
    private static final int DEFAULT_CAPACITY = 32;

    private ArrayList<T> elements = new ArrayList<T>();
    private ArrayList<T> elementsToDelete = new ArrayList<T>(DEFAULT_CAPACITY);
    private ArrayList<T> elementsToAdd = new ArrayList<T>(DEFAULT_CAPACITY);

    private void acceptDeletion()
    {
        final int size = elementsToDelete.size();
        for (int i = 0; i < size; i++)
        {
            // ArrayList.remove(Object) drops only the first equal element, so each pending
            // deletion removes one occurrence, and an absent element is ignored.
            elements.remove(elementsToDelete.get(i));
        }

        elementsToDelete.clear();
    }

    private void acceptNewElements()
    {
        final int size = elementsToAdd.size();
        for (int i = 0; i < size; i++)
        {
            elements.add(elementsToAdd.get(i));
        }

        elementsToAdd.clear();
    }

    /**
     * Applies pending deletions first, then pending additions
     */
    public void acceptChanges()
    {
        acceptDeletion();
        acceptNewElements();
    }

    public void addElement(T source)
    {
        elementsToAdd.add(source);
    }

    public void deleteElement(T element)
    {
        elementsToDelete.add(element);
    }

    public void visitElements(Visitor<T> visitor)
    {
        // Size is read once; visitor calls to addElement or deleteElement touch only the buffers,
        // so the bound stays valid.
        final int size = elements.size();
        for (int i = 0; i < size; i++)
        {
            visitor.visit(elements.get(i));
        }
    }
}
