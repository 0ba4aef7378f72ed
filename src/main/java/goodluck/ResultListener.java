/*
 * Owner callback for AlertFragment results, giving the fragment, its custom id and the chosen
 * Dialog button constant.
 */
package goodluck;

public interface ResultListener {
    void onAlertResult(AlertFragment dialog, int customId, int buttonId);
}
