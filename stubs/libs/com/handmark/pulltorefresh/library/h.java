// Stand-in for an outside pull-to-refresh library's listener, written for this project.
package com.handmark.pulltorefresh.library;

/** Told when the user pulls a list past one of its ends. */
public interface h {

	/** Pulled down while at the top. */
	void a();

	/** Pulled up while at the end. */
	void b();
}
