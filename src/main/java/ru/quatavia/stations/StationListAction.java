/*
 * Ready when the station has songs and onAirId falls on the same day as its first song's start;
 * perform then asks for the songs since onAirId.
 */
package ru.quatavia.stations;

import ru.quatavia.utils.AppUtils;

class StationListAction implements ConditionalAction {
    final RadioStation station;

    StationListAction(RadioStation station) {
        this.station = station;
    }

    @Override
    public boolean isReady() {
        return !station.isEmpty() && station.size() > 0 && AppUtils.isSameDay(station.onAirId, station.get(0).getStartAt());
    }

    @Override
    public void perform() {
        station.requestSince(station.onAirId);
    }
}
