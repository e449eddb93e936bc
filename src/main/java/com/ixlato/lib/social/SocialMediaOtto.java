package com.ixlato.lib.social;

/**
 * These events travel on the Otto bus that DhSocialUtils joins in onResume. A
 * TwitterAuthExceptionEvent unchecks Twitter only when isDeAuthed is true.
 */
public class SocialMediaOtto {
	public static class TwitterAuthExceptionEvent {
		private boolean deAuthed;

		/**
		 * @param deAuthed
		 *            true if the auth exception was due to a token being revoked.
		 */
		public TwitterAuthExceptionEvent(boolean deAuthed) {
			this.deAuthed = deAuthed;
		}

		/**
		 * @return true if the auth exception was due to a token being revoked.
		 */
		public boolean isDeAuthed() {
			return deAuthed;
		}

		/**
		 * @param deAuthed
		 *            true if the auth exception was due to a token being revoked.
		 */
		public void setDeAuthed(boolean deAuthed) {
			this.deAuthed = deAuthed;
		}
	}

}
