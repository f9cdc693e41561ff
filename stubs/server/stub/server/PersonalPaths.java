package stub.server;

// Backend paths of the personal centre area.
final class PersonalPaths {
	static void register(Backend b) {
	}
}
