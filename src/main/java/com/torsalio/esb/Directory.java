/*
 * Wraps a native pointer given by the caller and adds no behaviour of its own.
 */
package com.torsalio.esb;

public class Directory extends PointerObject{
    public Directory(long pointer) {
        super(pointer);
    }
}
