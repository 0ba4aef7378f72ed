/*
 * Runnable that calls checkInstaller with the stored signature key when the application Handler
 * runs it.
 */
package goodluck;

class InstallerCheckTask implements Runnable
{
	final BaseApplication owner;

	private final String signatureKey;

	InstallerCheckTask(final BaseApplication owner, final String signatureKey)
	{
		this.owner = owner;
		this.signatureKey = signatureKey;
	}

	@Override
	public void run()
	{
		owner.checkInstaller(signatureKey);
	}
}
