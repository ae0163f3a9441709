/*
 * Wraps a native message pointer and forwards typed field reads and writes to EsbBase by field
 * number. Because the constructor is protected, instances come from Service.createMessage,
 * Sequence.addEntry, Sequence.getMessageByIndex and the incoming-message callback. Each add writes
 * one field, and nested repeated groups are built through addSequence and filled with
 * Sequence.addEntry.
 */
package com.torsalio.esb;

public class Message extends PointerObject {
    protected Message(long lMsg){
        super(lMsg);
    }

    public int getTemplateId(){
        if (!isValid()){

        }
        int templateId =  EsbBase.getTemplateId(getPointer());
        return templateId;
    }

    public boolean isHasField(int field){
        if (!isValid()){

        }
        int ret = EsbBase.isHasField(getPointer(),field);
        // The native call reports presence as an int, and any nonzero value counts as present.
        return ret != 0;
    }

    public void addInt32(int field,int value){
        if (!isValid()){

        }
        int ret = EsbBase.addInt32(getPointer(),field,value);

    }

    /**
     * Java has no unsigned 32-bit type, so the value is passed as a plain Java int.
     */
    public void addUInt32(int field,int value){
        if (!isValid()){

        }
        int ret = EsbBase.addUInt32(getPointer(),field,value);

    }

    public void addInt64(int field,long value){
        if (!isValid()){

        }
        int ret = EsbBase.addInt64(getPointer(),field,value);

    }

    public void addUInt64(int field,long value){
        if (!isValid()){

        }
        int ret = EsbBase.addUInt64(getPointer(),field,value);

    }

    public void addDecimal(int field,  double value){
        if (!isValid()){

        }
        int ret = EsbBase.addDecimal(getPointer(),field,value);

    }

    public void addAscii(int field,String value){
        if (!isValid()){

        }
        int ret = EsbBase.addAscii(getPointer(),field,value);

    }

    public void addUtf8(int field,String value){
        if (!isValid()){

        }
        int ret = EsbBase.addUtf8(getPointer(),field,value);

    }

    public void addByteVector(int field,byte[] value){
        if (!isValid()){

        }
        int ret = EsbBase.addByteVector(getPointer(),field,value);

    }

    public Sequence addSequence(int field, int i){
        if (!isValid()){

        }
        // i is passed to the native call as given, and the returned pointer becomes a Sequence
        // whose entries are added with Sequence.addEntry.
        long  pointerSequence = EsbBase.addSequence(getPointer(),field,i);
        Sequence sequence = new Sequence(pointerSequence);
        return sequence;
    }

    public int getInt32(int field){
        if (!isValid()){

        }
        int ret = EsbBase.getInt32(getPointer(),field);
        return ret;
    }

    public int getUInt32(int field){
        if (!isValid()){

        }
        int ret = EsbBase.getUInt32(getPointer(),field);
        return ret;
    }

    public long getInt64(int field){
        if (!isValid()){

        }
        long ret = EsbBase.getInt64(getPointer(),field);
        return ret;
    }

    public long getUInt64(int field){
        if (!isValid()){

        }
        long ret = EsbBase.getUInt64(getPointer(),field);
        return ret;
    }

    public double getDecimal(int field){
        if (!isValid()){

        }
        double ret = EsbBase.getDecimal(getPointer(),field);
        return ret;
    }

    public String getAscii(int field){
        if (!isValid()){

        }
        String ret = EsbBase.getAscii(getPointer(),field);
        return ret;
    }

    /**
     * Returns bytes rather than a String; decode with new String(bytes, StandardCharsets.UTF_8) to
     * mirror addUtf8.
     */
    public byte[] getUtf8(int field){
        if (!isValid()){

        }
        byte[] ret = EsbBase.getUtf8(getPointer(),field);
        return ret;
    }

    public byte[] getByteVector(int field){
        if (!isValid()){

        }
        byte[] ret = EsbBase.getByteVector(getPointer(),field);
        return ret;
    }

    public Sequence getSequence(int field){
        if (!isValid()){

        }
        // The returned pointer is wrapped as is, so when it is 0 the Sequence's isValid reports
        // false.
        long pointSequence = EsbBase.getSequence(getPointer(),field);
        Sequence sequence = new Sequence(pointSequence);
        return sequence;
    }

    public void close(){
        // The pointer field is not cleared, so isValid stays true after close and the object must
        // not be reused.
        EsbBase.msgClose(getPointer());
    }
}
