/*
 * File operations the log writer performs on its queue.
 */
package goodluck;

enum OperationType
{
	BACKUP, CLOSE, DELETE, OPEN;

}
