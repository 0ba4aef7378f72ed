/*
 * Stand-in: the support library never shipped android.support.v4.preference.PreferenceFragment
 * in a registry. This class only puts the served backport of the same fragment
 * (com.github.machinarius:preferencefragment) under the name the app imports.
 */
package android.support.v4.preference;

public abstract class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment
{
}
