/*
 * Wraps a native service and registers it in a shared map keyed by its pointer, so the static
 * EsbBase callbacks can find it and turn into listener calls. asyncRequest queues a listener and
 * starts a native request. onRequested later takes the oldest queued listener and gives it a
 * Handle bound to that listener. onReceiveMessage then finds that Handle in Handle.mapHandles_ and
 * passes each incoming message to the same listener. Templates and addresses are set with
 * addTemplate and addAddress.
 */
package com.torsalio.esb;

import android.util.Log;

import com.torsalio.app.AppConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class Service extends PointerObject{

    protected Service(long pointer,String svr_name, AppConfig.ServiceCode tag,int isSyn) {
        super(pointer);
        svcName_ = svr_name;
        tagServiceId = tag;
        isSyn_ = isSyn;
        synchronized (mapServices_){
            mapServices_.put(pointer,this);
        }
    }

    public AppConfig.ServiceCode getTagServiceId() {
        return tagServiceId;
    }

    public void addTemplate(String path){
        if (!isValid()){

        }

        int ret =  EsbBase.addTemplateFile(getPointer(),path);
    }

    public void addAddress(String address){
        if (!isValid()){

        }

        int ret =  EsbBase.addAddress(getPointer(),address);
    }

    public Message createMessage(int templateId){
        if (!isValid()){

        }

         long msgPointer = EsbBase.msgNew(getPointer(),templateId);
        Message msg = new Message(msgPointer);
        return msg;
    }

    public void register(){
        if (!isValid()){

        }

        int ret =  EsbBase.register(getPointer());

    }

    public void asyncRequest(EsbListener esbListener){
        if (!isValid()){

        }

        if (isSyn_ != 0){

        }
        // The listener is queued before the native request starts, so it is already waiting when
        // onRequested polls. Listeners are matched to request callbacks in first-in, first-out
        // order.
        synchronized (queRequests_) {
            if (!queRequests_.offer(esbListener)){

            }
        }

        Log.e("Service.asyncRequest","service:"+ this.getName());
        long ret = EsbBase.request(getPointer());
    }

    public Handle accept(){
        if (!isValid()){

        }
        long hanle = EsbBase.accept(getPointer());
        // Built without a listener, so onReceiveMessage passes no messages on for this handle.
        Handle handlePoint = new Handle(hanle,this);
        return handlePoint;
    }

    public void close(){
        if (!isValid()){

        }
        // The service is unregistered before the native close, so later callbacks find no Service;
        // EsbBase then drops them or closes their handles.
        synchronized (mapServices_) {
            mapServices_.remove(getPointer());
        }
        int ret = EsbBase.svcClose(getPointer());
    }

    public String getName() {
        return svcName_;
    }

    public int getIsSyn() {
        return isSyn_;
    }

    public void onAccept(long lSvcPtr, int nError, long lHandle)
    {

    }

    public void onRequested(long lSvcPtr, int nError, long lHandle)
    {
        EsbListener esbListener = null;
        synchronized (queRequests_) {
           esbListener = queRequests_.poll();
        }

        if (esbListener != null) {
            // On error the listener still hears about the failure but gets a null Handle.
            esbListener.onRequested(this, nError, nError == 0 ? new Handle(lHandle, this,esbListener) : null);
        }
        else if (nError == 0) {
            // A successful request with no waiting listener has its handle closed so it is not
            // left open.
            EsbBase.close(lHandle);
        }
    }

    public void onReceiveMessage(long lHandle, int nError, long lMsgPtr)
    {
        Handle hanle;
        synchronized (Handle.mapHandles_){
            hanle = Handle.mapHandles_.get(lHandle);
        }

        if (hanle != null) {
            EsbListener esbListener = hanle.getEsbListener();
            if (esbListener != null) {
                esbListener.onReceiveMessage(hanle, nError, new Message(lMsgPtr));
            }
        }
    }

    public interface  EsbListener
    {
        void onAccept(Service service,int error,Handle handle);
        void onRequested(Service service,int error,Handle handle);
        void onReceiveMessage(Handle handle,int error,Message message);
    }

    private String svcName_ = null;
    private int isSyn_ = 0;
    private AppConfig.ServiceCode tagServiceId;
    private static final String TAG = Service.class.getSimpleName();


    public Queue<EsbListener> queRequests_ = new LinkedList<EsbListener>();
    public static HashMap<Long,Service> mapServices_ = new HashMap<Long, Service>();
}
