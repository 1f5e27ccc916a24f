// Stand-in for the Callable AsyncExecutor.submit wraps around a task. An error escaping the task is
// printed, since the Future that would hold it is never read.
package r;

import java.util.concurrent.Callable;

public final class b_2 implements Callable<Object> {
	private final n.b_2 task;

	public b_2 (n.b_2 task) {
		this.task = task;
	}

	@Override public Object call () throws Exception {
		try {
			return task.call();
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}
}
