/*
 * Part of the kindergarten server's stand-in: registers every action group.
 */
package stubserver;

class Actions {
	static void registerAll(StubServer s) {
		AccountActions.register(s);
		OrgActions.register(s);
	}
}
