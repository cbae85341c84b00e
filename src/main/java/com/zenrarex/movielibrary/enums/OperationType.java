/*
 * Names the two directions of a change: adding or removing.
 */
package com.zenrarex.movielibrary.enums;

public enum OperationType {
    ADD,
    REMOVE;
}
