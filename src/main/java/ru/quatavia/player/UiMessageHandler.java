package ru.quatavia.player;

import android.os.Handler;
import android.os.Message;

/**
 * Обработчик сообщений из основного потока, в том числе от сервиса.
 *
 */
class UiMessageHandler extends Handler {
	final PlayerActivity activity;

	UiMessageHandler(PlayerActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch (msg.what){
		case 1: // set item
			Object item = msg.obj;
			// The item is not applied inline; a task is posted to the activity's handler instead.
			SetItemRunnable task = new SetItemRunnable(this, item);
			activity.handler.post(task);
			break;		
		
		// Other codes go to the base Handler, which does nothing with them.
		default: super.handleMessage(msg);
		}
	}
    
}
