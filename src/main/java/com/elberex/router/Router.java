/*
 * Keeps a stack of items as a chain of nodes, each linked to the entry below it, with current as
 * the top. Every public step except clear first calls navigate. Navigate hands each registered
 * operator the stack as it stands and the entry the step brings. Only then does the step move
 * current, so operators always see the stack as it was before. An operator added later is given
 * the current state at once, so it can catch up.
 */
package com.elberex.router;

import com.elberex.dataset.tree.Node;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationState;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of items. Each step is shown to the navigation operators with the stack as it was, then
 * applied.
 */
public class Router<T> {

    /**
     * Registration order is the order in which operators are notified.
     */
    private final List<NavigationOperator<T>> operators = new ArrayList<>();

    /**
     * Top of the stack, null when empty; each node's parent is the entry below it, so the root has
     * no parent.
     */
    private Node<StackEntry<T>> current;

    public void addNavigationOperator(NavigationOperator<T> operator) {
        operators.add(operator);
        // The new operator missed every earlier step, so it gets the present stack straight away,
        // e.g. to show the current screen.
        operator.reapplyToCurrentState(new NavigationState<>(current));
    }

    public void removeNavigationOperator(NavigationOperator<T> operator) {
        operators.remove(operator);
    }

    public T getCurrent() {
        return current == null ? null : current.getData().getItem();
    }

    public int getSize() {
        int size = 0;
        // Walks from top to root: root A, then forward B and forward C, gives 3; an empty stack
        // gives 0.
        for (Node<StackEntry<T>> node = current; node != null; node = node.getParent()) size++;
        return size;
    }

    public void forward(T item) {
        StackEntry<T> entry = new StackEntry<>(item);
        // Operators are told before current moves, so the state they get still has the old top.
        navigate(NavigationKey.Forward, entry);
        current = new Node<>(current, entry);
    }

    public void replace(T item) {
        replace(NavigationKey.Replace, item);
    }

    public void replaceOnContainer(T item) {
        replace(NavigationKey.ReplaceOnContainer, item);
    }

    private void replace(NavigationKey key, T item) {
        StackEntry<T> entry = new StackEntry<>(item);
        navigate(key, entry);
        // Keeps the old top's parent, so the size is unchanged: A-B replaced by C gives A-C; on an
        // empty stack C becomes the root.
        current = new Node<>(current == null ? null : current.getParent(), entry);
    }

    public void newRoot(T item) {
        StackEntry<T> entry = new StackEntry<>(item);
        navigate(NavigationKey.NewRoot, entry);
        // Drops every entry: the new node has no parent, so the size is 1.
        current = new Node<>(null, entry);
    }

    /**
     * Empties the stack without a step: the operators are not told. The items it held come back,
     * top first.
     */
    public List<T> clear() {
        List<T> items = new ArrayList<>();
        for (Node<StackEntry<T>> node = current; node != null; node = node.getParent()) items.add(node.getData().getItem());
        current = null;
        return items;
    }

    /**
     * Pops the top item; at the root nothing happens and false comes back.
     */
    public boolean back() {
        // A stack of one or none is left as it is and operators are not told, so Back handlers can
        // rely on the current node having a parent.
        if (current == null || current.getParent() == null) return false;
        // Back brings no entry; operators find the target as the current node's parent.
        navigate(NavigationKey.Back, null);
        current = current.getParent();
        return true;
    }

    private void navigate(NavigationKey key, StackEntry<T> entry) {
        NavigationState<T> state = new NavigationState<>(current);
        Navigation<T> navigation = new Navigation<>(entry);
        // Iterates a copy, so an operator may add or remove operators while it handles a step.
        for (NavigationOperator<T> operator : new ArrayList<>(operators)) {
            operator.handleNavigation(key, state, navigation);
        }
    }
}
