/*
 * Time units from Year down to Second, plus None.
 */
package share.util;

public enum TruncType
{
	Year,
	Month,
	Day,
	Hour,
	Minute,
	Second,
	None,

}
