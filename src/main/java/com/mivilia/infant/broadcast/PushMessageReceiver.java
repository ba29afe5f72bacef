/*
 * Empty receiver class with no members or behavior.
 */
package com.mivilia.infant.broadcast;

public class PushMessageReceiver {
}
