package com.elberex.dataset.tree;

/**
 * A node of a tree that knows its parent; a stack is the path from a node up to the root.
 */
public class Node<T> {

    /**
     * Null for the root, so following getParent always ends at the root.
     */
    private final Node<T> parent;

    private final T data;

    public Node(Node<T> parent, T data) {
        this.parent = parent;
        this.data = data;
    }

    public Node<T> getParent() {
        return parent;
    }

    public T getData() {
        return data;
    }
}
