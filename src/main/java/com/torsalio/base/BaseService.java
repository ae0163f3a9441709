/*
 * Background service that reaches the server through its own MessageDispatcher. onCreate
 * initialises the App, builds the dispatcher from the service manager and attaches response and
 * error listeners, and onDestroy closes it. The request helpers mirror BaseActivity's, but each
 * checks for a null dispatcher, so a call made before onCreate does nothing or returns null.
 * onBind returns null, so clients cannot bind and the service runs only through start commands.
 */
package com.torsalio.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torsalio.net.MessageDispatcher;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.esb.Message;
import com.torsalio.util.Logger;

public class BaseService extends Service {

    static final String TAG = BaseService.class.getSimpleName();

    private MessageDispatcher messageDispatcher = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate");
        // App.getInstance().init() runs before the config is read and the dispatcher is built.
        App.getInstance().init();
        AppConfig appConfig = App.getInstance().getServiceManager();
        messageDispatcher = new MessageDispatcher(appConfig);

        // Listeners are attached as soon as the dispatcher exists and before super.onCreate;
        // registerListeners does nothing if the dispatcher is null.
        registerListeners();
        super.onCreate();
    }

    public void registerListeners() {
        if(messageDispatcher != null){
            messageDispatcher.addResponseHandler(new ServiceResponseListener(this));
            messageDispatcher.addErrorHandler(new ServiceErrorListener(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        if(messageDispatcher != null) {
            messageDispatcher.close();
        }
        super.onDestroy();
    }

    protected void sendRequestWithCallback(AppConfig.ServiceCode code, int timeout,
                                        MessageDispatcher.ResponseCallback callback) {
        if(messageDispatcher != null) {
            messageDispatcher.registerCallback(code, timeout, callback);
        }
    }

    protected void sendRequestWithListener(AppConfig.ServiceCode code, MessageDispatcher.ResultListener listener) {

        if(messageDispatcher != null) {
            messageDispatcher.registerListener(code, listener);
        }
    }

    /**
     * Returns null when there is no dispatcher; otherwise it returns the message the dispatcher
     * creates, without sending it.
     */
    public Message sendSyncRequest(AppConfig.ServiceCode serviceCode, int timeout) {
        Message sendMessage = null;

        if(messageDispatcher != null) {
            sendMessage = messageDispatcher.createMessage(serviceCode, timeout);
        }

        return sendMessage;
    }

    /**
     * Sends the request, just as BaseActivity's method of the same name does.
     */
    public void registerErrorListener(MessageDispatcher.ServiceRequest serviceRequest) {
        if(messageDispatcher != null) {
            messageDispatcher.send(serviceRequest);
        }
    }
}
