package com.torsalio.f;

import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Service;
import com.torsalio.util.BankIconUtil;
import com.torsalio.widget.FaceImageView;

import java.io.File;

/**
 * Fetches a face picture that is not on the device from the file service (703: 70301 path; 704:
 * 51 result, 70401 picture bytes) into the external files folder under its path, then lets the
 * subclass show it.
 */
public abstract class FaceLoaderBase {

    public void requestFace(final String facePath, final FaceImageView view) {
        Service service = App.getInstance().getServiceManager().getService(ServiceCode.SVC_FILE);
        if (service == null) {
            return;
        }
        service.asyncRequest(new Service.EsbListener() {
            @Override
            public void onAccept(Service s, int error, Handle handle) {
            }

            @Override
            public void onRequested(Service s, int error, Handle handle) {
                if (error == 0) {
                    Message request = s.createMessage(703);
                    request.addUtf8(70301, facePath);
                    handle.send(request);
                }
            }

            @Override
            public void onReceiveMessage(Handle handle, int error, Message message) {
                if (error == 0 && message.getInt32(51) == 0) {
                    File dir = App.getInstance().getExternalFilesDir("");
                    BankIconUtil.writeFile(dir.getAbsolutePath() + facePath, message.getByteVector(70401));
                    view.post(new Runnable() {
                        public void run() {
                            onFaceLoaded(facePath, view);
                        }
                    });
                }
                handle.close();
            }
        });
    }

    /** The face is now on the device. */
    protected abstract void onFaceLoaded(String facePath, FaceImageView view);
}
