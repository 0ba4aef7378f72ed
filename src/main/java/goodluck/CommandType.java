/*
 * Tells the writer thread whether a queued command is a log entry or a file operation.
 */
package goodluck;

enum CommandType
{
    ENTRY, OPERATION;

}
