/*
 * Android Service that owns the app's PushClient and PushBusiness. onCreate builds the business
 * router and registers the client on a new thread, because connect() blocks on network I/O.
 * Packets that have a body and an api PushBusiness cares about are decoded as UTF-8 and passed to
 * takeCare. Connection changes are saved through GlobalFileStorage and broadcast with an
 * isConnected extra. The destroyed flag and the synchronized hand-off of pushClient make sure a
 * client created while the service is being destroyed still gets closed.
 */
package com.eldalin.onkioskqsr.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;

public class PushService extends Service {
    private static final String TAG = "PushService";
    
    private ServiceBinder serviceBinder = new ServiceBinder();
    
    private PushBusiness pushBusiness;

    private PushClient pushClient;

    private volatile boolean destroyed = false;

    /**
     * Process-wide flag set only by startPushService and stopPushService; start uses it to stop a
     * running instance before starting again.
     */
    public static boolean isRun = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        pushBusiness = new PushBusiness();
        
        // Off the main thread, because connect() does socket I/O and can sleep in reconnect
        // backoff.
        new Thread(new Runnable() {
            @Override
            public void run() {
               registerPushService();
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            // Set under the same lock registerPushService uses to publish pushClient, so each
            // client is either closed here or closed by registration itself.
            destroyed = true;
        }
        unRegisterPushService();
        pushBusiness = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return  serviceBinder ;
    }

    public class ServiceBinder extends Binder {

        public boolean isPushServerConnected(){
            return pushClient != null && pushClient.isConnected();
        }

        /**
         * Runs connect() on the caller's thread, so it blocks; it returns at once if an attempt is
         * already in progress.
         */
        public void startConnectPushServer(){
            if(pushClient!=null){
                pushClient.connect();
            }
        }
    }

    public void unRegisterPushService() {
        if (pushClient != null) {
            pushClient.close();
            pushClient = null;
        }
    }

    public void registerPushService() {
        // One client per service instance; a second call is a no-op.
        if (pushClient != null) return;
        Log.i(PushClient.TAG, "start push client...");
       	// Start as disconnected; onConnected flips this only after the server echoes the init
       	// packet.
       	GlobalFileStorage.savePushServiceConnectionStatus(this, false);
        PushClient.PacketHandler handler = new PushClient.PacketHandler() {
            @Override
            public void handle(PushClient client, PushPacket packet) {
                Log.i(PushClient.TAG, "##" + packet);

                // Bodyless packets are ignored; the api is checked before any decoding, and
                // exceptions are logged without dropping the connection.
                if (packet.getBody() != null) {
                    try {
                        String api = packet.getHeader("api");
                        if (pushBusiness.isInterest(api)) {
                            String body = new String(packet.getBody(), "utf-8");
                            pushBusiness.takeCare(api, body); 
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        final PushClient client = new PushClient(GlobalFileStorage.getPushServerAddress(this), GlobalFileStorage.getPushServerPort(this), handler);
        client.setClientStatusListener(new PushClient.ClientStatusListener() {
            @Override
            public void onConnected(PushClient client) {
                Log.i(PushClient.TAG, "onConnected");
                GlobalFileStorage.savePushServiceConnectionStatus(PushService.this, true);
                Intent intent = new Intent("com.eldalin.onkioskfsr.action.PUSH_CONNECTION_STATUS_CHANGE");
                intent.putExtra("isConnected", true);
                sendBroadcast(intent);

            }
            @Override
            public void onDisconnected(PushClient client) {
                Log.i(PushClient.TAG, "onDisconnected");
                GlobalFileStorage.savePushServiceConnectionStatus(PushService.this, false);
                Intent intent = new Intent("com.eldalin.onkioskfsr.action.PUSH_CONNECTION_STATUS_CHANGE");
                intent.putExtra("isConnected", false);
                sendBroadcast(intent);
            }
        });
        synchronized (this) {
            // Publishing under the lock pairs with onDestroy, so onDestroy's unRegisterPushService
            // sees this client or registration stops here.
            if (destroyed) return;
            pushClient = client;
        }
        client.connect();
        // connect() can block for seconds; if the service was destroyed meanwhile, the client is
        // closed so it stops reconnecting.
        if (destroyed) {
            client.close();
        }
    }
    
    public static void startPushService(Context context){
    	try{
            // A second start first stops the existing instance, so calling this again restarts the
            // service.
            if(isRun){
                stopPushService(context);
            }
            isRun = true;
    		Intent intent = new Intent(context, PushService.class);
    		context.startService(intent);
    	}catch(Exception e){
                e.printStackTrace();
    	}
    }
    
    public static void stopPushService(Context context){
    	try{
            isRun = false;
    		Intent intent = new Intent(context, PushService.class);
    		context.stopService(intent);
    	}catch(Exception e){
            e.printStackTrace();
    	}
    }


}
