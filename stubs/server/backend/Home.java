// Part of the backend stand-in: the calls of the Home area.
package backend;

class Home {
    private final StandInServer server;
    private final Store store;

    Home(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
