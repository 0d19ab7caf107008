/*
 * Subclasses the support library's FileProvider without adding or overriding any members, so all
 * behavior is inherited.
 */
package cs1.android.core;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider
{
}
