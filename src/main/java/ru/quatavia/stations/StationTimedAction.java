package ru.quatavia.stations;

class StationTimedAction implements ConditionalAction {
    final RadioStation station;

    StationTimedAction(RadioStation station) {
        this.station = station;
    }

    // Ready while the station was updated less than 30 seconds ago
    @Override
    public boolean isReady() {
        return !station.isEmpty() && station.updatedAt != 0 && System.currentTimeMillis() - station.updatedAt < 30000;
    }

    @Override
    public void perform() {
        // Only a loaded station with an on-air song and a non-zero total refreshes just the on-air
        // part. Otherwise a full update runs.
        if (station.getOnAirSong() != null && (station.pager.total != 0) && !station.isEmpty()) {
            station.updateOnAir();
        } else {
            station.update();
        }
    }
}
