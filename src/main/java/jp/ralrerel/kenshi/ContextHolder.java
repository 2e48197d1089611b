/*
 * A single static field shares the application context across the package.
 */
package jp.ralrerel.kenshi;

import android.content.Context;

/**
 * Set by Kenshi when it starts; read for resources, private files and sounds.
 */
class ContextHolder {
    static Context context;
}
