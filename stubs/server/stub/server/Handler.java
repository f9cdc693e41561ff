package stub.server;

/** Answers one /web/ path; what it returns is sent as JSON (or html/bytes). */
@FunctionalInterface
public interface Handler {
	Object handle(Req r) throws Exception;
}
