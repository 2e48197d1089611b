/*
 * Provides one static object usable as a shared synchronization monitor.
 */
package jp.ralrerel.kenshi;

class LockHolder {
    static Object lock = new Object();
}
