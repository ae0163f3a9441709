/*
 * Declares the native functions for messages, sequences, services, contexts and handles, and holds
 * three static entry points that route handle events to the Service registered under the event's
 * service pointer. Each entry point looks the Service up in Service.mapServices_ under that map's
 * lock, then calls the matching Service method outside the lock. Every native pointer is passed as
 * a long. Callers of int-returning calls such as listen and send treat 0 as success.
 */
package com.torsalio.esb;

public class EsbBase {
    /**
     * 声明native方法
     */

    static {
        // Runs once when the class is first initialised, so the library is loaded before any
        // native method here can be called.
        System.loadLibrary("esb-ad");
    }


    /**
     * MsgLib
     */
    public static native  long  msgNew(long lSvcPtr,int  templateID);
    public static native  int msgClose(long lMsgPtr);
    public static native  int getTemplateId(long    lMsgPtr);
    public static native  int isHasField(long      lMsgPtr,int    field);
    public static native  int addInt32(long msg,int field,int value);
    public static native  int addUInt32(long msg,int field,int value);
    public static native  int addInt64(long msg,int field,long value);
    public static native  int addUInt64(long msg,int field,long value);
    public static native  int addDecimal(long  msg, int field,  double value);
    public static native  int addAscii(long msg,int field,String value);
    public static native  int addUtf8(long msg,int field,String value);
    public static native  int addByteVector(long msg,int field,byte[] value);
    /**
     * Returns a pointer to the new sequence rather than a status code; Message.addSequence wraps
     * it.
     */
    public static native  long addSequence(long msg,int field,int i);
    public static native  int getInt32(long      msg,int       field);
    public static native  int getUInt32(long      msg,int       field);
    public static native  long getInt64(long      msg,int       field);
    public static native  long getUInt64(long      msg,int       field);
    public static native  double getDecimal(long      msg,int       field);
    public static native  String getAscii(long      msg,int       field);
    /**
     * Returns raw bytes, whereas addUtf8 takes a String, so callers decode the result themselves.
     */
    public static native  byte[] getUtf8(long      msg,int       field);
    public static native  byte[] getByteVector(long      msg,int       field);
    public static native  long getSequence(long      msg,int       field);

    public static native long addEntry(long seq);
    public static native int sequenceSize(long     seq);
    public static native  long getMessageByIndex(long      seq,int       index);


    /**
     * SvcLib
     */
    public static native long ctxNew();
    public static native int ctxDestroy(long    lCtxPtr);
    public static native long svcNew(long    lCtxPtr,String  sSvcName,int       nSynAsyn);
    public static native int svcClose(long    lSvcPtr);
    public static native int addTemplateFile(long      lSvcPtr,String  sTemPath);
    public static native int addAddress(long      lSvcPtr,String  sAddrList);
    public static native int register(long    lSvcPtr);
    public static native String getSvcName(long    lSvcPtr);
    public static native long request(long lSvcPtr);
    public static native long accept(long    lSvcPtr);
    public static native int listen(long   lCtxPtr,String  sAddrList);
    public static native long errNo();
    public static native String errNoToString(int errno);


    /**
     * HandleLib
     */


    public static native int close(long    lHandle);
    public static native int send(long     lHandle, long   lMsgPtr);
    public static native int receive(long   lHandle,  long   lMsgPtr);
    public static native long getService(long   lHandle);


    public static void onReceiveMessage(long lHandle, int nError, long lMsgPtr)
    {
        // The service pointer is fetched from the handle because the Service map is keyed by
        // service pointer, not by handle pointer.
        long lSvcPtr = getService(lHandle);
        Service service;
        // Only the lookup is locked, so the Service callback runs without blocking other threads
        // that register or close services.
        synchronized (Service.mapServices_){
            service = Service.mapServices_.get(lSvcPtr);
        }

        // With no registered Service the event is dropped.
        if (service != null) {
            service.onReceiveMessage(lHandle, nError, lMsgPtr);
        }

    }

    public static void onRequested(long lSvcPtr, int nError, long lHandle)
    {
        Service service;
        synchronized (Service.mapServices_){
            service = Service.mapServices_.get(lSvcPtr);
        }

        // A handle that arrived successfully but has no owning Service is closed here; on a
        // nonzero error nothing is closed.
        if (service == null) {
            if (nError == 0) {
                close(lHandle);
            }
        }
        else
        service.onRequested(lSvcPtr, nError, lHandle);
    }

    /**
     * Like onRequested, a successful accept with no registered Service has its handle closed.
     */
    public static void onAccept(long lSvcPtr, int nError, long lHandle)
    {
        Service service;
        synchronized (Service.mapServices_){
            service = Service.mapServices_.get(lSvcPtr);
        }

        if (service != null) {
            service.onAccept(lSvcPtr, nError, lHandle);
        }
        else if (nError == 0) {
            close(lHandle);
        }
    }


}
