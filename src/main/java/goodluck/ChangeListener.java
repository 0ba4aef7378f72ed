package goodluck;

/**
 * To be notified of any content change in a table, implement this interface and add your object
 * via {@link Table#addListener(ChangeListener)}
 */
public interface ChangeListener
{
    /**
     * Called synchronously after every insert, update or delete made through the table, even when
     * no row changed.
     */
    public void onChange();
}
