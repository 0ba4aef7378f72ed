package goodluck;

import com.brivobex.pingsmsnoad.R;

/**
 * The states of a sent ping, each with the label shown for it.
 */
public enum MessageStatus
{
	SENDING(R.string.Status_sending),
	WAITING(R.string.Status_waiting),
	SEND_ERROR_RADIO_OFF(R.string.Status_radio_off),
	SEND_ERROR_NO_SERVICE(R.string.Status_no_service),
	SEND_ERROR(R.string.Status_send_error),
	RECEIVED(R.string.Status_received),
	CANCELLED(R.string.Status_cancelled);

	public final int labelRes;

	MessageStatus(final int labelRes)
	{
		this.labelRes = labelRes;
	}
}
