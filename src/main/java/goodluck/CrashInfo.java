/*
 * Immutable pair of a one-line summary and a full detail text produced by CrashReport.buildReport.
 */
package goodluck;

public final class CrashInfo
{
    public final String summary;
    public final String details;

    CrashInfo(String summary,String details)
    {
        this.summary = summary;
        this.details = details;
    }
}
