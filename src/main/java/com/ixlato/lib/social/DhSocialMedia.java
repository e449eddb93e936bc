package com.ixlato.lib.social;

/**
 * Constants shared by the social media helpers.
 */
public class DhSocialMedia {

    /**
	 * The different kinds of social media that this DhSocialMedia class
	 * manages.
	 */
	public static class Types {
		public static final int FACEBOOK = 1;
		public static final int TWITTER = 2;
	}

	/**
	 * IDs are grouped per network, Facebook in the 330s and Twitter in the 430s. The last digit is
	 * 0 for posting, 1 for posted and 2 for failed.
	 */
	public static class Notification {
		public static final int ID_POSTING_FACEBOOK = 330;
		public static final int ID_POSTED_FACEBOOK = 331;
		public static final int ID_POSTING_FACEBOOK_FAILED = 332;

		public static final int ID_POSTING_TWITTER = 430;
		public static final int ID_POSTED_TWITTER = 431;
		public static final int ID_POSTING_TWITTER_FAILED = 432;

		public static final int ID_SURVEY = 100;
	}

}
