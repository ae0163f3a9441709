/*
 * Creates a native context, keeps each instance in a shared map keyed by its native pointer,
 * builds Service objects on it and listens on the given addresses.
 */
package com.torsalio.esb;

import com.torsalio.app.AppConfig;

import java.util.HashMap;

public class Context extends PointerObject{

    public Context(){
        long pointer = EsbBase.ctxNew();
        setPointer(pointer);
        mapContexts_.put(pointer,this);
    }

    public Service createService(String strName, AppConfig.ServiceCode tagServiceId, int nIsSyn){
        if (!isValid()){

        }
        // The Service constructor registers the new object in Service.mapServices_, which the
        // EsbBase callbacks use to route events.
        long servicePointer = EsbBase.svcNew(getPointer(),strName,nIsSyn);
        Service service = new Service(servicePointer,strName,tagServiceId,nIsSyn);
        return service;
    }

    public void listen(String strDispatcher){
        if (!isValid()){

        }
        int ret = EsbBase.listen(getPointer(),strDispatcher);
        // Any nonzero native return code counts as failure and is reported with the address
        // string.
        if (ret!=0){
            throw new IllegalStateException("listen failed on " + strDispatcher + ", code " + ret);
        }
    }

    public static HashMap<Long,Context> mapContexts_ = new HashMap<Long, Context>();

}
