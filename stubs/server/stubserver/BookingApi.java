// Stand-in for the stadium backend (offline, online and free bookings), run in-process by the tests and the start.
package stubserver;

class BookingApi {
	static void register(StubServer s) {
	}
}
