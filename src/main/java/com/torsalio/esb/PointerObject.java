/*
 * Holds a native pointer as a long, with 0 meaning no native object; isValid is true for any
 * nonzero value.
 */
package com.torsalio.esb;

public class PointerObject  {
    private long pointer = 0;

    protected void setPointer(long pointer){
        this.pointer = pointer;
    }

    protected long getPointer(){
        return pointer;
    }

    protected boolean isValid(){
        return pointer !=0;
    }

    protected PointerObject(){

    }

    protected PointerObject(long pointer){
        this.pointer = pointer;
    }
}
