package stub.server;

// Backend paths of the meetings and study area.
final class MeetingPaths {
	static void register(Backend b) {
	}
}
