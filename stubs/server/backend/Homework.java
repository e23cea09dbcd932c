// Part of the backend stand-in: the calls of the Homework area.
package backend;

class Homework {
    private final StandInServer server;
    private final Store store;

    Homework(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
