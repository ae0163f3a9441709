package com.torsalio.net.api;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.MessageDispatcher;

/**
 * Uploads a picture to the file service (701: 70101 kind, 70102 path, 70103 size, 70104 bytes); the
 * service answers 702 with the stored path (60230).
 */
public class ImageUploader {

    public static void uploadImage(BaseActivity activity, int kind, String path, int size, byte[] bytes) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_FILE;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_FILE, 701);
        request.message.addUInt32(70101, kind);
        request.message.addUtf8(70102, path);
        request.message.addUInt32(70103, size);
        request.message.addByteVector(70104, bytes);
        activity.sendRequest(request);
    }

    public static void upload(BaseActivity activity, int kind, String path, int size, byte[] bytes) {
        uploadImage(activity, kind, path, size, bytes);
    }
}
