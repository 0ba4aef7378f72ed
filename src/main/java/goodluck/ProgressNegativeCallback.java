/*
 * Implemented by an owner that wants the progress dialog's negative button click, with its custom
 * id.
 */
package goodluck;

public interface ProgressNegativeCallback {
    void onNegative(ProgressFragment progressFragment, int customId);
}
