// Stand-in for the stadium backend (course sign-in), run in-process by the tests and the start.
package stubserver;

class CourseApi {
	static void register(StubServer s) {
	}
}
