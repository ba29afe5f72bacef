/*
 * Part of the kindergarten server's stand-in: registers every action group.
 */
package stubserver;

class Actions {
	static void registerAll(StubServer s) {
		AccountActions.register(s);
		OrgActions.register(s);
		RecordActions.register(s);
		VideoActions.register(s);
		ProfileActions.register(s);
		SchoolActions.register(s);
		SocialActions.register(s);
		AlbumActions.register(s);
		MessageActions.register(s);
		FlowerActions.register(s);
	}
}
