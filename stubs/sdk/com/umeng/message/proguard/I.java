/*
 * Stand-in for an obfuscated class of the umeng push SDK, which no registry serves: the app catches
 * its nested exception I.e around PushAgent.addAlias.
 */
package com.umeng.message.proguard;

public class I {

	public static class e extends Exception {
	}
}
