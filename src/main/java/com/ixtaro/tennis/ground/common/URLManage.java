/*
 * Declares an empty class whose only declared member is a no-argument constructor.
 */
package com.ixtaro.tennis.ground.common;

public class URLManage {

	public URLManage() {
		// Java would insert this call implicitly if it were omitted.
		super();
	}
}
