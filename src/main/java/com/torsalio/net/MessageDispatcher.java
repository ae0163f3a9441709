package com.torsalio.net;

import android.os.Handler;
import android.os.Looper;

import com.torsalio.app.AppConfig;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Service;
import com.torsalio.util.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A screen's or service's requests on the ESB services. Per service it opens one handle on the first
 * use, sends what waits for it, and hands every message that comes back, on the main thread, to
 * the callbacks registered for its template id, to the service's result listeners and to the
 * response listeners; a failed request or a lost connection goes to the error listeners and, as an
 * error, to the service's callbacks. close() closes the handles; the next send opens them again.
 */
public class MessageDispatcher {

    private static final String TAG = MessageDispatcher.class.getSimpleName();

    /** Gets the messages of one response template id of a service (error != 0: no message). */
    public interface ResponseCallback {
        void onResponse(int error, Message message);
    }

    /** Gets every message of a service (error != 0: no message). */
    public interface ResultListener {
        void onResult(int error, Message message);
    }

    /** Gets every message of every service of the dispatcher. */
    public interface ResponseHandler {
        void onResponse(ServiceCode code, Message message);
    }

    /** Gets failed requests and lost connections. */
    public interface ErrorHandler {
        void onError(ServiceCode code, int error);
    }

    /**
     * A request message for a service. The screens name its two parts in several ways; the
     * message is the first of payload, body, message and request that is set, the service the
     * first of serviceCode, service and serviceId.
     */
    public static class ServiceRequest {
        public ServiceCode serviceCode;
        public ServiceCode service;
        public ServiceCode serviceId;
        public Message payload;
        public Message body;
        public Message message;
        public Message request;

        public ServiceCode code() {
            return serviceCode != null ? serviceCode : service != null ? service : serviceId;
        }

        public Message content() {
            return payload != null ? payload : body != null ? body : message != null ? message : request;
        }
    }

    private final AppConfig appConfig;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ServiceCode, Channel> channels = new EnumMap<ServiceCode, Channel>(ServiceCode.class);
    private final List<ResponseHandler> responseHandlers = new ArrayList<ResponseHandler>();
    private final List<ErrorHandler> errorHandlers = new ArrayList<ErrorHandler>();

    public MessageDispatcher(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public synchronized void addResponseHandler(ResponseHandler handler) {
        responseHandlers.add(handler);
    }

    public synchronized void addErrorHandler(ErrorHandler handler) {
        errorHandlers.add(handler);
    }

    /** Registers a callback for the messages with template id responseId of the service. */
    public synchronized void registerCallback(ServiceCode code, int responseId, ResponseCallback callback) {
        channel(code).callbacks.add(new Object[] { responseId, callback });
        channel(code).open();
    }

    /** Registers a listener for all messages of the service. */
    public synchronized void registerListener(ServiceCode code, ResultListener listener) {
        channel(code).listeners.add(listener);
        channel(code).open();
    }

    /** A new request message of the service, to be filled and sent with send(ServiceRequest). */
    public Message createMessage(ServiceCode code, int templateId) {
        Service service = appConfig.getService(code);
        return service == null ? null : service.createMessage(templateId);
    }

    /** Sends the request on its service's handle, opening the handle first if needed. */
    public synchronized void send(ServiceRequest request) {
        if (request.code() == null || request.content() == null) {
            Logger.log(TAG, "request without service or message");
            return;
        }
        channel(request.code()).send(request.content());
    }

    /** Closes the handles. */
    public synchronized void close() {
        for (Channel channel : channels.values()) {
            channel.close();
        }
    }

    private Channel channel(ServiceCode code) {
        Channel channel = channels.get(code);
        if (channel == null) {
            channel = new Channel(code);
            channels.put(code, channel);
        }
        return channel;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** One service's handle with what waits for it and what listens to it. */
    class Channel implements Service.EsbListener {
        final ServiceCode code;
        final List<Object[]> callbacks = new ArrayList<Object[]>();
        final List<ResultListener> listeners = new ArrayList<ResultListener>();
        final List<Message> pending = new ArrayList<Message>();
        Handle handle;
        boolean requesting;
        boolean cancelled;

        Channel(ServiceCode code) {
            this.code = code;
        }

        void open() {
            if (handle != null || requesting) {
                cancelled = false;
                return;
            }
            Service service = appConfig.getService(code);
            if (service == null) {
                fail(-1);
                return;
            }
            requesting = true;
            service.asyncRequest(this);
        }

        void send(Message message) {
            if (handle != null) {
                handle.send(message);
            } else {
                pending.add(message);
                open();
            }
        }

        void close() {
            if (handle != null) {
                handle.close();
                handle = null;
            }
            cancelled = requesting;
            pending.clear();
        }

        @Override
        public void onAccept(Service service, int error, Handle h) {
        }

        @Override
        public void onRequested(Service service, int error, Handle h) {
            synchronized (MessageDispatcher.this) {
                requesting = false;
                if (cancelled) {
                    cancelled = false;
                    if (h != null) {
                        h.close();
                    }
                    return;
                }
                if (error != 0 || h == null) {
                    pending.clear();
                    fail(error);
                    return;
                }
                handle = h;
                for (Message m : pending) {
                    h.send(m);
                }
                pending.clear();
            }
        }

        @Override
        public void onReceiveMessage(Handle h, final int error, final Message message) {
            synchronized (MessageDispatcher.this) {
                if (error != 0) {
                    if (h == handle) {
                        handle = null;
                    }
                    h.close();
                    fail(error);
                    return;
                }
            }
            final int templateId = message.getTemplateId();
            post(new Runnable() {
                public void run() {
                    for (Object[] c : snapshot(callbacks)) {
                        if ((Integer) c[0] == templateId) {
                            ((ResponseCallback) c[1]).onResponse(0, message);
                        }
                    }
                    for (ResultListener l : snapshot(listeners)) {
                        l.onResult(0, message);
                    }
                    for (ResponseHandler r : snapshot(responseHandlers)) {
                        r.onResponse(code, message);
                    }
                }
            });
        }

        void fail(final int error) {
            Logger.log(TAG, code + " failed: " + error);
            post(new Runnable() {
                public void run() {
                    for (Object[] c : snapshot(callbacks)) {
                        ((ResponseCallback) c[1]).onResponse(error, null);
                    }
                    for (ResultListener l : snapshot(listeners)) {
                        l.onResult(error, null);
                    }
                    for (ErrorHandler e : snapshot(errorHandlers)) {
                        e.onError(code, error);
                    }
                }
            });
        }
    }

    private <T> List<T> snapshot(List<T> list) {
        synchronized (this) {
            return new ArrayList<T>(list);
        }
    }
}
