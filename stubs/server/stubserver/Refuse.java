// Stand-in for the stadium backend (a refused request: a non-"0" result_code and its message), run in-process by the tests and the start.
package stubserver;

public class Refuse extends RuntimeException {
	public final String code;

	public Refuse(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
