/*
 * Starts PlayerService with the "player.service.call" flag whenever a phone-state broadcast
 * reports any state other than idle, such as ringing or an active call.
 */
package ru.quatavia.utils.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import ru.quatavia.player.PlayerService;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Get the current Phone State
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d("CallReceiver", bundle.toString());
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			Log.d("CallReceiver", "State: " + state);
			// Only a non-idle state triggers the service; the return to idle is ignored here.
			if (!state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
				String phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				Log.d("CallReceiver", "Incomng Number: " + phoneNumber);
				Intent intentPlayer = new Intent(context, PlayerService.class);
				intentPlayer.putExtra("player.service.call", true);
				context.startService(intentPlayer);
			}
		}
	}
}
