/*
 * Queue command asking the writer thread to open, close, back up or delete the log files.
 */
package goodluck;

final class OperationCommand extends LogCommand
{
    final OperationType operation;


    OperationCommand(OperationType operationType)
    {
        this.operation = operationType;
    }


    @Override
	CommandType getType()
    {
        return CommandType.OPERATION;
    }

}
