/*
 * Base of commands on the log writer queue; getType selects the cast.
 */
package goodluck;

abstract class LogCommand
{
    
    abstract CommandType getType();
}
