package ru.quatavia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast intent unchanged to the service's handleResultIntent.
 */
class PlayerReceiver extends BroadcastReceiver {
	final PlayerService service;
	
	PlayerReceiver(PlayerService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.handleResultIntent(intent);
	}
}
