/*
 * Compares two elements of one type and returns an int.
 */
package share.util.intf;

public interface ICompare <E>
{
	int compare(E e1, E e2);
}
