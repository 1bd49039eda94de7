package ru.quatavia.stations;

class StationTimedAction implements ConditionalAction {
    final RadioStation station;

    StationTimedAction(RadioStation station) {
        this.station = station;
    }

    // Ready while the station was updated less than 30 seconds ago
    @Override
    public boolean isReady() {
        return !station.isEmpty() && station.lastUpdate != 0 && System.currentTimeMillis() - station.lastUpdate < 30000;
    }

    @Override
    public void perform() {
        // Only a loaded station with a known revision asks for just its new songs. Otherwise a
        // full update runs.
        if (station.revision.revisionId != 0 && !station.isEmpty()) {
            station.loadNewItems();
        } else {
            station.loadRevision();
        }
    }
}
