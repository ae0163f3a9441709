/*
 * Wraps a native connection handle and registers it in a shared map keyed by its pointer, so
 * Service.onReceiveMessage can find it. It also keeps the owning Service and, optionally, the
 * listener that incoming messages go to.
 */
package com.torsalio.esb;

import java.util.HashMap;

public class Handle extends PointerObject {

    private static final String TAG = Handle.class.getSimpleName();

    public Handle(long pointer, Service service) {
        super(pointer);
        synchronized (mapHandles_){
            mapHandles_.put(pointer,this);
        }
        service_ = service;
    }

    /**
     * Used by Service.onRequested so that messages later received on this handle reach the
     * listener that made the request.
     */
    public Handle(long pointer, Service service,Service.EsbListener esbListener) {
        super(pointer);
        synchronized (mapHandles_){
            mapHandles_.put(pointer,this);
        }
        esbListener_  = esbListener;
        service_ = service;
    }

    public void send(Message message){
        int templateId = message.getTemplateId();
        if (!isValid()){

        }
        if (!message.isValid()){

        }

        int ret = EsbBase.send(getPointer(),message.getPointer());
        if (ret != 0){

        }
    }

    public void receive(){
        if (!isValid()){

        }
    }

    public void close(){
        if (!isValid()){

        }
        // The handle leaves the map before the native close, so a message lookup cannot find a
        // closed handle. The pointer is then zeroed and isValid reports false.
        synchronized (mapHandles_) {
            mapHandles_.remove(getPointer());
        }
        EsbBase.close(getPointer());
        setPointer(0);
    }

    public String getSvcName(){
        return service_ == null?null:service_.getName();
    }

    public Service getService() {
        return service_;
    }

    public Service.EsbListener getEsbListener() {
        return esbListener_;
    }

    public static HashMap<Long,Handle> mapHandles_ = new HashMap<Long, Handle>();
    private Service.EsbListener esbListener_ = null;
    private Service service_ = null;
}
