/*
 * Wraps a native sequence pointer, appends entries and reads them back by index, returning each
 * entry as a new Message wrapper over the native entry.
 */
package com.torsalio.esb;

public class Sequence extends PointerObject{

    public Sequence(long pointer) {
        super(pointer);
    }

    public Message addEntry(){
        if (!isValid()){

        }
        long pointerMsg = EsbBase.addEntry(getPointer());
        Message msg = new Message(pointerMsg);
        return msg;
    }

    public int size(){
        if (!isValid()){

        }
        int num = EsbBase.sequenceSize(getPointer());
        return num;
    }

    public Message getMessageByIndex(int index){
        if (!isValid()){

        }
        // Each call builds a new Message object, even for the same index.
        long pointerMsg = EsbBase.getMessageByIndex(getPointer(),index);
        Message msg = new Message(pointerMsg);
        return msg;
    }
}
