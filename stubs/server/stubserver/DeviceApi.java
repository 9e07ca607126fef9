// Stand-in for the stadium backend (device control and business data), run in-process by the tests and the start.
package stubserver;

class DeviceApi {
	static void register(StubServer s) {
	}
}
