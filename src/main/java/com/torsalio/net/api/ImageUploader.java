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

    /**
     * Uploads a post's picture (705: 70501 its place in the post, 70502 path, 70503 size, 70504
     * bytes, 70505 the sizes to make of it, each 70506 width, 70507 height, 70508 path, 70509 scale
     * mode, 70510 quality); the service answers 706 with the place and the path.
     */
    public static void upload(BaseActivity activity, com.torsalio.bean.request.PublishRequest upload) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_FILE;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_FILE, 705);
        request.message.addUInt32(70501, upload.getIndex());
        request.message.addUtf8(70502, upload.getFileName());
        request.message.addUInt32(70503, upload.getFileSize());
        request.message.addByteVector(70504, upload.getData());
        com.torsalio.esb.Sequence sizes = request.message.addSequence(70505, upload.getImageInfos().size());
        for (com.torsalio.bean.ImageInfo info : upload.getImageInfos()) {
            com.torsalio.esb.Message size = sizes.addEntry();
            size.addUInt32(70506, info.getWidth());
            size.addUInt32(70507, info.getHeight());
            size.addUtf8(70508, info.getPath());
            size.addUInt32(70509, info.getScaleMode());
            size.addUInt32(70510, info.getQuality());
        }
        activity.sendRequest(request);
    }
}
