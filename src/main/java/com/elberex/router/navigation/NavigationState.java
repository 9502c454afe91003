package com.elberex.router.navigation;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;

/**
 * The stack as it stands before a navigation step: its top and its root.
 */
public class NavigationState<T> {

    private final Node<StackEntry<T>> currentNode;

    /**
     * Null for an empty stack, in which case getRoot also gives null.
     */
    public NavigationState(Node<StackEntry<T>> currentNode) {
        this.currentNode = currentNode;
    }

    public Node<StackEntry<T>> getCurrentNode() {
        return currentNode;
    }

    /**
     * Walks parent links from the top until a node has no parent.
     */
    public Node<StackEntry<T>> getRoot() {
        Node<StackEntry<T>> node = currentNode;
        while (node != null && node.getParent() != null) node = node.getParent();
        return node;
    }
}
