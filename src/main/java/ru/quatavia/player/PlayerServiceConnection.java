package ru.quatavia.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class PlayerServiceConnection implements ServiceConnection {
	final PlayerActivity activity;
	
	PlayerServiceConnection(PlayerActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Задает serviceMessanger и регистрирует текущую Activity
	 * в сервисе, чтобы сервис мог ей что-то послать.
	 */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Wraps the binder so messages reach the service's message handler.
        activity.serviceMessenger = new Messenger(service);    
        try {
            // register client
            Message msg = Message.obtain(null, 1);
            // Code 1 registers replyTo as a client, which lets the service send messages back to
            // this activity.
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        	// service crash
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    	// This is called when the connection with the service has been
    	// unexpectedly disconnected -- process crashed.
        activity.serviceMessenger = null;
    }

};
