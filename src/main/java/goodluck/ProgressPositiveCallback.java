/*
 * Implemented by an owner that wants the progress dialog's positive button click, with its custom
 * id.
 */
package goodluck;

public interface ProgressPositiveCallback {
    void onPositive(ProgressFragment progressFragment, int customId);
}
