package share.threading;

/**
 * Receives each batch that JobList drains, in the order the elements were added.
 */
public interface IJobRunner<E> {
	void run(E[] aE);
}
