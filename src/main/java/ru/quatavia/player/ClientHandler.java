/*
 * Routes each message from a bound client to the service by its what code. Codes 1 and 2 add or
 * remove the sender in the client list, and 3 to 6 drive playback. Codes 3 and 4 do nothing while
 * service.player is null.
 */
package ru.quatavia.player;

import android.os.Handler;
import android.os.Message;

class ClientHandler extends Handler {
	final PlayerService service;
	
	ClientHandler(PlayerService service){
		super();
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg){
		// This runs before the switch, so every message, including an unregister, makes its sender
		// the current reply messenger.
		service.clientMessenger = msg.replyTo;
		switch (msg.what){
		case 1: // register client
			service.clients.add(msg.replyTo);
			break;
		case 2: // unregister client
			service.clients.remove(msg.replyTo);
			break;
		case 3: // play url
			if (service.player!=null){
				service.playUrl((String)msg.obj);
			}
			break;
		case 4: // pause
			if (service.player!=null){
				service.pause();
			}
			break;
		case 5: // skip forward
			service.skipNext();
			break;
		case 6: // skip back
			service.skipPrev();
			break;
		}
	}
}
